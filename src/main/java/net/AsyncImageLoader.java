/*
 * Loads bitmaps from URLs. The two loadDrawable methods run the fetch on a new thread and pass the
 * result, possibly null, back through ImageCallback on the thread that created their Handler; the
 * static loaders do the fetching and decoding. When external storage is mounted, each image is
 * saved once under IMINAPPFILES, named by the last path segment of its URL, and later calls decode
 * that saved file; without storage the stream is decoded directly at 1/8 scale. The two static
 * loaders differ in their first-try sample size (4 versus 2), and the second falls back to the
 * first when it fails.
 */
package net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

import util.Tools;

public class AsyncImageLoader {
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * 调用异步加载图片
	 */
	public Bitmap loadDrawable2(final String imageUrl,
			final ImageCallback imageCallback) {
		// new Handler() binds to the calling thread's Looper, so this method must be called from a
		// thread that has one, such as the main thread; imageLoaded then runs on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		// The fetch runs off the caller's thread; an IOException leaves the bitmap null, and the
		// callback still fires with that null.
		new Thread() {
			@Override
			public void run() {
				Bitmap drawable = null;
				try {
					drawable = loadImageFromUrl2(imageUrl);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		// The bitmap is never returned here; callers receive it only through imageCallback.
		return null;
	}

	/**
	 * 调用异步加载图片
	 */
	public Bitmap loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Bitmap drawable = null;
				try {
					// The only difference from loadDrawable2 is this call, which decodes at 1/4
					// scale first instead of 1/2.
					drawable = loadImageFromUrl(imageUrl);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}

	/**
	 * Ordinary failures give null rather than an exception, because the outer catches turn any
	 * Exception or OutOfMemoryError into null.
	 */
	public static Bitmap loadImageFromUrl(String url) throws IOException {
		Bitmap bitmap = null;
		try {

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String[] s = url.split("/");
				String filename = s[s.length - 1];

				File f = new File(Environment.getExternalStorageDirectory()
						+ "/IMINAPPFILES/" + filename);
				File parent = f.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				if (!f.exists()) {
					URL m = new URL(url);
					InputStream i = (InputStream) m.getContent();
					DataInputStream in = new DataInputStream(i);
					// Bytes go to a temp file in the same directory, and only a completed copy is
					// renamed to the final name, so a broken transfer never leaves a partial file
					// that later calls would treat as cached.
					File tmp = File.createTempFile("img", ".tmp", parent);
					FileOutputStream out = new FileOutputStream(tmp);
					byte[] buffer = new byte[1024];
					int byteread = 0;
					try {
						while ((byteread = in.read(buffer)) != -1) {
							out.write(buffer, 0, byteread);
						}
						out.close();
						tmp.renameTo(f);
					} finally {
						// Runs on success and on failure; after a successful rename tmp no longer
						// exists, so the delete only removes a leftover partial copy.
						in.close();
						out.close();
						tmp.delete();
					}
					Log.v("小明有内存卡，图片下载完毕", "小明有内存卡，图片下载完毕");
					// If the rename failed, no cached file exists and null is returned.
					if (!f.exists()) {
						return null;
					}
					// The recursion now takes the decode branch, because f exists.
					return loadImageFromUrl(url);
				} else {
					try {
						try {
							BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inPreferredConfig = Bitmap.Config.RGB_565;
							opts.inPurgeable = true;
							opts.inInputShareable = true;
							opts.inPurgeable = true;
							// inSampleSize 4 scales each side by 1/4: a 2000x1600 image decodes to
							// 500x400, and at 2 bytes per RGB_565 pixel that is 400,000 bytes.
							opts.inSampleSize = 4; // width，hight设为原来的四分一（该参数请使用2的整数倍）,这也减小了照片的内存占用
							Log.v("小明的文件存在", "小明的文件存在");
							bitmap = BitmapFactory.decodeFile(f.getPath(), opts);
						} catch (OutOfMemoryError e) {
							try {
								BitmapFactory.Options opts = new BitmapFactory.Options();
								opts.inPreferredConfig = Bitmap.Config.RGB_565;
								opts.inPurgeable = true;
								opts.inInputShareable = true;
								opts.inSampleSize = 8; // width，hight设为原来的八分一（该参数请使用2的整数倍）
								Log.v("小明的文件存在但是有异常", "小明的文件存在当时有异常已经解决了");
								bitmap = BitmapFactory.decodeFile(f.getPath(), opts);
							} catch (OutOfMemoryError e2) {
								f.delete();
								Tools.writeFileToSD(e.getLocalizedMessage() + "\r\n"
										+ e.getMessage());
								// No retry here; a later call downloads and decodes it again.
								bitmap = null;
							}
						}
					} catch (Exception e) {
						// Any other decode exception also deletes the cached file, then recurses
						// to download and decode it again.
						f.delete();
						Tools.writeFileToSD(e.getLocalizedMessage() + "\r\n"
								+ e.getMessage());
						bitmap = loadImageFromUrl(url);
					}

				}
			} else {
				// Without external storage nothing is cached, and the image is decoded straight
				// from the network stream at 1/8 scale.
				Log.v("小明没有内存卡", "xiaoming没有内存卡");
				URL m = new URL(url);
				InputStream i = (InputStream) m.getContent();
				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				bitmapOptions.inSampleSize = 8; // 请设置成您的图片大小的1/8（该参数请使用较大值）
				bitmap = BitmapFactory.decodeStream(i, null, bitmapOptions);
				i.close();
			}
		} catch (Exception e) {
			Tools.writeFileToSD(e.getLocalizedMessage() + "\r\n"
					+ e.getMessage());
			e.printStackTrace();
			bitmap = null;
		} catch (OutOfMemoryError xc) {
			xc.printStackTrace();
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Same flow as loadImageFromUrl but with a 1/2-scale first decode; its failure paths delete
	 * the file and hand off to loadImageFromUrl.
	 */
	public static Bitmap loadImageFromUrl2(String url) throws IOException {

		Bitmap bitmap = null;
		try {

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String[] s = url.split("/");
				String filename = s[s.length - 1];

				File f = new File(Environment.getExternalStorageDirectory()
						+ "/IMINAPPFILES/" + filename);
				File parent = f.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				if (!f.exists()) {
					URL m = new URL(url);
					InputStream i = (InputStream) m.getContent();
					DataInputStream in = new DataInputStream(i);
					File tmp = File.createTempFile("img", ".tmp", parent);
					FileOutputStream out = new FileOutputStream(tmp);
					byte[] buffer = new byte[1024];
					int byteread = 0;
					try {
						while ((byteread = in.read(buffer)) != -1) {
							out.write(buffer, 0, byteread);
						}
						out.close();
						tmp.renameTo(f);
					} finally {
						in.close();
						out.close();
						tmp.delete();
					}
					Log.v("小明有内存卡，图片下载完毕", "小明有内存卡，图片下载完毕");
					if (!f.exists()) {
						return null;
					}
					// Recurses into this method, not loadImageFromUrl, so the fresh file is
					// decoded at 1/2 first.
					return loadImageFromUrl2(url);
				} else {
					try {
						try {
							BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inPreferredConfig = Bitmap.Config.RGB_565;
							opts.inPurgeable = true;
							opts.inInputShareable = true;
							opts.inPurgeable = true;
							// At 1/2 per side a 2000x1600 image becomes 1000x800, four times the
							// pixels of the 1/4 decode.
							opts.inSampleSize = 2; // width，hight设为原来的二分之一（该参数请使用2的整数倍）,这也减小了照片的内存占用
							Log.v("小明的文件存在", "小明的文件存在");
							bitmap = BitmapFactory.decodeFile(f.getPath(), opts);
						} catch (OutOfMemoryError e) {
							try {
								BitmapFactory.Options opts = new BitmapFactory.Options();
								opts.inPreferredConfig = Bitmap.Config.RGB_565;
								opts.inPurgeable = true;
								opts.inInputShareable = true;
								opts.inSampleSize = 8; // width，hight设为原来的八分一（该参数请使用2的整数倍）
								Log.v("小明的文件存在但是有异常", "小明的文件存在当时有异常已经解决了");
								bitmap = BitmapFactory.decodeFile(f.getPath(), opts);
							} catch (OutOfMemoryError e2) {
								// When both decodes run out of memory, loadImageFromUrl downloads
								// the image again and decodes it at 1/4, then at 1/8.
								f.delete();
								Tools.writeFileToSD(e.getLocalizedMessage() + "\r\n"
										+ e.getMessage());
								bitmap = loadImageFromUrl(url);
							}
						}
					} catch (Exception e) {
						f.delete();
						Tools.writeFileToSD(e.getLocalizedMessage() + "\r\n"
								+ e.getMessage());
						bitmap = loadImageFromUrl(url);
					}
				}
			} else {
				Log.v("小明没有内存卡", "xiaoming没有内存卡");
				URL m = new URL(url);
				InputStream i = (InputStream) m.getContent();
				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				bitmapOptions.inSampleSize = 8; // 请设置成您的图片大小的1/8（该参数请使用较大值）
				bitmap = BitmapFactory.decodeStream(i, null, bitmapOptions);
				i.close();
			}
		} catch (Exception e) {
			Tools.writeFileToSD(e.getLocalizedMessage() + "\r\n"
					+ e.getMessage());
			e.printStackTrace();
			bitmap = null;
		} catch (OutOfMemoryError xc) {
			xc.printStackTrace();
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * 回调接口
	 */
	public interface ImageCallback {
		/**
		 * Receives a null bitmap when loading failed.
		 */
		public void imageLoaded(Bitmap bitmap, String imageUrl);
	}
}
