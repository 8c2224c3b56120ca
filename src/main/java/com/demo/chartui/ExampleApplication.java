/*
 * Application subclass whose onCreate only writes a debug log line before the default
 * initialization.
 */
package com.demo.chartui;

import android.app.Application;
import android.util.Log;

public class ExampleApplication extends Application{
    
   private static final String TAG = "ExampleApplication";
    
   @Override
   public void onCreate() {
    Log.d(TAG, "onCreate");
    super.onCreate();
   }
}
