package server;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the push hosts of com.ralverex.jtuisong: every event is kept per channel (a user's
 * "<phone>_<vid>_tag", a group member's tag, or the package name for news) and handed out by the
 * three transports the app reads: EventSync.jhtml (offline catch-up), the iComet stream and the
 * long-poll /subs.
 */
class Push {
	static final String PACKAGE = "net.huke.renritix.pugongying";

	/** One event on one channel: id is the EventID, seq counts the channel's events from 1. */
	private static class Ev {
		long id;
		int seq;
		String channel, json, time = Pages.now();
	}

	private static final List<Ev> events = new ArrayList<Ev>();
	private static final Map<String, Long> subsDelivered = new HashMap<String, Long>();
	private static long lastId = 1000;

	/** Publishes {"message":{"EventID":id,"tt":tt,"EventContent":content}} on every channel given. */
	static synchronized long publish(String tt, JSONObject content, List<String> channels) throws Exception {
		long id = ++lastId;
		String json = new JSONObject().put("message",
				new JSONObject().put("EventID", id).put("tt", tt).put("EventContent", content)).toString();
		for (String c : channels) {
			Ev e = new Ev();
			e.id = id;
			e.channel = c;
			e.json = json;
			e.seq = 1;
			for (Ev o : events)
				if (o.channel.equals(c)) e.seq++;
			events.add(e);
		}
		Push.class.notifyAll();
		return id;
	}

	/** EventSync.jhtml: the events of the user's and the package's channel after EventID, oldest first. */
	static synchronized JSONObject sync(StandInServer.Req req) throws Exception {
		long after = 0;
		try {
			after = Long.parseLong(req.get("EventID").trim());
		} catch (NumberFormatException e) {
		}
		JSONArray infos = new JSONArray();
		for (Ev e : events)
			if (e.id > after && (e.channel.equals(req.get("username")) || e.channel.equals(req.get("packgename"))) && (after = e.id) > 0)
				infos.put(new JSONObject().put("message", new JSONObject().put("eventID", e.id).put("eventContent", e.json)));
		return new JSONObject().put("infos", infos);
	}

	/** Next event of the channel with seq above the given one, waiting up to ms; null when none came. */
	private static synchronized Ev next(String channel, int seq, long afterId, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			for (Ev e : events)
				if (e.channel.equals(channel) && e.seq > seq && e.id > afterId) return e;
			long left = end - System.currentTimeMillis();
			if (left <= 0) return null;
			Push.class.wait(left);
		}
	}

	/**
	 * GET /stream?cname=&seq=&token= : an endless answer (no length, ends when closed), one JSON line per event of the channel from the
	 * seq asked for ({"type":"data","cname":..,"seq":"N","content":"{\"time\":..,\"from\":..,\"id\":..,
	 * \"text\":\"<event JSON>\"}"}), as the iComet client stand-in reads it, and a
	 * {"type":"noop"} line when nothing came for 30 s; it ends when the client goes away.
	 */
	static void stream(OutputStream out, StandInServer.Req req) throws Exception {
		String cname = req.get("cname");
		int seq = 0; // the last seq handed out; the client asks for the next one it wants
		try {
			seq = Integer.parseInt(req.get("seq").trim()) - 1;
		} catch (NumberFormatException e) {
		}
		try {
			while (true) {
				Ev e = next(cname, seq, 0, 30000);
				JSONObject line = new JSONObject().put("cname", cname);
				if (e == null) line.put("type", "noop").put("seq", String.valueOf(seq));
				else {
					seq = e.seq;
					line.put("type", "data").put("seq", String.valueOf(seq)).put("content", new JSONObject().put("time", e.time)
							.put("from", "").put("id", String.valueOf(e.id)).put("text", e.json).toString());
				}
				out.write((line.toString() + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (IOException gone) {
			// the client closed the stream
		}
	}

	/**
	 * POST /subs with chanelid: held until the channel has an event not yet handed out this way,
	 * then answered with that one event (one line) and closed; "{}" after 110 s without one.
	 */
	static String subs(StandInServer.Req req) throws Exception {
		String channel = req.get("chanelid");
		Long done;
		synchronized (Push.class) {
			done = subsDelivered.get(channel);
		}
		Ev e = next(channel, 0, done == null ? 0 : done, 110000);
		if (e != null) synchronized (Push.class) {
			subsDelivered.put(channel, e.id);
		}
		return (e == null ? "{}" : e.json) + "\n";
	}
}
