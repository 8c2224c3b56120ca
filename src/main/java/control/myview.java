/*
 * A ViewPager subclass that adds only the constructor used for XML inflation and keeps all default
 * behaviour.
 */
package control;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class myview extends ViewPager{
	
	public myview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
