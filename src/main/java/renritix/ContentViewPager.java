package renritix;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/** Main's tab pager: while the side menu shows, the pages take no touches, so the menu gets them. */
public class ContentViewPager extends ViewPager {
	private SlidingMenu menu;

	public ContentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlidingMenu(SlidingMenu menu) {
		this.menu = menu;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// False while the menu shows, so the touch falls through to the menu. With no menu set,
		// the pager behaves as usual.
		return (menu == null || !menu.isMenuShowing()) && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return (menu == null || !menu.isMenuShowing()) && super.onTouchEvent(ev);
	}
}
