/*
 * ViewPager that also feeds every touch event to a GestureDetector, so drags on the last page can
 * be reported to an outside listener while paging goes on as usual. An inner gesture listener
 * marks each touch-down in isLock and, only on the last page, forwards the scroll distances to
 * onScrollListener.
 */
package control;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class MyViewpager extends ViewPager{
	GestureDetector gestureDetector;
	final int FLING_MIN_DISTANCE = 100, FLING_MIN_VELOCITY = 200;
	public MyLinearLayout.OnScrollListener onScrollListener;
	private boolean isLock;
	private boolean scrollStarted;

	public MyViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.gestureDetector = new GestureDetector(new GuideViewTouch());
		this.isLock=false;
		this.scrollStarted=false;
	}
	
	
	public void setOnScrollListener(MyLinearLayout.OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's result is ignored, so the pager always handles the event as well.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	
	 private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener{
		 
		 @Override
		 public boolean onDown(MotionEvent e) {
		             isLock=true;
		             return super.onDown(e);
		     }
		
	
		     @Override
		     public boolean onScroll(MotionEvent e1, MotionEvent e2,
		             float distanceX, float distanceY) {
		    	 boolean b=true;
		         // 仅在最后一页时处理滑动
		         if (getCurrentItem()+1 == getAdapter().getCount()) {
	                 if (!isLock && distanceX > 0 && Math.abs(distanceY) < Math.abs(distanceX)) {
	                	 Log.v("我来了", "我来了");
	                 }
		         onScrollListener.doScroll(distanceX, distanceY);   
		         // True only when the drag is at least as horizontal as it is vertical; on other
		         // pages b stays true.
		         b=Math.abs(distanceY) > Math.abs(distanceX)?false:true;
		     }
			return b;
		     }
		 }
}
