package model;

import java.io.Serializable;

import data.ActData;

/**
 * What one page of a pager shows, passed to its fragment: either a news column (lanmu) and its tab
 * name, or one activity with its place (index of count) among the activities.
 */
public class Navigation implements Serializable {

	/**
	 * Fixed at 1, so serialized objects stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String lanmu;
	private String name;
	private int count;
	private int index;
	private ActData actData;

	public Navigation(String lanmu, String name) {
		this.lanmu = lanmu;
		this.name = name;
	}

	/**
	 * Activity pages leave lanmu and name null. Column pages leave count and index at 0 and
	 * actData null.
	 */
	public Navigation(int count, int index, ActData actData) {
		this.count = count;
		this.index = index;
		this.actData = actData;
	}

	public String getLanmu() {
		return lanmu;
	}

	public int getCount() {
		return count;
	}

	public int getIndex() {
		return index;
	}

	public ActData getActData() {
		return actData;
	}
}
