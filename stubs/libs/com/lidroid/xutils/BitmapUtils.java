package com.lidroid.xutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

/**
 * Stand-in for xUtils' BitmapUtils, written from this app's callers: display loads an image from an
 * http(s) URL or a local file path into an ImageView off the main thread, through a memory cache
 * shared by all instances and a disk cache in the folder given (the app's cache dir when that folder
 * cannot be written). Callbacks and view changes happen on the main thread; a result that arrives
 * after the view was asked for another uri (a recycled list row) is not shown.
 */
public class BitmapUtils {
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});
	/** The last uri asked for each view. */
	private static final Map<ImageView, String> LATEST = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private final Context context;
	private final File cacheDir;
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();
	private boolean diskCacheEnabled = true;

	public BitmapUtils(Context context) {
		this(context, null);
	}

	public BitmapUtils(Context context, String diskCachePath) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		File dir = diskCachePath == null ? null : new File(diskCachePath);
		if (dir == null || !(dir.mkdirs() || dir.isDirectory()) || !dir.canWrite()) {
			dir = new File(this.context.getCacheDir(), "xBitmapCache");
			dir.mkdirs();
		}
		cacheDir = dir;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		config.loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		config.loadFailedImage = resId;
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config bitmapConfig) {
		config.bitmapConfig = bitmapConfig;
		return this;
	}

	/** false: a downloaded image is not kept on disk. */
	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
		return this;
	}

	public void display(ImageView container, String uri) {
		display(container, uri, new DefaultBitmapLoadCallBack<ImageView>());
	}

	public void display(final ImageView container, final String uri, final DefaultBitmapLoadCallBack<ImageView> callBack) {
		LATEST.put(container, uri);
		Bitmap cached = uri == null ? null : MEMORY.get(uri);
		if (cached != null) {
			callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		if (config.loadingImage != 0) {
			container.setImageResource(config.loadingImage);
		}
		POOL.execute(new Runnable() {
			public void run() {
				load(container, uri, callBack);
			}
		});
	}

	/** The disk-cache file for this uri (it may not exist yet). */
	public File getBitmapFileFromDiskCache(String uri) {
		return new File(cacheDir, md5(uri));
	}

	/** Drops one uri's bitmap from the memory cache. */
	public void clearMemoryCache(String uri) {
		MEMORY.remove(uri);
	}

	/** Empties the memory cache and this instance's disk-cache folder. */
	public void clearCache() {
		MEMORY.evictAll();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/** On a pool thread: disk cache, else download, else local file; then back to the main thread. */
	private void load(final ImageView container, final String uri, final DefaultBitmapLoadCallBack<ImageView> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		Bitmap bitmap = null;
		BitmapLoadFrom from = BitmapLoadFrom.URI;
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				File file = getBitmapFileFromDiskCache(uri);
				if (file.exists()) {
					from = BitmapLoadFrom.DISK_CACHE;
				} else {
					download(uri, file, container, callBack, main);
				}
				bitmap = decode(file.getPath());
				if (!diskCacheEnabled) {
					file.delete();
				}
			} else {
				bitmap = decode(uri.startsWith("file://") ? uri.substring(7) : uri);
			}
		} catch (Exception e) {
			bitmap = null;
		}
		final Bitmap result = bitmap;
		final BitmapLoadFrom source = from;
		main.post(new Runnable() {
			public void run() {
				if (result != null) {
					MEMORY.put(uri, result);
				}
				if (!TextUtils.equals(uri, LATEST.get(container))) {
					return;
				}
				if (result != null) {
					callBack.onLoadCompleted(container, uri, result, config, source);
				} else {
					Drawable failed = null;
					try {
						failed = config.loadFailedImage == 0 ? null : context.getResources().getDrawable(config.loadFailedImage);
					} catch (Exception e) {
					}
					callBack.onLoadFailed(container, uri, failed);
				}
			}
		});
	}

	private void download(final String uri, File file, final ImageView container,
			final DefaultBitmapLoadCallBack<ImageView> callBack, Handler main) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		File part = null;
		try {
			if (conn.getResponseCode() / 100 != 2) {
				throw new Exception(uri + ": " + conn.getResponseCode());
			}
			final long total = conn.getContentLength();
			part = File.createTempFile("part", null, cacheDir);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			long current = 0;
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				current += n;
			}
			out.close();
			in.close();
			part.renameTo(file);
			final long done = current;
			// onLoading is called once, after the whole file; xUtils reports progress during the
			// download.
			main.post(new Runnable() {
				public void run() {
					callBack.onLoading(container, uri, config, total, done);
				}
			});
		} finally {
			conn.disconnect();
			if (part != null) {
				part.delete();
			}
		}
	}

	/** Decodes with the configured Bitmap.Config, scaled down by powers of two to fit the screen. */
	private Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int max = Math.max(dm.widthPixels, dm.heightPixels);
		options.inSampleSize = 1;
		while (max > 0 && Math.max(options.outWidth, options.outHeight) / options.inSampleSize > max) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = config.bitmapConfig;
		return BitmapFactory.decodeFile(path, options);
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return String.valueOf(s.hashCode());
		}
	}
}
