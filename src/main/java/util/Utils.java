/*
 * Static helpers grouped here: external-storage checks and free space, "%%" placeholder
 * substitution, short toasts, and SHA-1 file hashing to hex. Also date and byte-size formatting,
 * path normalizing and splitting, parent-directory creation, and lookup of the caller's source
 * line or file. The methods share no state; each call stands alone.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/**
	 * Indexed by a 4-bit nibble value 0–15 to produce one hex digit.
	 */
	private static final String HEXES = "0123456789ABCDEF";

	/**
	 * Returns true for any external storage state other than mounted, as the inverse of
	 * checkSDCard.
	 */
	public static boolean hasNoSdcard(Context activity) {
		boolean isSD = checkSDCard();
		if (!isSD) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * 替换%%字符
	 */
	public static String replace(String cur, int reString) {
		// Every "%%" is replaced. For example, "Got %% items" with 3 gives "Got 3 items".
		return cur.replace("%%", "" + reString);
	}

	/*
	 * 替换%%字符
	 */
	public static String replace(String cur, double reString) {
		// The double is rendered by string concatenation, so 3.0 becomes "3.0", not "3".
		return cur.replace("%%", "" + reString);
	}

	/*
	 * 替换%%字符
	 */
	public static String replace(String cur, String reString) {
		return cur.replace("%%", reString);
	}

	public static void MessageBox(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	public static void MessageBox(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static String getHash(String path) throws Exception {

		// The stream is read in 1024-byte chunks and closed afterwards; an unreadable path throws
		// to the caller.
		MessageDigest md = MessageDigest.getInstance("SHA1");
		FileInputStream fis = new FileInputStream(path);
		byte[] dataBytes = new byte[1024];

		int nread = 0;
		try {
			while ((nread = fis.read(dataBytes)) != -1) {
				md.update(dataBytes, 0, nread);
			}
		} finally {
			fis.close();
		}
		byte[] mdbytes = md.digest();

		// convert the byte to hex format
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < mdbytes.length; i++) {
			// Adding 0x100 forces three hex digits, and dropping the first keeps two with a
			// leading zero. For example, 0x0a gives 266, then "10a", then "0a". The 20 SHA-1 bytes
			// yield 40 lowercase characters.
			sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16)
					.substring(1));
		}

		return sb.toString();
	}

	private static String bytes2Hex(byte[] raw) {
		if (raw == null) {
			return null;
		}
		final StringBuilder hex = new StringBuilder(2 * raw.length);
		for (final byte b : raw) {
			// The high nibble comes first, so 0xA3 gives "A3", lowercased to "a3". Null input
			// returns null.
			hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(
					HEXES.charAt((b & 0x0F)));
		}
		return hex.toString().toLowerCase();
	}

	public static String sanitizeFilePath(String path) {
		if (!path.startsWith("file://")) {
			if (path.startsWith("/")) {
				path = "file://" + path;
			} else {
				path = "file:///" + path;
			}
		}

		return path;

	}

	public static String splicSignature(String signature) {
		// Only the first 8 characters are used. For example, "abcdef1234" gives "/ab/cd/ef/12/".
		// Shorter input is returned as is.
		if (signature.length() >= 8) {
			String one = signature.substring(0, 2);
			String two = signature.substring(2, 4);
			String three = signature.substring(4, 6);
			String four = signature.substring(6, 8);
			String data = "/" + one + "/" + two + "/" + three + "/" + four
					+ "/";

			signature = data;
		}

		return signature;
	}

	public static boolean checkSDCard() {
		String flag = Environment.getExternalStorageState();

		// Only the exact mounted state counts; read-only mounted is a different constant and
		// returns false.
		if (flag.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	private static long getAvailaleSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径

		StatFs stat = new StatFs(path.getPath());

		long blockSize = stat.getBlockSize(); // 获取block的SIZE

		long availableBlocks = stat.getAvailableBlocks(); // 空闲的Block的数量

		// The multiplication is done in long. For example, 1000 free blocks of 4096 bytes give
		// 4,096,000 bytes.
		return availableBlocks * blockSize;

	}

	/* java将int数字转化为日期 */
	public static String toDate(int val) {
		String dateString = "";
		try {
			// The cast comes before the multiply, so seconds become milliseconds without int
			// overflow. Any exception leaves the empty string.
			Date d = new Date((long) val * 1000);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			dateString = sdf.format(d);
		} catch (Exception error) {
			error.printStackTrace();
		}
		return dateString;
	}

	/* java将Long数字转化为日期 */
	public static String toDate(long val) {
		String dateString = "";
		try {
			Date d = new Date(val);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			dateString = sdf.format(d);
		} catch (Exception error) {
			error.printStackTrace();
		}
		return dateString;
	}

	/* java将Long数字转化为日期 */
	public static String toDateName(long val) {
		String dateString = "";
		try {
			Date d = new Date(val);
			// The pattern has no slashes or colons, unlike the other toDate variants.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd-HH-mm-ss");
			dateString = sdf.format(d);
		} catch (Exception error) {
			error.printStackTrace();
		}
		return dateString;
	}

	/* java将Long数字转化为日期 */
	public static String toChatDate(long val) {
		String dateString = "";
		try {
			Date d = new Date(val);
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			dateString = sdf.format(d);
		} catch (Exception error) {
			error.printStackTrace();
		}
		return dateString;
	}

	public static String getSize(long size) {

		String sSzie = "";
		NumberFormat nFormat = NumberFormat.getInstance();

		double bsize = (double) size;

		// Below 1024 the result is whole bytes with a space, such as "512 B". Larger units carry
		// no space. KB keeps up to one decimal, so 1536 gives "1.5KB"; M, G and T keep up to two.
		if (bsize < 1024) {
			sSzie = String.valueOf((int) bsize) + " B";
		} else {
			nFormat.setMaximumFractionDigits(1);
			double ksize = (double) bsize / 1024;

			if (ksize < 1024) {
				sSzie = nFormat.format(ksize);
				sSzie += "KB";
			} else {

				nFormat.setMaximumFractionDigits(2);

				double msize = (double) ksize / 1024;
				if (msize < 1024) {
					sSzie = nFormat.format(msize);
					sSzie += "M";
				} else {
					double gsize = (double) msize / 1024;
					if (gsize < 1024) {
						sSzie = nFormat.format(gsize);
						sSzie += "G";
					} else {
						// T is the last unit with no upper bound, and the default-locale
						// NumberFormat may add grouping separators.
						double tsize = (double) gsize / 1024;
						sSzie = nFormat.format(tsize);
						sSzie += "T";
					}
				}
			}

		}

		return sSzie;
	}

	/**
	 * 本函数判断目录是否存在
	 * 
	 * @param path
	 */
	public static void isExitParent(String path) {

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// When storage isn't mounted, nothing is created and the caller isn't told.
			Log.d("TestFile",
					"SD card is not avaiable/writeable right now.");
			return;
		} else {
			File directory = new File(path).getParentFile();
			if (!directory.exists() && !directory.mkdirs()) {
				try {
					// The exception is caught at once, so a failed mkdirs only prints a trace and
					// the method returns normally.
					throw new IOException(
							"Path to file could not be created.");
				} catch (IOException error) {
					error.printStackTrace();
				}
			}
		}
	}

	/**
	 * 本函数判断文件父目录是否存在
	 * 
	 * @param file
	 */
	public static void isExitParent(File file) {

		// Unlike the String overload, this one creates directories without checking the storage
		// state.
		File directory = file.getParentFile();
		if (!directory.exists() && !directory.mkdirs()) {
			try {
				throw new IOException("Path to file could not be created.");
			} catch (IOException error) {
				error.printStackTrace();
			}
		}
	}

	/**
	 * 判断文件是否已经存在，相同名字和文件长度为true 没有存在为false
	 * 
	 * @return
	 */
	public static boolean isExitFile(File f, String toPath) {

		long size = f.length();

		File ref = new File(toPath);
		if (ref.exists() == true) {

			long refSize = ref.length();

			// Only lengths are compared, not content. A missing f has length 0, which matches any
			// empty existing target.
			if (refSize == size) {
				return true;
			} else {
				return false;
			}

		}

		return false;

	}

	public static String formatPath(String path) {
		return path.replace("//", "/");
	}

	/*
	 * 获取当前行号
	 */
	public static int getLine() {
		// Index 0 is getLine itself, so index 1 is its caller. The number may be negative when
		// line information is absent.
		StackTraceElement ste = new Throwable().getStackTrace()[1];

		return ste.getLineNumber();
	}

	/*
	 * 获取当前文件
	 */
	public static String getFile() {
		// As in getLine, index 1 is the caller; the file name may be null when it isn't recorded.
		StackTraceElement ste = new Throwable().getStackTrace()[1];
		return ste.getFileName();
	}
}
