/*
 * Turns a MenuItemData into grid cells. The number of cells comes from data.count. Each cell is a
 * centered TextView showing names[position], with a copy of the icon at level position drawn above
 * the text when icons is set.
 */
package model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One grid cell for each menu item: its icon above its name.
 */
public class GridViewAdapter extends BaseAdapter {

	private final Context mContext;
	private final MenuItemData mData;

	public GridViewAdapter(Context context, MenuItemData data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		// count, not names.length, sets the number of cells, so count must not exceed names.length
		// because getView reads names[position].
		return mData.count;
	}

	@Override
	public Object getItem(int position) {
		return mData.names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		cell.setGravity(Gravity.CENTER);
		cell.setText(mData.names[position]);
		Drawable icon = null;
		if (mData.icons != null) {
			// setLevel changes the shared LevelListDrawable, so each cell gets a new drawable
			// built from the current level's constant state, which keeps every cell's icon
			// independent.
			mData.icons.setLevel(position);
			icon = mData.icons.getCurrent().getConstantState().newDrawable();
		}
		cell.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		return cell;
	}
}
