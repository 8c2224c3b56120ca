package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library), written
 * from this app's callers (control/VideoFragment, fragmentlist/ActivFragement): wraps the view that a
 * subclass makes (getRefreshableView). When that view is at its start (or end) and the user drags it
 * further that way by more than a sixth of this view's size and lets go, an indicator shows
 * "refreshing" and the OnRefreshListener is called; onRefreshComplete hides the indicator. It is also
 * the object getLoadingLayoutProxy returns.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView indicator;
	private OnRefreshListener<T> listener;
	private CharSequence lastUpdated;
	private boolean pulling, fromStart, refreshing;
	private float downX, downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		indicator = new TextView(context);
		indicator.setGravity(Gravity.CENTER);
		indicator.setPadding(16, 16, 16, 16);
		indicator.setVisibility(GONE);
		addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
	}

	/** Makes the wrapped view (called by the constructor). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** The wrapped view is at its start: a pull from the start may begin. */
	public abstract boolean isReadyForPullStart();

	/** The wrapped view is at its end: a pull from the end may begin. */
	public abstract boolean isReadyForPullEnd();

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	/**
	 * Returns this view itself; the library returns a separate proxy over its loading layouts.
	 */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return this;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdated = label;
		if (refreshing) {
			show("正在刷新…");
		}
	}

	/** Ends a refresh (harmless when none runs). */
	public final void onRefreshComplete() {
		refreshing = false;
		indicator.setVisibility(GONE);
	}

	private float along(MotionEvent ev) {
		return getOrientation() == VERTICAL ? ev.getY() - downY : ev.getX() - downX;
	}

	private float across(MotionEvent ev) {
		return getOrientation() == VERTICAL ? ev.getX() - downX : ev.getY() - downY;
	}

	private void show(String state) {
		removeView(indicator);
		addView(indicator, fromStart ? 0 : 1);
		indicator.setText(lastUpdated == null ? state : state + "\n" + lastUpdated);
		indicator.setVisibility(VISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing || listener == null) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			pulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
			float d = along(ev);
			if (Math.abs(d) > ViewConfiguration.get(getContext()).getScaledTouchSlop() && Math.abs(d) > Math.abs(across(ev))) {
				// Either end may pull here; the library allows only the ends its Mode permits, by
				// default the start.
				pulling = d > 0 ? isReadyForPullStart() : isReadyForPullEnd();
				fromStart = d > 0;
			}
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			return false;
		}
		float d = Math.abs(along(ev));
		boolean far = d > (getOrientation() == VERTICAL ? getHeight() : getWidth()) / 6;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			show(far ? "松开刷新" : (fromStart ? "下拉刷新" : "上拉加载"));
			break;
		case MotionEvent.ACTION_UP:
			pulling = false;
			if (far) {
				refreshing = true;
				show("正在刷新…");
				listener.onRefresh(this);
			} else {
				indicator.setVisibility(GONE);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			indicator.setVisibility(GONE);
			break;
		}
		return true;
	}
}
