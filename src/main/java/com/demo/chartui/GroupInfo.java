/*
 * Serializable holder for one group's fields. GropInfoActivity fills it from the "groupinfo" JSON
 * object and reads it to build the header and the chat intent.
 */
package com.demo.chartui;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupInfo implements Serializable {
	private String appkey;
	/**
	 * Creator's tag; the activity compares it with the current user name plus "_tag" to decide
	 * ownership.
	 */
	private String cusertag;
	private Integer gid;// 群id
	private String id;
	/**
	 * The chat user name is derived from this by dropping its last four characters.
	 */
	private String grouptag;// 群tag
	/**
	 * Path relative to the image server; the activity prefixes the server address before loading
	 * it.
	 */
	private String pic;
	/**
	 * Set to 50 by the activity, not taken from the server reply.
	 */
	private int maxcount;
	private String info;
	private String gname;

	private ArrayList<ContactMsg> groupuserArrayList;

	public ArrayList<ContactMsg> getGroupuserArrayList() {
		return groupuserArrayList;
	}

	public void setGroupuserArrayList(
			ArrayList<ContactMsg> groupuserArrayList) {
		this.groupuserArrayList = groupuserArrayList;
	}

	public Integer getGid() {
		return gid;
	}

	public void setGid(Integer gid) {
		this.gid = gid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCusertag() {
		return cusertag;
	}

	public void setCusertag(String cusertag) {
		this.cusertag = cusertag;
	}

	public String getGrouptag() {
		return grouptag;
	}

	public void setGrouptag(String grouptag) {
		this.grouptag = grouptag;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getMaxcount() {
		return maxcount;
	}

	public void setMaxcount(int maxcount) {
		this.maxcount = maxcount;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

}
