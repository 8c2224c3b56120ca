package com.demo.chartui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Chat history list: pulling down while the first row shows asks the listener for older rows,
 * which it puts in front of the list; the rows that were on screen stay where they were.
 */
public class RefreshListView extends ListView {

	public interface OnRefreshListener {
		/** Adds older rows at the front of the adapter's list and returns how many. */
		int refreshData();
	}

	private static final int PULL_DISTANCE = 60;

	private OnRefreshListener listener;
	private boolean moreData = true;
	private float downY = -1;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setMoreData(boolean moreData) {
		this.moreData = moreData;
	}

	public void scrollToBottom() {
		if (getAdapter() != null && getAdapter().getCount() > 0) {
			setSelection(getAdapter().getCount() - 1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records the start only while the first row shows; -1 means no pull is in progress.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A pull can start mid-gesture once scrolling reaches the first row.
			if (downY < 0 && getFirstVisiblePosition() == 0) {
				downY = ev.getY();
			}
			// Threshold is 60dp: at density 2 a 120px pull triggers.
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE * getResources().getDisplayMetrics().density) {
				// MAX_VALUE blocks any further trigger in this gesture until the finger lifts.
				downY = Float.MAX_VALUE;
				if (moreData && listener != null) {
					int n = listener.refreshData();
					if (n > 0) {
						// After n rows were inserted in front, selecting row n keeps the old first
						// row on top.
						setSelection(n);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
