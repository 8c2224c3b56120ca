package activity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable image view of showimg, declared in this package's layouts.
 */
public class ImageViewTouch extends showimg.ImageViewTouch {

	/**
	 * Layout inflation calls this two-argument constructor; it only passes both on.
	 */
	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
