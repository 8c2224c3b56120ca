/*
 * Turns vertical drags at the edges of the scrolling child into a pull. onInterceptTouchEvent
 * claims a move only when the child cannot scroll any further in that direction. onTouchEvent then
 * adds half of each move to mPull, and setPull turns mPull into the header or footer height and
 * its hint text. On release, a pull of at least mRefreshHeight locks the view in mRefreshing and
 * calls the matching listener; a shorter pull snaps back to 0. No new pull is taken until the
 * caller calls onHeaderRefreshComplete or onFooterRefreshComplete.
 */
package control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical container around one scrolling child: pulling down at its top past the header height
 * and letting go asks for a refresh, pulling up at its bottom past the footer height asks for
 * more. The complete methods fold header and footer away again.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	private final TextView mHeaderView;
	private final TextView mFooterView;
	/**
	 * Trigger distance of 60dp in pixels, for example 180 px at density 3.0.
	 */
	private final int mRefreshHeight;
	private float mLastY;
	/** Pulled distance: positive for the header, negative for the footer. */
	private int mPull;
	/**
	 * True from the release that calls a listener until complete(); while it is set, moves are not
	 * intercepted and the pull stays where it is.
	 */
	private boolean mRefreshing;
	/**
	 * Suffix appended to every header hint; it stays empty until the first header refresh
	 * completes.
	 */
	private String mUpdated = "";

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = new TextView(context);
		mFooterView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mFooterView.setGravity(Gravity.CENTER);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The header goes in at index 0 and the footer at the end, both with height 0, so the
		// inflated child sits at index 1, where content() looks for it.
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		mOnHeaderRefreshListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		mOnFooterRefreshListener = l;
	}

	public void onHeaderRefreshComplete(String lastUpdated) {
		// Stored before complete() so that the hint setPull(0) writes right after this already
		// carries it.
		mUpdated = "\n最近更新:" + lastUpdated;
		complete();
	}

	public void onFooterRefreshComplete() {
		complete();
	}

	private void complete() {
		// Cleared before setPull(0) so that setPull rewrites both hints instead of leaving the
		// refreshing text in place.
		mRefreshing = false;
		setPull(0);
	}

	private View content() {
		return getChildAt(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// The down position is the reference for the direction test on the next move.
			mLastY = e.getRawY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing) {
			float dy = e.getRawY() - mLastY;
			View content = content();
			// Claims the gesture when pulling down while the child is at its top, or pulling up
			// while it is at its bottom; returning true sends the rest of the gesture to
			// onTouchEvent.
			return content != null
					&& (dy > 0 && !content.canScrollVertically(-1)
					|| dy < 0 && !content.canScrollVertically(1));
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mRefreshing) {
				// Half the finger travel since the last event, so a 100 px drag adds 50 to mPull.
				setPull(mPull + (int) ((e.getRawY() - mLastY) / 2));
			}
			mLastY = e.getRawY();
			return true;
		default:
			// Up, cancel and any other action land here; because mPull is one signed value, at
			// most one of the header and footer tests can pass.
			if (!mRefreshing && mPull >= mRefreshHeight && mOnHeaderRefreshListener != null) {
				mRefreshing = true;
				// Holds the header open at exactly mRefreshHeight; setPull skips the hint because
				// mRefreshing is already true, so the refreshing text set next stays.
				setPull(mRefreshHeight);
				mHeaderView.setText("正在刷新...");
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (!mRefreshing && -mPull >= mRefreshHeight && mOnFooterRefreshListener != null) {
				mRefreshing = true;
				setPull(-mRefreshHeight);
				mFooterView.setText("加载中...");
				mOnFooterRefreshListener.onFooterRefresh(this);
			} else if (!mRefreshing) {
				// A short pull, or one with no listener registered, folds back to 0.
				setPull(0);
			}
			return true;
		}
	}

	private void setPull(int pull) {
		mPull = pull;
		// A positive pull sizes only the header and a negative one only the footer, leaving the
		// other at 0.
		mHeaderView.getLayoutParams().height = Math.max(pull, 0);
		mFooterView.getLayoutParams().height = Math.max(-pull, 0);
		if (!mRefreshing) {
			mHeaderView.setText((pull >= mRefreshHeight ? "松开后刷新" : "下拉刷新") + mUpdated);
			mFooterView.setText(-pull >= mRefreshHeight ? "松开后加载" : "上拉加载更多");
		}
		requestLayout();
	}
}
