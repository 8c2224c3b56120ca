/*
 * A ListView that stores a ViewPager reference and the viewpager_height dimension. Touch dispatch
 * passes straight to ListView.
 */
package renritix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import net.huke.renritix.pugongying.R;

public class TouTiaoListView extends ListView {

	private ViewPager headView;
	/**
	 * Read from resources during field initialization, which runs before the constructor body.
	 */
	private float dimension = getResources().getDimension(
			R.dimen.viewpager_height);

	public TouTiaoListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void setHeadViewPager(ViewPager viewPager) {

		headView = viewPager;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return super.dispatchTouchEvent(ev);

	}

}
