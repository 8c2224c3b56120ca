/*
 * Converts density-independent pixel sizes into whole screen pixels for the current display.
 */
package activity;

import android.content.Context;

/**
 * Density-independent pixels to screen pixels.
 */
public class DimensionUtility {

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 1.5 gives
		// 15.5, which becomes 15.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
