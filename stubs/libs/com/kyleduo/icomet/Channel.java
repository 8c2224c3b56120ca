package com.kyleduo.icomet;

/** Stand-in for the iComet client's Channel: the channel to subscribe (see ICometPub). */
public class Channel {
	public String cname;
	/** Number of the next message wanted; the client advances it as messages arrive. */
	public int seq;
	public String token;
}
