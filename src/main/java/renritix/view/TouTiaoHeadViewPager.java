/*
 * A ViewPager that decides during its own touch dispatch whether the parent may intercept the
 * gesture. On ACTION_DOWN it blocks the parent. During moves it hands the gesture back once the
 * drag is mostly vertical, or once it runs past the first or last page.
 */
package renritix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouTiaoHeadViewPager extends ViewPager {

	private float mLastMotionX;
	private float mLastMotionY;
	private float xDistance, yDistance;
	/**
	 * Set to 1 on each down. It becomes 0 after an edge swipe releases the parent, and then later
	 * moves are ignored until the next down.
	 */
	private int trackingGesture = 1; // 当前是否正在处理手势

	public TouTiaoHeadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		final float x = ev.getX();
		final float y = ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			getParent().requestDisallowInterceptTouchEvent(true);
			trackingGesture = 1;
			// The last-motion fields are set only here, so x - mLastMotionX below is the offset
			// from the down point.
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:

			if (trackingGesture != 1) {
				break;
			}

			xDistance += Math.abs(x - mLastMotionX);
			yDistance += Math.abs(y - mLastMotionY);
			// The 5-pixel margin leaves near-diagonal drags undecided. For example, xDistance 10
			// against yDistance 4 is horizontal, since 10 > 9.
			if (xDistance > yDistance + 5f) {

				if ((x - mLastMotionX) > 2.0 && getCurrentItem() == 0) {
					trackingGesture = 0;
					getParent().requestDisallowInterceptTouchEvent(false);
				}

				// A leftward drag on the last page can't scroll further, so the parent may take
				// it.
				if ((x - mLastMotionX) < -2.0
						&& getCurrentItem() == (getAdapter().getCount() - 1)) {
					trackingGesture = 0;
					getParent().requestDisallowInterceptTouchEvent(false);
				}

			} else if (yDistance > xDistance + 5f) {

				getParent().requestDisallowInterceptTouchEvent(false);

			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		}

		return super.dispatchTouchEvent(ev);
	}
}
