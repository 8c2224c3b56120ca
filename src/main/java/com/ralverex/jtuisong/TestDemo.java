/*
 * Declares an empty class with no members or behaviour.
 */
package com.ralverex.jtuisong;

public class TestDemo {
	
}
