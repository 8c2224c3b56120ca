package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), written from its caller activity/Main:
 * holds a menu behind the activity's content; showing the menu slides the content right so that
 * only behindOffset pixels of it stay on screen. While the menu shows, a tap on that strip closes it;
 * in touch mode TOUCHMODE_FULLSCREEN a swipe to the right on the content opens it.
 */
public class SlidingMenu extends FrameLayout {
	private static final int TOUCHMODE_FULLSCREEN = 1;
	private final FrameLayout behind, above;
	private int behindOffset, touchModeAbove;
	private boolean showing, tapToClose;
	private float downX, downY;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Only a menu on the left (0) is made. */
	public void setMode(int mode) {
	}

	/** 1 = a swipe anywhere on the content opens the menu; other modes leave the content's touches alone. */
	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	/** The shadow and fade are not drawn. */
	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	/** Moves the activity's content into this view and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored: the content is always moved, as SlidingMenu does for
		// SLIDING_CONTENT.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
	}

	/** Pixels of the content left on screen while the menu shows. */
	public void setBehindOffset(int px) {
		behindOffset = px;
		behind.setPadding(0, 0, px, 0);
	}

	public boolean isMenuShowing() {
		return showing;
	}

	public void showContent() {
		showing = false;
		above.animate().translationX(0).setDuration(250).withEndAction(new Runnable() {
			public void run() {
				if (!showing) {
					behind.setVisibility(GONE);
				}
			}
		});
	}

	public void showMenu(boolean animate) {
		showing = true;
		behind.setVisibility(VISIBLE);
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		above.animate().translationX(width - behindOffset).setDuration(animate ? 250 : 0);
	}

	public void toggle(boolean animate) {
		if (showing) {
			// Always animated, even when animate is false, unlike SlidingMenu's toggle.
			showContent();
		} else {
			showMenu(animate);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			tapToClose = showing && downX >= above.getTranslationX();
			return tapToClose;
		}
		float dx = ev.getX() - downX;
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !showing && touchModeAbove == TOUCHMODE_FULLSCREEN
				&& dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(ev.getY() - downY)) {
			showMenu(true);
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (tapToClose && ev.getActionMasked() == MotionEvent.ACTION_UP) {
			showContent();
		}
		return tapToClose;
	}
}
