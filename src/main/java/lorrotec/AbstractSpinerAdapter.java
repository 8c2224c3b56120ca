/*
 * Backs a drop-down list with a list of items that can be replaced. refreshData swaps in the list
 * and the selected index and notifies observers. getView renders each item as a padded TextView of
 * String.valueOf(item), marked selected when its index equals the stored selection.
 */
package lorrotec;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a drop-down list, one text row per item; the selected index is kept for the caller.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	public static interface IOnItemSelectListener {
		public void onItemClick(int pos);
	}

	private final Context mContext;
	private List<T> mObjects = new ArrayList<T>();
	private int mSelectItem = 0;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	public void refreshData(List<T> objects, int selIndex) {
		mObjects = objects;
		// A negative index is stored as 0, so the first row is marked; an index past the end marks
		// no row.
		mSelectItem = selIndex < 0 ? 0 : selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A recycled TextView is reused; any other convertView is replaced by a new TextView.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// Padding is in raw pixels, not dp.
		view.setPadding(16, 16, 16, 16);
		view.setText(String.valueOf(getItem(pos)));
		view.setSelected(pos == mSelectItem);
		return view;
	}
}
