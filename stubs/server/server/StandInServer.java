package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stands in for the app's backend server (all of net.IntelComInfo's addresses and the push hosts of
 * com.ralverex.jtuisong): one plain-socket HTTP/1.1 server on 127.0.0.1 that answers the form POSTs with JSON, serves
 * the HTML pages, stored files and the three push transports (EventSync, the iComet stream, /subs).
 * Data lives in memory ({@link Pages}); the protocol is the one the app's callers speak.
 */
public class StandInServer {
	private static ServerSocket server;
	static final Pages pages = new Pages();

	/**
	 * Starts on 127.0.0.1:port (0 = a free port) and points the app at it, unless one already runs in
	 * this JVM (the mark "pugongying.standin" holds for every class loader, Robolectric's too).
	 */
	public static synchronized String start(int port) throws IOException {
		if (System.getProperty("pugongying.standin") == null) {
			server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
			Thread t = new Thread(() -> {
				while (true) {
					try {
						Socket s = server.accept();
						Thread c = new Thread(() -> serve(s), "stand-in-server");
						c.setDaemon(true);
						c.start();
					} catch (IOException e) {
						return;
					}
				}
			}, "stand-in-server-accept");
			t.setDaemon(true);
			t.start();
			System.setProperty("pugongying.server", "http://127.0.0.1:" + server.getLocalPort());
			System.setProperty("pugongying.standin", "started");
		}
		return System.getProperty("pugongying.server");
	}

	public static void main(String[] args) throws Exception {
		System.out.println("stand-in server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8888));
		Thread.currentThread().join();
	}

	/** One request: text fields by name (every value kept, in order) and the uploaded files. */
	static class Req {
		final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		final List<String[]> fileNames = new ArrayList<String[]>();
		final List<byte[]> fileData = new ArrayList<byte[]>();

		/** The last value sent under the name, "" when absent. */
		String get(String name) {
			List<String> v = params.get(name);
			return v == null ? "" : v.get(v.size() - 1);
		}

		void add(String name, String value) {
			List<String> v = params.get(name);
			if (v == null) params.put(name, v = new ArrayList<String>());
			v.add(value);
		}
	}

	/** One request per connection: request line, headers, body (by length or chunked); answered, then closed. */
	private static void serve(Socket socket) {
		InputStream in = null;
		try {
			in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			String[] line = readLine(in).split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			for (String h; !(h = readLine(in)).isEmpty();)
				if (h.indexOf(':') > 0) headers.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(), h.substring(h.indexOf(':') + 1).trim());
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
				for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in))
					copy(in, body, n);
				while (!readLine(in).isEmpty());
			} else if (headers.containsKey("content-length")) {
				copy(in, body, Integer.parseInt(headers.get("content-length")));
			}
			String target = line.length > 1 ? line[1] : "/";
			int q = target.indexOf('?');
			// "//upload/a.jpg" (a base ending in "/" plus a path starting with one) is "/upload/a.jpg"
			String path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), "UTF-8").replaceAll("/+", "/");
			String page = path.substring(1);
			Req req = new Req();
			if (q >= 0) parseForm(req, target.substring(q + 1));
			String type = headers.get("content-type");
			if (type != null && type.startsWith("multipart/form-data")) parseMultipart(req, body.toByteArray(), type);
			else parseForm(req, new String(body.toByteArray(), StandardCharsets.UTF_8));
			try {
				if (page.equals("stream")) {
					out.write("HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=UTF-8\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8));
					Push.stream(out, req);
				} else if (page.equals("subs")) {
					send(out, 200, "application/json; charset=UTF-8", Push.subs(req));
				} else if (page.equals("EventSync.jhtml")) {
					send(out, 200, "application/json; charset=UTF-8", Push.sync(req).toString());
				} else if (pages.file(path) != null) {
					send(out, 200, contentType(path), pages.file(path));
				} else {
					String html = pages.html(page, req);
					JSONObject reply = html == null ? pages.json(page, req) : null;
					if (html != null) send(out, 200, "text/html; charset=UTF-8", html);
					else if (reply != null) send(out, 200, "application/json; charset=UTF-8", reply.toString());
					else send(out, 404, "text/plain; charset=UTF-8", "no such page: " + page);
				}
			} catch (Exception e) {
				e.printStackTrace();
				send(out, 500, "text/plain; charset=UTF-8", String.valueOf(e));
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			try {
				// read what the client still sends (the /subs client adds a stray CRLF) so that closing
				// with unread bytes does not reset the connection before the answer is read
				socket.shutdownOutput();
				socket.setSoTimeout(2000);
				while (in != null && in.read() >= 0);
			} catch (IOException e) {
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n';) {
			if (c < 0) throw new EOFException();
			if (c != '\r') b.write(c);
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void copy(InputStream in, OutputStream out, int n) throws IOException {
		byte[] buf = new byte[8192];
		for (int r; n > 0 && (r = in.read(buf, 0, Math.min(n, buf.length))) > 0; n -= r)
			out.write(buf, 0, r);
	}

	static void send(OutputStream out, int status, String type, String text) throws IOException {
		send(out, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	/** A whole answer with its Content-Length (spelt as the /subs reader looks for it), lines ended by CRLF. */
	static void send(OutputStream out, int status, String type, byte[] data) throws IOException {
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type + "\r\nContent-Length: " + data.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(data);
		out.flush();
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".amr")) return "audio/amr";
		if (p.endsWith(".mp4")) return "video/mp4";
		if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	/** name=value pairs; a bare name (a null value on the client) counts as "". */
	private static void parseForm(Req req, String form) throws IOException {
		for (String pair : form.split("&")) {
			if (pair.trim().isEmpty()) continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			req.add(URLDecoder.decode(name.trim(), "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	/** Text parts become fields; any part with a filename is an upload, whatever its field name. */
	private static void parseMultipart(Req req, byte[] body, String type) throws IOException {
		String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length + 2;
			int next = indexOf(body, sep, start);
			if (next < 0 || start > body.length) break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name"), filename = attr(head, "filename");
			if (filename != null) {
				req.fileNames.add(new String[] { name, filename });
				req.fileData.add(data);
			} else if (name != null) {
				req.add(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++)
				if (data[i + j] != pat[j]) continue outer;
			return i;
		}
		return -1;
	}
}
