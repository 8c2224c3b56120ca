/*
 * Wraps Android's gesture detector so that a listener of the nested SimpleOnGestureListener also
 * hears the finger lifting.
 */
package showimg;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Android's gesture detector that also tells its listener when the finger goes up.
 */
public class GestureDetector extends android.view.GestureDetector {

	public static class SimpleOnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
		/**
		 * By default the up event is reported as unhandled.
		 */
		public boolean onUp(MotionEvent e) {
			return false;
		}
	}

	private final SimpleOnGestureListener mListener;

	public GestureDetector(Context context, SimpleOnGestureListener listener) {
		super(context, listener);
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		// The platform detector sees the up event first, and the results are OR-ed, so either side
		// handling it counts.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			handled |= mListener.onUp(ev);
		}
		return handled;
	}
}
