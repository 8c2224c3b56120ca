/*
 * Pager adapter that turns each JSON object in a JSONArray into one ViewPagerItemView page.
 * instantiateItem builds the view from the fbl, width and height fields and gives it its JSON
 * entry. It then records the view in mHashMap by position and adds it to the pager. destroyItem
 * recycles the bitmap that SyncImageLoader.myacach holds for the entry's url, then detaches the
 * view. The page count is the array length, and pages are matched to views by identity.
 */
package live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPagerAdapter extends PagerAdapter {

	/**
	 * Latest item view created for each position; this adapter replaces entries but never removes
	 * them.
	 */
	public   HashMap<Integer, ViewPagerItemView> mHashMap;
	private Context mContext;
	private JSONArray mJsonArray;
	public int width;
	public int height;
	private Activity activity;
	public int fbl;

	public ViewPagerAdapter(Context applicationContext, JSONArray jsonArray,
			Activity activity) {
		this.mContext = applicationContext;
		this.mJsonArray = jsonArray;
		this.activity = activity;
		mHashMap = new HashMap<Integer, ViewPagerItemView>();
	}
	
	/**
	 * Recycles the page's cached bitmap, if there is one, before detaching the view. If the entry
	 * is not JSON, the exception returns early and the view is never
	 * removed.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		ViewPagerItemView view = null;
		try {
			JSONObject jsonObject = (JSONObject) mJsonArray.get(position);
			view = (ViewPagerItemView) object;
			String url = jsonObject.getString("url");
			Bitmap re = SyncImageLoader.myacach.get(url);
			if (re != null)
				re.recycle();
			// Dropping the key means a later lookup of this url finds nothing rather than the
			// recycled bitmap.
			SyncImageLoader.myacach.keySet().remove(url);
			Log.v("现在还有的资源",SyncImageLoader.myacach.size()+"ppppppp");
			Log.v("删除了资源", "欧文是g传说"+position);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			((ViewPager) container).removeView(view);
			// Requests a garbage collection right after the page leaves the pager; any failure
			// here is ignored.
			System.gc();
			
		} catch (Exception e) {
		}
	}

	

	@Override
	public void finishUpdate(View view) {
	}

	@Override
	public int getCount() {
		// The page count follows the array, so mJsonArray must not be null.
		return mJsonArray.length();
	}

	@Override
	public Object instantiateItem(View view, int position) {
		
		ViewPagerItemView itemView = null;
		try
		{
			Log.v("hello", "数据初化"+position);
			// fbl, width and height are read when each view is built, so they must be set before
			// the pager first asks for pages.
			itemView = new ViewPagerItemView(
					mContext,fbl,width,height,activity);
			try {
				JSONObject jsonObject = (JSONObject) mJsonArray.get(position);
				itemView.setData(jsonObject);
			} catch (JSONException e) {

				e.printStackTrace();
			}
			// Any older view for this position is replaced, leaving one entry per position.
			if (mHashMap.containsKey(position))
				mHashMap.remove(position);
			itemView.statues = 0;
			itemView.loadfish = false;
			mHashMap.put(position, itemView);
			((ViewPager) view).addView(itemView);
		}
		catch(Exception e)
		{
			// Any failure, such as the container not being a ViewPager, yields null instead of a
			// page.
			itemView = null;
		}
		return itemView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page view itself as its key object.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No adapter state is saved, and restoreState ignores whatever it is given.
		return null;
	}

	@Override
	public void startUpdate(View view) {
	}

}
