/*
 * A pager whose listener's onPageSelected also gets the page that was selected before.
 * setOnPageChangeListener wraps the listener in a platform listener that forwards scroll and state
 * callbacks unchanged and tracks the previous page itself.
 */
package showimg;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager of the image viewers; its page listener also learns which page was shown before.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public interface OnPageChangeListener {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		public void onPageSelected(int position, int prePosition);

		/** state 1: dragged, 2: settling, 0: idle. */
		public void onPageScrollStateChanged(int state);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
			// Starts at the page that is current when the listener is set, so the first selection
			// reports that page as prePosition.
			private int mPrePosition = getCurrentItem();

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				listener.onPageScrolled(position, offset, offsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				// The old value is read before it is overwritten, so a move from page 2 to page 3
				// calls onPageSelected(3, 2).
				int pre = mPrePosition;
				mPrePosition = position;
				listener.onPageSelected(position, pre);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}
}
