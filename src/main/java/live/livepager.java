/*
 * A ViewPager subclass with only the layout-inflation constructor and no behavior of its own.
 */
package live;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class livepager extends ViewPager {

	public livepager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


}
