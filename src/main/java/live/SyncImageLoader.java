package live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the pictures of the live pages on a thread of their own and hands each to its listener on
 * the main thread. A picture is kept as IMINAPPFILES/<name> on external storage, <name> being the
 * URL's last segment without its "?size" part (the pages delete that file before a retry), and
 * its bitmap stays in myacach until the pager lets the page go. A loaded URL is also entered in
 * ViewPagerDemoActivity.hasload, which lets the slideshow move past that page.
 */
public class SyncImageLoader {

	public interface OnImageLoadListener {
		public void onImageLoad(Integer t, Bitmap drawable);

		public void onError(Integer t);
	}

	public static Map<String, Bitmap> myacach = new ConcurrentHashMap<String, Bitmap>();
	/** Screen pixels; larger pictures are decoded at a smaller sample. */
	public static int fbl;
	public static int width;
	public static int height;
	/** Loads the pages have started and not yet seen finish. */
	public static int count;

	/**
	 * Bound to the main looper, so listeners always run on the UI thread, whichever thread calls
	 * loadImage.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * A failed load calls onError and then onImageLoad with a null bitmap, which is where the
	 * pages try again or show the empty picture.
	 */
	public void loadImage(final Integer t, final String url, final OnImageLoadListener listener) {
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = load(url);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// count is only changed here on the main thread.
						count--;
						if (result != null) {
							// Keyed by the full URL, so the same picture under another "?size" is
							// cached again in memory but shares one file.
							myacach.put(url, result);
							ViewPagerDemoActivity.hasload.put(url, url);
						} else {
							listener.onError(t);
						}
						listener.onImageLoad(t, result);
					}
				});
			}
		}.start();
	}

	private static Bitmap load(String url) throws Exception {
		// Example: ".../pics/a.jpg?size=200" is stored as IMINAPPFILES/a.jpg.
		String[] s = url.split("/");
		String filename = s[s.length - 1];
		if (filename.indexOf("?size") > -1) {
			filename = filename.substring(0, filename.indexOf("?size"));
		}
		File f = new File(Environment.getExternalStorageDirectory() + "/IMINAPPFILES/" + filename);
		byte[] data;
		// A stored file is read without any check, so a broken file keeps failing until it is
		// deleted.
		if (f.isFile()) {
			data = read(new FileInputStream(f));
		} else {
			data = read(new URL(url).openStream());
			try {
				f.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(f);
				out.write(data);
				out.close();
			} catch (Exception e) {
				// no external storage: the picture is only kept in memory
			}
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int sample = 1;
		// The sample doubles until the area is at most twice fbl; the long product avoids int
		// overflow. With fbl 2073600, a 4000x3000 picture decodes at sample 2 as 2000x1500. With
		// fbl 0 there is no scaling.
		while (fbl > 0 && (long) (opts.outWidth / sample) * (opts.outHeight / sample) > 2L * fbl) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		// RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and drops transparency.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	private static byte[] read(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// The stream is closed even when reading fails.
			in.close();
		}
	}
}
