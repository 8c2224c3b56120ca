package photolib;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps one row's view and the child views already looked up in it; it rides on the row as its
 * tag so a recycled row is not searched again.
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// Inflated against parent but not attached, so the layout's own params apply and getView
		// returns the row itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get() reads this tag back when the row is recycled.
		mConvertView.setTag(this);
	}

	static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// The recycled row must carry a ViewHolder tag; a row of another layoutId would be reused
		// as it is.
		return (ViewHolder) convertView.getTag();
	}

	View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// A missing id caches null, which counts as not cached, so it is searched again on
			// every call.
			mViews.put(viewId, view);
		}
		// Unchecked: a wrong T only fails at the caller's assignment, with ClassCastException.
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}
}
