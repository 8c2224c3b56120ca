package com.kyleduo.icomet;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.kyleduo.icomet.message.Message;

/**
 * Stand-in for the iComet client (ICometPub of com.kyleduo.icomet), written from this app's caller
 * (com.ralverex.jtuisong.ICometService): it subscribes to one comet channel over HTTP streaming and
 * hands each message to the callbacks. It speaks HTTP on a plain socket, so that stopConnect can end a
 * read that is waiting for the next line.
 *
 * Wire format (what a server must serve):
 * - Subscribe: GET http://HOST:PORT/URL?cname=CNAME&seq=SEQ&token=TOKEN (values URL-encoded, UTF-8).
 *   SEQ is the number of the next message wanted: 0 at first, then one more than the last data
 *   message received, so a server that keeps messages may send the ones missed while disconnected.
 *   The request says "Connection: close".
 * - Reply: status 200, headers sent at once, then a body that stays open (chunked, or unframed until
 *   the server closes), UTF-8 text with one JSON object per line ("\n"); blank lines are skipped:
 *     {"type":"data","cname":"CNAME","seq":"7","content":"CONTENT"}  a message; CONTENT is a string
 *         holding the JSON object {"time":"...","from":"...","id":"...","text":"..."} whose text the
 *         app reads (a CONTENT that is not such an object is taken whole as the text);
 *     {"type":"noop"}  keeps the connection alive, nothing else;
 *     any other type (e.g. "401", "429")  an error message.
 * - Another status, a failed connection, the end of the body or a broken read is a disconnect: the
 *   client asks IConnCallback.onReconnect(times) and, while it returns true, tries again after
 *   5 s x times (at most 60 s) with the current SEQ.
 */
public class ICometPub {
	private static final int NEW = 0, READY = 1, CONNECTED = 2, COMET = 3, STOP = 4, STOP_PENDING = 5, DISCONNECT = 6;
	private static ICometPub instance;
	/** The thread that reads the stream or waits to reconnect; null or dead once the stream stopped. */
	public static Thread thread;
	/** Reconnect attempts since the last connection. */
	public int mReconnTimes;

	private volatile int status = NEW;
	private ICometConf conf;
	private Channel channel;
	private Socket socket;
	private BufferedReader reader;
	/** Advanced by prepare: threads of an earlier connection then end without a word. */
	private volatile int generation;

	public static synchronized ICometPub getInstance() {
		if (instance == null) {
			instance = new ICometPub();
		}
		return instance;
	}

	/** Takes the configuration and channel; an earlier connection is dropped. */
	public synchronized void prepare(ICometConf conf) {
		generation++;
		close();
		this.conf = conf;
		channel = conf.channelAllocator.allocate();
		status = READY;
	}

	/** Opens the stream (blocking), then onSuccess; on failure onFail and reconnects on a new thread. */
	public void connect() {
		final int gen = generation;
		if (open(gen)) {
			conf.iConnCallback.onSuccess();
		} else {
			start(new Runnable() {
				public void run() {
					reconnect(gen);
				}
			});
		}
	}

	/** Starts reading the connected stream on a new thread. */
	public synchronized void comet() {
		if (reader == null) {
			return;
		}
		status = COMET;
		final int gen = generation;
		final BufferedReader in = reader;
		start(new Runnable() {
			public void run() {
				read(gen, in);
			}
		});
	}

	/** Asks the stream to stop; it does once the connection is closed (stopConnect) or the next line comes. */
	public void stopComet() {
		status = STOP_PENDING;
	}

	/** Closes the connection, which ends a blocked read or a reconnect wait. */
	public void stopConnect() {
		Thread t = thread;
		synchronized (this) {
			close();
		}
		if (t != null && t != Thread.currentThread()) {
			t.interrupt();
		}
	}

	public int currStatus() {
		return status;
	}

	private boolean open(int gen) {
		Socket s = new Socket();
		try {
			String path = "/" + conf.url + "?cname=" + URLEncoder.encode(channel.cname, "UTF-8") + "&seq=" + channel.seq
					+ "&token=" + URLEncoder.encode(channel.token == null ? "" : channel.token, "UTF-8");
			s.connect(new InetSocketAddress(conf.host, Integer.parseInt(conf.port)), 15000);
			s.getOutputStream().write(("GET " + path + " HTTP/1.1\r\nHost: " + conf.host + ":" + conf.port
					+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new BufferedInputStream(s.getInputStream());
			String statusLine = line(in);
			boolean chunked = false;
			for (String h; (h = line(in)).length() > 0;) {
				chunked |= h.toLowerCase(Locale.US).matches("transfer-encoding:.*chunked.*");
			}
			if (!statusLine.matches("HTTP/\\S+ 200\\b.*")) {
				throw new IOException(conf.host + path + ": " + statusLine);
			}
			BufferedReader lines = new BufferedReader(new InputStreamReader(chunked ? dechunk(in) : in, "UTF-8"));
			synchronized (this) {
				if (gen != generation || status == STOP_PENDING) {
					s.close();
					return false;
				}
				socket = s;
				reader = lines;
				status = CONNECTED;
			}
			return true;
		} catch (Exception e) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
			if (gen == generation) {
				conf.iConnCallback.onFail(e.toString());
			}
			return false;
		}
	}

	/** One header or chunk-size line, without its line end. */
	private static String line(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c; (c = in.read()) != '\n';) {
			if (c < 0) {
				throw new EOFException();
			}
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	/** The body of a chunked reply, chunk by chunk as it arrives. */
	private static InputStream dechunk(final InputStream in) {
		return new InputStream() {
			int left;
			boolean end;

			public int read(byte[] b, int off, int len) throws IOException {
				if (left == 0 && !end) {
					String size = line(in);
					if (size.length() == 0) {
						size = line(in);
					}
					left = Integer.parseInt(size.split(";")[0].trim(), 16);
					end = left == 0;
				}
				if (end) {
					return -1;
				}
				int n = in.read(b, off, Math.min(len, left));
				if (n > 0) {
					left -= n;
				}
				return n;
			}

			public int read() throws IOException {
				byte[] one = new byte[1];
				return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
			}
		};
	}

	private void read(int gen, BufferedReader in) {
		try {
			for (String line; gen == generation && status == COMET && (line = in.readLine()) != null;) {
				if (line.trim().length() > 0) {
					deliver(line);
				}
			}
		} catch (IOException e) {
		}
		synchronized (this) {
			if (gen != generation) {
				return;
			}
			close();
		}
		if (status == STOP_PENDING) {
			status = STOP;
			conf.iConnCallback.onStop();
			return;
		}
		status = DISCONNECT;
		conf.iConnCallback.onDisconnect();
		reconnect(gen);
	}

	/** On the current thread, which stays ICometPub.thread while it waits. */
	private void reconnect(int gen) {
		while (gen == generation && status != STOP_PENDING) {
			mReconnTimes++;
			if (!conf.iConnCallback.onReconnect(mReconnTimes)) {
				return;
			}
			try {
				Thread.sleep(Math.min(mReconnTimes, 12) * 5000L);
			} catch (InterruptedException e) {
				break;
			}
			if (open(gen)) {
				int times = mReconnTimes;
				mReconnTimes = 0;
				conf.iConnCallback.onReconnectSuccess(times);
				return;
			}
		}
		if (gen == generation && status == STOP_PENDING) {
			status = STOP;
			conf.iConnCallback.onStop();
		}
	}

	private void deliver(String line) {
		ICometCallback callback = conf.iCometCallback;
		Message msg = new Message();
		try {
			JSONObject o = new JSONObject(line);
			msg.type = o.optString("type");
			msg.cname = o.optString("cname");
			msg.seq = o.optString("seq");
			msg.content = o.optString("content");
		} catch (JSONException e) {
			callback.onMsgFormatError();
			return;
		}
		callback.onMsgArrived(msg);
		if ("data".equals(msg.type)) {
			try {
				channel.seq = Integer.parseInt(msg.seq) + 1;
			} catch (NumberFormatException e) {
			}
			Message.Content content = new Message.Content();
			try {
				JSONObject o = new JSONObject(msg.content);
				content.time = o.optString("time");
				content.from = o.optString("from");
				content.id = o.optString("id");
				content.text = o.optString("text");
			} catch (JSONException e) {
				content.text = msg.content;
			}
			callback.onDataMsgArrived(content);
		} else if (!"noop".equals(msg.type)) {
			callback.onErrorMsgArrived(msg);
		}
	}

	private void start(Runnable r) {
		thread = new Thread(r, "icomet");
		thread.setDaemon(true);
		thread.start();
	}

	private void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
		socket = null;
		reader = null;
	}
}
