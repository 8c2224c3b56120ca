package data;

import android.content.Context;

/**
 * Same toast as util.Tools, for the screens that import this one.
 */
public class Tools {

	/**
	 * Only forwards to util.Tools.displayMsg, so both toasts look the same.
	 */
	public static void displayMsg(Context context, String msg) {
		util.Tools.displayMsg(context, msg);
	}
}
