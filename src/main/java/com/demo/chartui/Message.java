/*
 * Serializable bean holding a chatRecords row plus per-row sending state; it has only accessors,
 * with no checks, and every field starts at null or 0 until set.
 */
package com.demo.chartui;

import java.io.Serializable;

/**
 * One chat record (a row of table chatRecords): msgType "1" is text in body, other types carry the file address in body.
 */
public class Message implements Serializable {
	private long id;
	/**
	 * Compared as text: MyMsgAdapter shows "2" as a voice label, "3" as a picture label, and any
	 * other value as the body.
	 */
	private String msgType;
	private String sender;
	private String receiver;
	private String senderNick;
	private String receiveNick;
	private String sendTime;
	private String head;
	private String otherHead;
	/**
	 * Kept as a String, so arithmetic on it must parse it first.
	 */
	private String voiceTime;
	/**
	 * Shown directly in the conversation list only when msgType is neither "2" nor "3".
	 */
	private String body;
	private String localvoiceString;
	private String path;
	/**
	 * This field and the next two are plain ints that default to 0 until set.
	 */
	private int send;
	private int hasRead;
	private int mysendok;
	/**
	 * A long that starts at 0; nothing here limits its range.
	 */
	private long percent;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getSenderNick() {
		return senderNick;
	}
	public void setSenderNick(String senderNick) {
		this.senderNick = senderNick;
	}

	public String getReceiveNick() {
		return receiveNick;
	}
	public void setReceiveNick(String receiveNick) {
		this.receiveNick = receiveNick;
	}

	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}

	public String getOtherHead() {
		return otherHead;
	}
	public void setOtherHead(String otherHead) {
		this.otherHead = otherHead;
	}

	public String getVoiceTime() {
		return voiceTime;
	}
	public void setVoiceTime(String voiceTime) {
		this.voiceTime = voiceTime;
	}

	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}

	public String getLocalvoiceString() {
		return localvoiceString;
	}
	public void setLocalvoiceString(String localvoiceString) {
		this.localvoiceString = localvoiceString;
	}

	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}

	public int getSend() {
		return send;
	}
	public void setSend(int send) {
		this.send = send;
	}

	public int getHasRead() {
		return hasRead;
	}
	public void setHasRead(int hasRead) {
		this.hasRead = hasRead;
	}

	public int getMysendok() {
		return mysendok;
	}
	public void setMysendok(int mysendok) {
		this.mysendok = mysendok;
	}

	public long getPercent() {
		return percent;
	}
	public void setPercent(long percent) {
		this.percent = percent;
	}
}
