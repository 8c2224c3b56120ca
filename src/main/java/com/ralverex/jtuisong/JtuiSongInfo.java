/*
 * Holds the push client's shared constants: the server address taken from net.IntelComInfo, the
 * broadcast action and extra keys, the host name the heartbeat pings, and the subscription URL
 * prefix.
 */
package com.ralverex.jtuisong;

public class JtuiSongInfo {

	public final static String serverURLString = net.IntelComInfo.SERVER;

	public final static String NEWSACTION = "com.ralverex.jtuisong.news.action";


	public final static String MYMSG = "MYMSG";

	public final static String NEWSINFO  = "message";
	public final static String NEWSINFOID  = "messageID";
	public final static String MYMSGEXT = "MYMSGEXT";
	
		public final static String PING_STRING  =  java.net.URI.create(net.IntelComInfo.SERVER).getHost();
		public final static String SubURLString = net.IntelComInfo.SERVER + "/subs?chanelid=";
}
