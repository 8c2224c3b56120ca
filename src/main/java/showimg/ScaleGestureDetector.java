/*
 * Adapts the platform pinch detector to the nested listener. Each platform callback is forwarded
 * with this wrapper as the detector, and onScale also gets the pinch's focus point. Touch events
 * and the scale-factor and in-progress queries go straight to the platform detector.
 */
package showimg;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Pinch detector whose listener gets the pinch's focus point with each scale step.
 */
public class ScaleGestureDetector {

	public static class SimpleOnScaleGestureListener {
		public boolean onScale(ScaleGestureDetector detector, float focusX, float focusY) {
			return false;
		}

		/**
		 * True by default so that a pinch can start; returning false makes the platform detector
		 * drop that gesture.
		 */
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}

	private final android.view.ScaleGestureDetector mDetector;

	public ScaleGestureDetector(Context context, final SimpleOnScaleGestureListener listener) {
		mDetector = new android.view.ScaleGestureDetector(context,
				new android.view.ScaleGestureDetector.OnScaleGestureListener() {
					@Override
					public boolean onScale(android.view.ScaleGestureDetector d) {
						// Passing ScaleGestureDetector.this rather than d means listeners read
						// getScaleFactor through this wrapper.
						return listener.onScale(ScaleGestureDetector.this, d.getFocusX(), d.getFocusY());
					}

					@Override
					public boolean onScaleBegin(android.view.ScaleGestureDetector d) {
						return listener.onScaleBegin(ScaleGestureDetector.this);
					}

					@Override
					public void onScaleEnd(android.view.ScaleGestureDetector d) {
						// The end of a pinch is forwarded with no focus point.
						listener.onScaleEnd(ScaleGestureDetector.this);
					}
				});
	}

	public boolean onTouchEvent(MotionEvent event) {
		return mDetector.onTouchEvent(event);
	}

	public float getScaleFactor() {
		return mDetector.getScaleFactor();
	}

	public boolean isInProgress() {
		return mDetector.isInProgress();
	}
}
