/*
 * A ListView whose onTouchEvent turns finger moves into two gestures. At the top, moves resize the
 * header, scaled down by OFFSET_RADIO, and a release above the header height starts a refresh. At
 * the end, upward moves add to mFooterPull, and a release past PULL_LOAD_MORE_DELTA starts a load,
 * as does a tap on the footer. Each start sets a busy flag and calls IXListViewListener, and the
 * caller ends it with stopRefresh or stopLoadMore. The footer is added on the first setAdapter and
 * responds only after setPullLoadEnable(true).
 */
package model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-to-refresh list: pulling the header row down past its height and letting go refreshes,
 * pulling past the end or tapping the footer row loads more. The header is row 0, so the
 * adapter's items start at position 1.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Finger travel is divided by this, so a 90 px move changes the header height by 50.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Scaled footer pull needed on release to load more: 50, which is 90 px of finger travel.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener mListViewListener;
	/** Holds the header text; its height is how far the header is pulled out. */
	private final LinearLayout mHeaderView;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private final int mHeaderHeight;
	private final TextView mFooterView;
	/**
	 * Set by startRefresh and cleared only by stopRefresh; while it is set, a release holds the
	 * header at full height and the hint is not overwritten.
	 */
	private boolean mPullRefreshing;
	private boolean mEnablePullLoad;
	/**
	 * Blocks a second onLoadMore until stopLoadMore or setPullLoadEnable(true) clears it.
	 */
	private boolean mPullLoading;
	private boolean mFooterAdded;
	/**
	 * A value of -1 means no reference point, so onTouchEvent takes the current position instead.
	 */
	private float mLastY = -1;
	private int mFooterPull;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (60 * density);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderView.addView(mHeaderHint);
		mHeaderView.addView(mHeaderTime);
		// ListView measures a row of height 0 as wrap_content, so the header sits in a wrapper row
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		// Vertical padding of a quarter of the header height, which is 15dp on each side.
		mFooterView.setPadding(0, mHeaderHeight / 4, 0, mHeaderHeight / 4);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer starts hidden, and startLoadMore ignores it until pull loading is enabled.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added before super.setAdapter so ListView includes it when wrapping the
		// adapter; mFooterAdded keeps a second setAdapter from adding it twice.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.setVisibility(View.GONE);
		} else {
			// Re-enabling also clears a pending loading state, which would otherwise make
			// startLoadMore refuse.
			mPullLoading = false;
			mFooterView.setVisibility(View.VISIBLE);
			mFooterView.setText("查看更多");
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** Ends a refresh and folds the header away. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// Acts only while a refresh is running, so an extra call does nothing.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/** Shows the header as refreshing and asks the listener to refresh. */
	public void showowen() {
		// The header opens at full height while mPullRefreshing is still false, so the pull hint
		// is written first; startRefresh then replaces it with the loading text.
		setHeaderHeight(mHeaderHeight);
		startRefresh();
	}

	/** Asks the listener to refresh without pulling the header out. */
	public void showowen2() {
		// Unlike showowen, mPullRefreshing stays false, so a later stopRefresh does nothing.
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderHint.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Both a footer tap and a pull release come here; these checks make a disabled footer or
		// an unfinished load ignore them.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterView.setText("正在加载...");
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private void setHeaderHeight(int height) {
		// A negative sum from an upward move is clamped to 0.
		mHeaderView.getLayoutParams().height = Math.max(height, 0);
		mHeaderView.requestLayout();
		if (!mPullRefreshing) {
			// With mHeaderHeight 180, a height of 181 shows the release hint and 180 or less shows
			// the pull hint, matching the strict test that starts a refresh on release.
			mHeaderHint.setText(height > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// After a release mLastY is -1, so the first event of the next gesture becomes the
		// reference even if no down was seen here.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int headerHeight = mHeaderView.getLayoutParams().height;
			// A header that is already out follows the finger both ways; a closed header opens
			// only on a downward move at the top.
			if (getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
				setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RADIO));
				// Keeps the list scrolled to the top while the header grows, so the pull stays
				// visible.
				setSelection(0);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// Upward moves give a negative deltaY, so subtracting grows the pull: a 90 px move
				// up adds 50.
				mFooterPull = Math.max(0, mFooterPull - (int) (deltaY / OFFSET_RADIO));
				if (!mPullLoading) {
					mFooterView.setText(mFooterPull > PULL_LOAD_MORE_DELTA ? "松开载入更多" : "查看更多");
				}
			}
			break;
		default:
			mLastY = -1;
			// The header is settled only while the top row is visible; otherwise its height is
			// left as it is.
			if (getFirstVisiblePosition() == 0) {
				if (mPullRefreshing) {
					setHeaderHeight(mHeaderHeight);
				} else if (mHeaderView.getLayoutParams().height > mHeaderHeight) {
					setHeaderHeight(mHeaderHeight);
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// Checked on every release whatever the scroll position, then reset to 0 for the next
			// gesture.
			if (mFooterPull > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			mFooterPull = 0;
			break;
		}
		// Every event still reaches ListView, so its own scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}
}
