/*
 * One instance keeps the gesture state across touch events. On the first finger the view switches
 * to matrix scaling and its current matrix is saved. Each move rebuilds the matrix from that saved
 * copy plus the whole offset or scale since the gesture began, so changes do not pile up from
 * event to event. A second finger more than 10 px from the first turns the gesture into a zoom
 * around their midpoint.
 */
package activity;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drags an ImageView's picture with one finger and zooms it with two, through the view's image
 * matrix.
 */
public class MulitPointTouchListener implements View.OnTouchListener {

	private static final int NONE = 0, DRAG = 1, ZOOM = 2;

	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private int mode = NONE;
	private float startX, startY, midX, midY, oldDist;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			view.setScaleType(ImageView.ScaleType.MATRIX);
			matrix.set(view.getImageMatrix());
			savedMatrix.set(matrix);
			startX = event.getX();
			startY = event.getY();
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// With the fingers closer than 10 px the second finger is ignored and the gesture
			// stays a drag.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midX = (event.getX(0) + event.getX(1)) / 2;
				midY = (event.getY(0) + event.getY(1)) / 2;
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends movement, even while another stays down, until a finger goes
			// down again.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startX, event.getY() - startY);
			} else if (mode == ZOOM && event.getPointerCount() > 1) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// The scale is measured against the distance when the second finger landed:
					// 100 px grown to 150 px gives 1.5, applied to the saved matrix.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, midX, midY);
				}
			}
			break;
		}
		// The matrix is set after every event, including ignored ones, so the view always shows
		// the matrix kept here.
		view.setImageMatrix(matrix);
		return true;
	}

	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
