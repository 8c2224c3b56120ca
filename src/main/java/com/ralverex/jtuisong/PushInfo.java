package com.ralverex.jtuisong;

/**
 * One received push event as the push service records it (table gpushtable in gpush.db), so the
 * same EventID is delivered only once.
 */
public class PushInfo {

	private long id;
	private int flag;
	private String msgtype;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}
}
