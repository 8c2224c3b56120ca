package com.kyleduo.icomet;

/** Stand-in for the iComet client's IConnCallback: the connection's life, on the client's threads. */
public interface IConnCallback {
	void onFail(String msg);

	/** Connected the first time; call comet() to read. */
	void onSuccess();

	/** The stream ended or broke; a reconnect follows if onReconnect allows it. */
	void onDisconnect();

	/** The stream was stopped by stopComet/stopConnect. */
	void onStop();

	/** Before reconnect attempt number times: true lets the client keep retrying, false gives up. */
	boolean onReconnect(int times);

	/** Connected again after times attempts; call comet() to read. */
	void onReconnectSuccess(int times);
}
