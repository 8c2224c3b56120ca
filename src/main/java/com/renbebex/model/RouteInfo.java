package com.renbebex.model;

/**
 * One step of a submission's status timeline: when it happened and what it was.
 */
public class RouteInfo {

	/**
	 * The time is kept as display text and is never parsed.
	 */
	private String time;
	private String info;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
