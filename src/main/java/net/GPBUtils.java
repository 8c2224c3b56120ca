/*
 * Wraps one HttpURLConnection per instance for the configured URL. setConn creates and configures
 * the connection lazily and returns early once one exists, so the method and timeouts chosen at
 * first opening stay in force until the connection is cleared. The getResult variants and
 * getResultForPing open the connection, exchange data, then disconnect and clear it.
 * getInputResult and getOutputResult leave it open, so the caller can then use getConnLength,
 * getResponseCode or getResponseByte on the same connection and finish with close().
 */
package net;

import common.SimiyunConst;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

public class GPBUtils {
	/**
	 * setConn rewrites this in place when it lacks an http or https scheme.
	 */
	private String url;

	public GPBUtils(String url) {
		this.url = url;
	}

	/**
	 * Shared by all methods; null means the connection is not opened yet or was already closed.
	 */
	HttpURLConnection conn;

	/**
	 * Opens the connection once; returns whether it is available.
	 * 
	 * @param isPost
	 *            true for POST, false for GET
	 */
	private boolean setConn(boolean isPost) {
		// Returns false when url is null or opening fails; exceptions are printed, not thrown.
		boolean reVal = false;
		try {
			if (url == null) {
				return reVal;
			}
			if (!url.startsWith("https://") && !url.startsWith("http://"))
				url = "http://" + url;

			// An existing connection is reused as it is, and isPost is ignored in that case.
			if (conn != null) {
				reVal = true;
				return reVal;
			}

			// openConnection does not connect yet, so the request properties below can still be
			// set.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setUseCaches(false);
			conn.setRequestProperty("User-Agent", SimiyunConst.USER_AGENT);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setConnectTimeout(10 * 1000);// 10秒
			// POST reads time out after 10 seconds, GET reads after 30.
			if (isPost) {
				conn.setReadTimeout(10 * 1000);// 10秒
				conn.setRequestMethod("POST");
			} else {
				conn.setRequestMethod("GET");
				conn.setReadTimeout(30 * 1000);
			}
			reVal = true;
		} catch (MalformedURLException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		return reVal;
	}

	public int getResponseCode() {
		int reVal = 0;
		// Opens a POST connection if none exists, otherwise queries the current one after lowering
		// its read timeout to 1 second; 0 means opening failed or an IOException occurred.
		if (setConn(true)) {
			try {
				conn.setReadTimeout(1000);
				reVal = conn.getResponseCode();
			} catch (IOException e) {

			}
		}
		return reVal;
	}

	public byte[] getResponseByte() {
		byte[] reVal = null;
		// Reads the whole body of an already opened connection; null with no connection or on
		// failure.
		if (conn != null) {
			try {
				reVal = inputStreamToByte(conn.getInputStream());
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return reVal;
	}

	public int getConnLength() {
		int reVal = 0;
		if (conn != null) {
			// getContentLength gives -1 when the length is unknown; 0 here means there is no
			// connection.
			reVal = conn.getContentLength();
		}
		return reVal;
	}

	public void close() {
		try {
			// With no connection open, the resulting NullPointerException is caught and printed.
			conn.disconnect();
			conn = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reading data using pipes
	 * 
	 * @return
	 * @throws Exception
	 */
	public byte[] getResultForPing() throws Exception {
		byte[] reVal = null;
		if (setConn(false)) {
			try {
				conn.setReadTimeout(10 * 1000);// 10秒
				reVal = inputStreamToByte(conn.getInputStream());
			} finally {
				// Disconnects even when reading throws, and that exception still reaches the
				// caller.
				conn.disconnect();
				conn = null;
			}
		}
		return reVal;
	}

	/**
	 * Reading data using pipes
	 * 
	 * @return
	 * @throws Exception
	 */
	public InputStream getInputResult() throws Exception {
		InputStream reVal = null;
		if (setConn(false)) {
			// The connection stays open; the caller closes the stream and then calls close().
			reVal = conn.getInputStream();
		}
		return reVal;
	}

	/**
	 * Opens a multipart POST body stream.
	 * 
	 * @return
	 * @throws Exception
	 */
	public DataOutputStream getOutputResult() throws Exception {
		DataOutputStream reVal = null;
		if (setConn(true)) {
			// This boundary must match the one written by the multipart getResult.
			conn.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=***PIUQWERLJLZXCV***");
			reVal = new DataOutputStream(conn.getOutputStream());
		}
		return reVal;
	}

	/**
	 * 获取GPBUtil协议方式
	 * 
	 * @return
	 * @throws Exception
	 */
	public byte[] getResult() throws Exception {
		byte[] reVal = null;
		if (setConn(false)) {
			// The output stream is obtained before reading, though nothing is written to it.
			OutputStream os = conn.getOutputStream();
			try {
				reVal = inputStreamToByte(conn.getInputStream());
			} finally {
				os.close();
				conn.disconnect();
				conn = null;
			}
		}
		return reVal;
	}

	/**
	 * 获取GPBUtil协议方式
	 * 
	 * @return
	 * @throws Exception
	 */
	public byte[] getResult(byte[] input) throws Exception {
		byte[] reVal = null;
		if (setConn(true)) {
			OutputStream os = conn.getOutputStream();
			try {
				// A null input sends an empty body.
				if (input != null) {
					os.write(input);
				}
				reVal = inputStreamToByte(conn.getInputStream());
			} finally {
				os.close();
				conn.disconnect();
				conn = null;
			}
		}
		return reVal;
	}

	/**
	 * Uploads the form fields and the attachment as multipart data.
	 * 
	 * @return
	 * @throws Exception
	 */
	public boolean getResult(Hashtable<String, String> parameter, byte[] bt)
			throws Exception {
		byte[] bytes = new byte[8192];
		DataOutputStream dos = getOutputResult();
		Iterator<String> iter = parameter.keySet().iterator();
		// Each field is written as boundary, Content-Disposition, blank line, value and CRLF; the
		// attachment part follows, and "--" after the last boundary ends the body.
		dos.writeBytes("--***PIUQWERLJLZXCV***\r\n");
		while (iter.hasNext()) {
			String key = iter.next();
			String value = parameter.get(key);
			dos.writeBytes("Content-Disposition: form-data; name=\"" + key
					+ "\"");
			dos.writeBytes("\r\n\r\n");
			// Values are encoded with the platform default charset.
			dos.write(value.getBytes());
			dos.writeBytes("\r\n");
			dos.writeBytes("--***PIUQWERLJLZXCV***\r\n");
		}
		// The attachment is named by seconds since the epoch, so two uploads in the same second
		// share a filename.
		long time = new Date().getTime() / 1000;
		dos.writeBytes("Content-Disposition: form-data; name=\"attachment\";filename=\""
				+ time + ".jpg\"\r\n");
		dos.writeBytes("Content-Type: text/plain\r\n");
		dos.writeBytes("\r\n");

		InputStream isBm = new ByteArrayInputStream(bt);
		try {
			int length = 0;
			int size = bt.length;
			// Copies in 8192-byte chunks with a flush and a 50 ms pause each: 20,000 bytes go as
			// 8192, 8192 and 3616, about 150 ms of pauses.
			while ((length = isBm.read(bytes)) >= 0) {
				if (length == 8192 && size < 0) {
					length += size;
				}
				dos.write(bytes, 0, length);
				dos.flush();
				Thread.sleep(50);
			}

			dos.writeBytes("\r\n");
			dos.writeBytes("--***PIUQWERLJLZXCV***--\r\n");
			dos.flush();
			// Reads and discards the response; an HTTP error status makes getInputStream throw
			// IOException, which yields false.
			inputStreamToByte(conn.getInputStream());
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The connection is always closed and cleared, also when an InterruptedException from
			// the pauses propagates.
			dos.close();
			conn.disconnect();
			conn = null;
		}

		return false;
	}

	/**
	 * According to the input stream as a target byte array
	 * 
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private byte[] inputStreamToByte(InputStream inputStream)
			throws IOException, InterruptedException {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		byte[] buffer = new byte[8192];
		// Reads to end of stream with a 1 ms pause per chunk; the caller's stream is not closed
		// here.
		while ((ch = inputStream.read(buffer)) != -1) {
			bytestream.write(buffer, 0, ch);
			Thread.sleep(1);
		}
		byte[] returnbyte = bytestream.toByteArray();
		bytestream.close();
		return returnbyte;
	}

}
