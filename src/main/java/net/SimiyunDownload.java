/*
 * Downloads a URL into a file entirely inside the constructor, so constructing one blocks the
 * calling thread until the transfer ends. Subclasses receive progress and the final result through
 * the DownloadInterface methods. Because these run from the superclass constructor, subclass
 * fields are not yet initialized when they are called.
 */
package net;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

import net.huke.renritix.pugongying.R;

import util.Tools;
import util.Utils;

public abstract class SimiyunDownload implements DownloadInterface {
	public SimiyunDownload(Context context, String url, File file) {
		Log.v(this.getClass().getSimpleName(), "## start startDownLoad url: "
				+ url + " name: " + file);
		long temptime = new Date().getTime();
		boolean isSuc = false;
		Utils.isExitParent(file);
		GPBUtils myConn = new GPBUtils(url);
		try {
			FileOutputStream fileOutput = new FileOutputStream(file);
			Thread.sleep(10);
			InputStream inputStream = myConn.getInputResult();
			int totalSize = myConn.getConnLength();// 根据响应获取文件大小
			int downloadedSize = 0;

			byte[] buffer = new byte[1024 * 100];
			int bufferLength = 0; // 每次读到的bufferLength
			String temp = context.getString(R.string.download_info);
			temp = Utils.replace(temp, Utils.getSize(totalSize));
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;
				long temp2 = new Date().getTime();
				// Speed is in whole KB per second: 307,200 bytes after 3 s gives 100, and before
				// the first full second it shows 40.
				long times = (temp2 - temptime) / 1000;
				float speed = 40;
				if (times > 0) {
					speed = downloadedSize / (1024 * times);
				}

				String info = temp
						+ Utils.replace(
								context.getString(R.string.speed_info), speed);
				reProgress(downloadedSize, totalSize, info);
				// A one-second pause after every read caps the rate at one 102,400-byte buffer per
				// second.
				Thread.sleep(1000);
			}
			fileOutput.close();
			inputStream.close();
			// The status is checked only after the body is read, and getResponseCode reuses the
			// open connection.
			if (myConn.getResponseCode() == 200) {
				isSuc = true;
				reProgress(totalSize, totalSize,
						context.getString(R.string.download_suc));
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Only an interruption deletes the partial file; other failures leave it in place.
			Tools.delete(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		myConn.close();
		// Reached after either catch, so the result is reported once, and it is false unless the
		// status was 200.
		reSuccess(isSuc);
	}

}
