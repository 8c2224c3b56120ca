package com.ralverex.jtuisong;

/**
 * Shared constants: server addresses, broadcast action and the extra keys used for push messages.
 */
public class JtuiSongInfo {

	public final static String serverURLString = "http://push.example:8888";

	public final static String NEWSACTION = "com.ralverex.jtuisong.news.action";


	public final static String MYMSG = "MYMSG";

	public final static String NEWSINFO  = "message";
	public final static String NEWSINFOID  = "messageID";
	public final static String MYMSGEXT = "MYMSGEXT";
	
		public final static String PING_STRING  =  "203.0.113.20";
		/**
		 * The channel id is appended directly after "chanelid=".
		 */
		public final static String SubURLString = "http://203.0.113.20:2080/subs?chanelid=";
}
