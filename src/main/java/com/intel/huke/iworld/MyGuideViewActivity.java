/*
 * Shows a swipeable ViewPager whose pages are plain TextViews made on demand from PAGES. Only the
 * last page reacts to a tap, which hands over to SplashActivity and closes the guide.
 */
package com.intel.huke.iworld;

import activity.SplashActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * First-run guide pages. SplashActivity has cleared its first-run flag before coming here, so the
 * last page's tap goes back through it into the app.
 */
public class MyGuideViewActivity extends Activity {
	private static final String[] PAGES = { "资讯", "活动", "开始体验" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewPager pager = new ViewPager(this);
		// instantiateItem returns the page view itself as the key. That is why isViewFromObject
		// compares by identity and destroyItem can cast the key back to a View.
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return PAGES.length;
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(MyGuideViewActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setText(PAGES[position]);
				// The test uses the array length, so adding or removing pages moves the exit to
				// the new last page.
				if (position == PAGES.length - 1)
					page.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							startActivity(new Intent(MyGuideViewActivity.this, SplashActivity.class));
							// Finishing keeps the guide out of the back stack once the app is
							// entered.
							finish();
						}
					});
				container.addView(page);
				return page;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setContentView(pager);
	}
}
