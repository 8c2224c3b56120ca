/*
 * Holds one activity row as plain fields set one at a time; nothing is checked or derived, so each
 * field reads null, or 0 for hours, until its setter is called.
 */
package data;

/**
 * An activity the user applied to or joined: name, start time, manager, hours.
 */
public class ActUserInfo {
	private String name;
	private String startTime;
	private String activityManager;
	private double hours;

	public void setName(String name) {
		this.name = name;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setActivityManager(String activityManager) {
		this.activityManager = activityManager;
	}

	public void setHours(double hours) {
		this.hours = hours;
	}

	public String getName() {
		return name;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getActivityManager() {
		return activityManager;
	}

	public double getHours() {
		return hours;
	}
}
