/*
 * Declares an activity subclass with no members of its own.
 */
package com.renbebex;

import android.app.Activity;

public class brreg extends Activity {
}
