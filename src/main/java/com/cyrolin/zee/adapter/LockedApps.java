/*
 * Carries one app of a lock group between callers and DatabaseHandler. The six-argument
 * constructor fills the fields shared by every app of a group. The setters then add the per-app
 * name, package and type. Start and end times are strings of epoch milliseconds, as the test
 * helper builds them.
 */
package com.cyrolin.zee.adapter;

/**
 * One app of a group as DatabaseHandler stores it: the group fields go to the groups table and the
 * app fields to the locked table.
 */
public class LockedApps {
	private String appName;
	private String packageName;
	private String appType;
	private int groupId;
	private String groupName;
	private String startTime;
	private String endTime;
	/**
	 * The tests pass 1 for the light lock, which is unlocked by answering questions, and 0 for the
	 * strict lock chosen with the strict radio button.
	 */
	private int lockMode;
	/**
	 * Text rather than a flag: the tests use "lock", "break" and "null", the last for a kept real
	 * group that is not locked.
	 */
	private String lockStatus;
	/**
	 * 1 marks a real, named group and 0 a virtual one. It has no setter, so only the constructor
	 * sets it.
	 */
	private int groupStatus;

	public LockedApps() {

	}

	public LockedApps(String groupName, String startTime, String endTime,
			int lockMode, String lockStatus, int groupStatus) {
		this.groupName = groupName;
		this.startTime = startTime;
		this.endTime = endTime;
		this.lockMode = lockMode;
		this.lockStatus = lockStatus;
		this.groupStatus = groupStatus;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getLockMode() {
		return lockMode;
	}

	public void setLockMode(int lockMode) {
		this.lockMode = lockMode;
	}

	public String getLockStatus() {
		return lockStatus;
	}

	public void setLockStatus(String lockStatus) {
		this.lockStatus = lockStatus;
	}

	public int getGroupStatus() {
		return groupStatus;
	}
}
