/*
 * Shows one image in a zoomable ImageViewTouch. The image comes from the local file named in the
 * intent when that file exists; otherwise the server base URL is joined with the intent's image
 * path. Loading goes through xUtils BitmapUtils with a disk cache under external storage, and the
 * callback puts the finished bitmap into the view.
 */
package activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.File;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

public class ShowSnsImg extends SherlockActivity {
	public static int THEME = R.style.Theme_Sherlock_Light;
	private String imagePath = null;
	private String localpathString = null;
	private ImageViewTouch imageView = null;
	String urlString = null;
	private Bitmap bitmap = null;
	/**
	 * Static, so it is shared across instances and replaced each time onCreate runs.
	 */
	public static BitmapUtils bitmapUtils ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(THEME);
		setContentView(R.layout.showsnsimg);

		imagePath = getIntent().getStringExtra("image");
		localpathString = getIntent().getStringExtra("localpathString");
		imageView = (ImageViewTouch) findViewById(R.id.show_webimage_imageview);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.mytop));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		
		imageView.setOnTouchListener(new MulitPointTouchListener());
		
		
		
		bitmapUtils = new BitmapUtils(getApplicationContext(),
				Environment.getExternalStorageDirectory()
				+ "/IMINAPPFILES/");
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, with no alpha channel.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);
		
		
		// A local path is used only when it is non-empty and the file exists. For example,
		// "/sdcard/a.jpg" on disk is loaded directly, while a missing file or a null path falls
		// back to the server base plus imagePath.
		if(localpathString!=null&&!localpathString.equals("")){
			File ff = new File(localpathString);
			
			if(ff.exists()){
				bitmapUtils.display(imageView, localpathString,new CustomBitmapLoadCallBack());
			}else{
				bitmapUtils.display(imageView, IntelComInfo.serverURLString2+imagePath,new CustomBitmapLoadCallBack());
			}
		
		}else{
			bitmapUtils.display(imageView, IntelComInfo.serverURLString2+imagePath,new CustomBitmapLoadCallBack());
		}

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
	
	
	public  class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
		
			/**
			 * Empty, so no progress is shown while the image loads.
			 */
			@Override
		public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
	
		}
			@Override
	    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			// Sets the bitmap on the activity's field rather than on container; both refer to the
			// same view, since display was given that view.
			imageView.setImageBitmapResetBase(bitmap, true);
	    }

	}	
}
