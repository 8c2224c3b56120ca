/*
 * Each send starts its own new thread and returns nothing, and only String callbacks are handled.
 * xUtils' HttpUtils.send is generic over the result type, runs requests on a shared executor and
 * returns an HttpHandler that can cancel the request. onLoading is called here only while a POST
 * body uploads, whereas xUtils also reports progress while the reply downloads.
 */
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Stand-in for xUtils' HttpUtils, written from this app's callers: send performs the request on a
 * background thread (HttpURLConnection; the body is built by Apache httpclient/httpmime, see
 * RequestParams) and reports to the callback on the main thread.
 */
public class HttpUtils {
	private int timeout = 15000;

	/** Connect and read timeout in milliseconds. */
	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					String address = url;
					if (params != null && !params.query.isEmpty()) {
						address += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params.query, Consts.UTF_8);
					}
					conn = (HttpURLConnection) new URL(address).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					conn.setRequestMethod(method.name());
					HttpEntity entity = null;
					if (params != null) {
						for (NameValuePair h : params.headers) {
							conn.addRequestProperty(h.getName(), h.getValue());
						}
						if (method == HttpRequest.HttpMethod.POST) {
							entity = params.getEntity();
						}
					}
					if (entity != null) {
						upload(conn, entity, main, callBack);
					}
					final int code = conn.getResponseCode();
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					if (in != null) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;) {
							bytes.write(buf, 0, n);
						}
						in.close();
					}
					final String body = bytes.toString("UTF-8");
					if (code / 100 == 2) {
						main.post(new Runnable() {
							public void run() {
								callBack.onSuccess(new ResponseInfo<String>(body));
							}
						});
					} else {
						String reason = code + " " + conn.getResponseMessage();
						fail(main, callBack, reason, body.length() > 0 ? body : reason);
					}
				} catch (Exception e) {
					fail(main, callBack, e.toString(), e.toString());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	/** Writes the body, telling the callback how much is sent (about every 5%, and at the end). */
	private static void upload(HttpURLConnection conn, HttpEntity entity, final Handler main,
			final RequestCallBack<String> callBack) throws IOException {
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
		final long total = entity.getContentLength();
		if (total >= 0) {
			conn.setFixedLengthStreamingMode(total);
		} else {
			conn.setChunkedStreamingMode(0);
		}
		OutputStream out = new FilterOutputStream(conn.getOutputStream()) {
			long sent, told;

			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				sent += len;
				if (total > 0 && (sent - told) * 20 >= total) {
					tell();
				}
			}

			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void close() throws IOException {
				super.close();
				if (told != sent) {
					tell();
				}
			}

			private void tell() {
				told = sent;
				final long current = sent;
				main.post(new Runnable() {
					public void run() {
						callBack.onLoading(total, current, true);
					}
				});
			}
		};
		entity.writeTo(out);
		out.close();
	}

	private static void fail(Handler main, final RequestCallBack<String> callBack, final String error, final String msg) {
		main.post(new Runnable() {
			public void run() {
				callBack.onFailure(new HttpException(error), msg);
			}
		});
	}
}
