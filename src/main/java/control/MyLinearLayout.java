package control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose nested OnScrollListener receives the drags MyViewpager sees on its last page.
 */
public class MyLinearLayout extends LinearLayout {

	/**
	 * Receives each drag's distance along x and y.
	 */
	public interface OnScrollListener {
		public void doScroll(float distanceX, float distanceY);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
