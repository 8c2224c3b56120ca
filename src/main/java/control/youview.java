/*
 * Decides for each touch gesture whether this pager or its parent view gets the drag, by comparing
 * horizontal and vertical movement in dispatchTouchEvent. A down event resets abc and stores the
 * start point. A move that is more sideways than vertical blocks parent interception, and up or
 * cancel lifts the block again.
 */
package control;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class youview extends ViewPager {

	private float firstDownX, firstDownY; // 记录第一次按下的点的坐标
	private float mLastMotionX;
	private float mLastMotionY;


	private GestureDetector mGestureDetector = new GestureDetector(
			new YScrollDetector());
	/**
	 * 1 means the direction is not yet decided for this gesture; 0 means it was judged horizontal.
	 */
	private int abc=1;
	 String TAG="@"; 
	public youview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private boolean flag=false;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		final float x = ev.getX();
		final float y = ev.getY();
	
		 
		 
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			abc=1;
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: a move of 10 px sideways and 3 px down takes the horizontal branch. A move
			// of 5 px and 5 px takes the else branch, which leaves abc at 1 so the next move is
			// tested again.
			if (abc==1) {
				// 横向滑动多于纵向时，禁止父控件拦截
				if (Math.abs(y-mLastMotionY) < Math.abs(x-mLastMotionX)) {
	    			abc=0;
	    			getParent().requestDisallowInterceptTouchEvent(true);
	    			return super.dispatchTouchEvent(ev);
	    			
	    		} else {
	    			
	    			getParent().requestDisallowInterceptTouchEvent(false);
	    			super.dispatchTouchEvent(ev);
	    			// The pager still receives the event but reports it as unhandled, so the
	    			// parent may take the vertical scroll.
	    			return false;
	    			
	    		}
			}
			
			break;
			
		case MotionEvent.ACTION_CANCEL:
			
		// Cancel falls through to this case, so an aborted gesture also hands interception back to
		// the parent.
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			Log.v("呵呵","呵呵");
			break;
		}

		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * 自己定义的一个GestureDetector.SimpleOnGestureListener
	 * 
	 * 
	 */
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Returns true when the scroll is at least as vertical as it is horizontal.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			boolean result = false;

			if (Math.abs(distanceY) >= Math.abs(distanceX)) {
				Log.e("jj", "上下....");
				result = true;
			} else {
				Log.e("jj", "左右....");
				result = false;
			}

			return result;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			return super.onSingleTapUp(e);
		}

	}
}
