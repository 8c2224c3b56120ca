package com.kyleduo.icomet;

/** Stand-in for the iComet client's ICometConf: where and how ICometPub connects. */
public class ICometConf {
	public String host;
	public String port;
	/** Path of the stream on the server, without the leading slash. */
	public String url;
	public ChannelAllocator channelAllocator;
	public ICometCallback iCometCallback;
	public IConnCallback iConnCallback;
}
