package com.demo.chartui;

import java.io.Serializable;
import java.util.List;

/**
 * One conversation of the message list: the other side and its chat records.
 */
public class MyMessage implements Serializable {
	private ContactMsg contactMsg;
	/**
	 * Records are oldest first, so the last is the newest; may be null or empty, which lists show
	 * as no message.
	 */
	private List<Message> list;

	public ContactMsg getContactMsg() {
		return contactMsg;
	}
	public void setContactMsg(ContactMsg contactMsg) {
		this.contactMsg = contactMsg;
	}

	public List<Message> getList() {
		return list;
	}
	public void setList(List<Message> list) {
		this.list = list;
	}
}
