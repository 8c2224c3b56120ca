/*
 * Pages come from getSlideImageLayout, and dots come from getCircleImageLayout, wrapped by
 * getLinearLayout. setCircleImageLayout must size the dot array before the dots are made, or
 * setPageIndex cannot recolor them. pageIndex is shared by every page's click handler. A tap
 * therefore opens the news at the index last passed to setPageIndex, not the page the handler was
 * built for.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import data.NewsInfo;

import net.AsyncImageLoader;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

/**
 * Builds the pages and indicator dots of a picture carousel. Tapping a page opens the news at the
 * carousel's current index in firstList2.
 */
public class SlideImageLayout {

	/** The news behind the carousel pages, in page order. */
	public List<NewsInfo> firstList2;
	private final Activity activity;
	private final AsyncImageLoader imageLoader = new AsyncImageLoader();
	private ImageView[] mImageCircleViews;
	private int pageIndex;

	public SlideImageLayout(Activity activity) {
		this.activity = activity;
	}

	public View getSlideImageLayout(String imageUrl) {
		final ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (imageUrl != null) {
			// A relative path gets serverURLString2 put in front; a URL that already contains it
			// anywhere is used unchanged.
			String url = imageUrl.indexOf(IntelComInfo.serverURLString2) > -1 ? imageUrl
					: IntelComInfo.serverURLString2 + imageUrl;
			imageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					// A failed load leaves the page blank.
					if (bitmap != null) {
						image.setImageBitmap(bitmap);
					}
				}
			});
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing before firstList2 is set, or when it is shorter than the index
				// reached.
				if (firstList2 != null && pageIndex < firstList2.size()) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", firstList2.get(pageIndex));
					Intent intent = new Intent(activity, ReadNewsActivity.class);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			}
		});
		return image;
	}

	public void setCircleImageLayout(int count) {
		// Calling this again drops the dots recorded so far, so later setPageIndex calls reach
		// only dots created afterwards.
		mImageCircleViews = new ImageView[count];
	}

	public ImageView getCircleImageLayout(int index, int currentIndex) {
		ImageView dot = new ImageView(activity);
		dot.setImageResource(index == currentIndex ? R.drawable.dot_selected : R.drawable.dot_normal);
		// Dots made before the array exists, or past its length, are still returned, but they keep
		// the image they were created with.
		if (mImageCircleViews != null && index < mImageCircleViews.length) {
			mImageCircleViews[index] = dot;
		}
		return dot;
	}

	public View getLinearLayout(View view, int width, int height) {
		LinearLayout layout = new LinearLayout(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		// Margins of 4 raw pixels, not dp, on each side space the dots apart.
		params.setMargins(4, 0, 4, 0);
		layout.addView(view, params);
		return layout;
	}

	/** Marks the carousel's current page, moving the selected dot there. */
	public void setPageIndex(int index) {
		// Stored even when no dots are recorded, so taps still follow the page.
		pageIndex = index;
		if (mImageCircleViews != null) {
			for (int i = 0; i < mImageCircleViews.length; i++) {
				if (mImageCircleViews[i] != null) {
					mImageCircleViews[i].setImageResource(i == index ? R.drawable.dot_selected : R.drawable.dot_normal);
				}
			}
		}
	}
}
