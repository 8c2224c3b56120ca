package listviewtofirst;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A list that lives inside a scrolling parent: it lays out every row of its adapter as a child,
 * rebuilds them when the adapter's data changes, and hands a tapped row, tagged with its index,
 * to the click listener.
 */
public class LinearLayout4ListView extends LinearLayout {

	private AdapterForLinearLayout mAdapter;
	private View.OnClickListener mOnClickListener;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindLinearLayout();
		}
	};

	public LinearLayout4ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnclickLinstener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}

	public void setAdapter(AdapterForLinearLayout adapter) {
		// The old adapter is unregistered so its changes no longer rebuild this layout.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// The adapter must not be null here.
		adapter.registerDataSetObserver(mObserver);
		bindLinearLayout();
	}

	private void bindLinearLayout() {
		// Every data change drops and rebuilds all rows, so the cost grows with the row count.
		removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View v = mAdapter.getView(i, null, this);
			// The tag carries the row index to the shared click listener.
			v.setTag(i);
			// Set the listener before setAdapter. One set later only reaches rows built after the
			// next data change.
			v.setOnClickListener(mOnClickListener);
			addView(v);
		}
	}
}
