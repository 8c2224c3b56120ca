package util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.huke.renritix.pugongying.R;

/**
 * Static helpers used across the screens: toast, error log on the SD card, recursive delete,
 * network type and installing the downloaded upgrade.
 */
public class Tools {

	public static void displayMsg(Context context, String msg) {
		Utils.MessageBox(context, msg);
	}

	/** Appends the text to /IMINHTTPLOGS/erro-<date>.log on the SD card, when one is mounted. */
	public static void writeFileToSD(String erroString) {
		// With no mounted card the text is dropped without notice.
		if (!Utils.checkSDCard()) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "IMINHTTPLOGS");
		try {
			dir.mkdirs();
			// Opened in append mode. The name takes the device's local date, so one local day
			// shares one file.
			FileWriter writer = new FileWriter(new File(dir, "erro-"
					+ new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log"), true);
			writer.write(erroString);
			writer.close();
		} catch (Exception e) {
			Log.e("Tools", "writeFileToSD: " + e);
		}
	}

	/** Deletes a file, or a directory with everything in it. */
	public static boolean delete(File file) {
		// listFiles() gives null for a plain file or an unreadable directory, which ends the
		// recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Results of the child deletes are ignored; a directory that kept a child fails here and
		// returns false.
		return file.delete();
	}

	public static boolean isWifiActive(Context context) {
		return isActive(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean is3G(Context context) {
		return isActive(context, ConnectivityManager.TYPE_MOBILE);
	}

	private static boolean isActive(Context context, int type) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Needs an active network that is connected, not just available, and of that transport
		// type. No active network gives false.
		return info != null && info.isConnected() && info.getType() == type;
	}

	/** Opens the installer on the upgrade that Main downloaded to the SD card as R.string.setup. */
	public static void installAPK(Context context) {
		// The file sits at the storage root, under the name in R.string.setup.
		File apk = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.setup));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets a non-Activity context start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
