/*
 * Pager adapter that shows one ViewPagerItemViewAxc page per JSON object in its JSONArray.
 * instantiateItem builds each view from the fbl, width and height fields and passes it its entry
 * through setData3. It then stores the view in mHashMap by position and adds it to the pager.
 * destroyItem only detaches the view and leaves cached images alone. Pages are matched to views by
 * identity, because the key object returned is the view itself.
 */
package live;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPagerAdapteraxc extends PagerAdapter {

	/**
	 * Newest view per position; entries are overwritten when a position is rebuilt and are never
	 * removed here.
	 */
	public   HashMap<Integer, ViewPagerItemViewAxc> mHashMap;
	private Context mContext;
	private JSONArray mJsonArray;
	public int width;
	public int height;
	private Activity activity;
	public int fbl;

	public ViewPagerAdapteraxc(Context applicationContext, JSONArray jsonArray,
			Activity activity) {
		this.mContext = applicationContext;
		this.mJsonArray = jsonArray;
		this.activity = activity;
		mHashMap = new HashMap<Integer, ViewPagerItemViewAxc>();
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		View view = null;
		try {
			// A failed cast or removal is logged, and the call returns normally.
			view = (View) object;
			((ViewPager) container).removeView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	@Override
	public void finishUpdate(View view) {
	}

	@Override
	public int getCount() {
		return mJsonArray.length();
	}

	@Override
	public Object instantiateItem(View view, int position) {
		
		ViewPagerItemViewAxc itemView = null;
		try
		{
			Log.v("hello", "数据初化"+position);
			itemView = new ViewPagerItemViewAxc(
					mContext,fbl,width,height,activity);
			try {
				JSONObject jsonObject = (JSONObject) mJsonArray.get(position);
				// A JSON error here still leaves a page without data, which is added to the pager
				// as usual.
				itemView.setData3(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (mHashMap.containsKey(position))
				mHashMap.remove(position);
			itemView.statues = 0;
			itemView.loadfish = false;
			mHashMap.put(position, itemView);
			((ViewPager) view).addView(itemView);
		}
		catch(Exception e)
		{
			// Any other failure returns null, so no page key exists for this position.
			itemView = null;
		}
		return itemView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View view) {
	}

}
