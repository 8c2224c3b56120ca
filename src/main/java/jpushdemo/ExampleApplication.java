/*
 * Application subclass whose onCreate only logs a debug message before calling the superclass.
 */
package jpushdemo;

import android.app.Application;
import android.util.Log;

public class ExampleApplication extends Application {
    private static final String TAG = "ExampleApplication";

    @Override
    public void onCreate() {
    	Log.d(TAG, "onCreate");
        super.onCreate();
    }
}
