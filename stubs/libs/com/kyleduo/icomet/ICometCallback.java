package com.kyleduo.icomet;

import com.kyleduo.icomet.message.Message;

/** Stand-in for the iComet client's ICometCallback: messages of the stream, on the reader thread. */
public interface ICometCallback {
	/** The content of a "data" message. */
	void onDataMsgArrived(Message.Content content);

	/** Every message, before it is handled by type. */
	void onMsgArrived(Message msg);

	/** A message whose type is an error code ("401", "429", ...). */
	void onErrorMsgArrived(Message msg);

	/** A line that is not a JSON message. */
	void onMsgFormatError();
}
