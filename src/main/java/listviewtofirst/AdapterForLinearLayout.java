/*
 * Builds each row by inflating mResource afresh and walking the from/to pairs, filling each target
 * view by its type. A TextView gets the value's toString, or empty text for null. An ImageView
 * gets a URL: the value itself when it starts with http, otherwise the value appended to
 * IntelComInfo.serverURLString2. That URL goes to the shared AsyncImageLoader, whose callback sets
 * the bitmap later.
 */
package listviewtofirst;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.AsyncImageLoader;
import net.IntelComInfo;

/**
 * Rows for a LinearLayout4ListView, bound like a SimpleAdapter: the value under from[i] goes to
 * the view with id to[i], text into a TextView, a picture path into an ImageView (loaded from the
 * server).
 */
public class AdapterForLinearLayout extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final AsyncImageLoader mImageLoader;
	private final List<Map<String, Object>> mData;
	private final int mResource;
	private final String[] mFrom;
	private final int[] mTo;

	public AdapterForLinearLayout(Context context, AsyncImageLoader imageLoader,
			List<Map<String, Object>> data, int resource, String[] from, int[] to) {
		mInflater = LayoutInflater.from(context);
		mImageLoader = imageLoader;
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new row; LinearLayout4ListView asks for
		// each row again on every rebuild.
		View v = mInflater.inflate(mResource, parent, false);
		Map<String, Object> row = mData.get(position);
		// from and to are paired by index and the length of mFrom drives the loop, so mTo needs at
		// least as many entries.
		for (int i = 0; i < mFrom.length; i++) {
			View view = v.findViewById(mTo[i]);
			Object value = row.get(mFrom[i]);
			// ImageView is tested first; a view of neither type, or an id missing from the layout
			// (null from findViewById), is skipped.
			if (view instanceof ImageView) {
				if (value != null) {
					final ImageView image = (ImageView) view;
					// A value starting with http, which includes https, is used as is; any other
					// value, such as a relative path, is prefixed with serverURLString2.
					String url = value.toString().startsWith("http") ? value.toString()
							: IntelComInfo.serverURLString2 + value;
					mImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Bitmap bitmap, String imageUrl) {
							// A null bitmap leaves whatever the ImageView already shows.
							if (bitmap != null) {
								image.setImageBitmap(bitmap);
							}
						}
					});
				}
			} else if (view instanceof TextView) {
				((TextView) view).setText(value == null ? "" : value.toString());
			}
		}
		return v;
	}
}
