/*
 * Callback contract: implementers receive each Message through onMessage.
 */
package com.demo.chartui;

public interface EventListener {

    public void onMessage(Message m) ;
    
}
