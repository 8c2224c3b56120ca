package com.kyleduo.icomet;

/** Stand-in for the iComet client's ChannelAllocator: gives ICometPub.prepare the channel. */
public interface ChannelAllocator {
	Channel allocate();
}
