/*
 * Inflates the showsnsimg layout, gives its zoomable view a MulitPointTouchListener for dragging
 * and pinching, and has xUtils BitmapUtils load the image in the background. When loading
 * completes, the bitmap goes to the view through its own setter instead of the callback's default
 * display.
 */
package activity;

import net.huke.renritix.pugongying.R;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

/** Zoomable full-screen view of the image at the absolute URL in the "image" extra (ShowSnsImg takes server paths). */
public class ShowWebImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showsnsimg);
		final ImageViewTouch imageView = (ImageViewTouch) findViewById(R.id.show_webimage_imageview);
		imageView.setOnTouchListener(new MulitPointTouchListener());
		new BitmapUtils(this).display(imageView, getIntent().getStringExtra("image"),
				new DefaultBitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						// Passes the bitmap to the setter of ImageViewTouch with true, in place of
						// the default callback's display.
						imageView.setImageBitmapResetBase(bitmap, true);
					}
				});
	}
}
