/*
 * Plain Serializable bean, so it can ride in Intent extras and bundles, with accessors only and no
 * checks.
 */
package com.demo.chartui;

import java.io.Serializable;

/**
 * A contact (a row of table contact) or a user found on the server.
 */
public class ContactMsg implements Serializable {
	/**
	 * Boxed, so it is null until setId; unboxing it before then throws NullPointerException.
	 */
	private Integer id;
	private String head;
	private String userName;
	private String nickName;
	private String wwid;
	/**
	 * MyMsgAdapter shows this as the conversation time, and null as empty text.
	 */
	private String time;
	private int myfrd;
	/**
	 * Null until set; using it directly in a condition before then throws NullPointerException.
	 */
	private Boolean checkBoolean;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getWwid() {
		return wwid;
	}
	public void setWwid(String wwid) {
		this.wwid = wwid;
	}

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

	public int getMyfrd() {
		return myfrd;
	}
	public void setMyfrd(int myfrd) {
		this.myfrd = myfrd;
	}

	public Boolean getCheckBoolean() {
		return checkBoolean;
	}
	public void setCheckBoolean(Boolean checkBoolean) {
		this.checkBoolean = checkBoolean;
	}
}
