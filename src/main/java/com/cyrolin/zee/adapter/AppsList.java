/*
 * Holds one app row for the locked and favourites lists: icon, label, package, type text and
 * whether the app is locked. All of these are set once in the constructor and read back through
 * getters.
 */
package com.cyrolin.zee.adapter;

import android.graphics.drawable.Drawable;

/**
 * One app row of the locked and favourites lists; appUsed holds the app type text.
 */
public class AppsList {
	private Drawable drawable;
	private String appName;
	private String packageName;
	private String appUsed;
	/**
	 * The list tests expect false here for an app whose group is on break.
	 */
	private boolean lockStatus;

	public AppsList(Drawable drawable, String appName, String packageName,
			String appUsed, boolean lockStatus) {
		this.drawable = drawable;
		this.appName = appName;
		this.packageName = packageName;
		this.appUsed = appUsed;
		this.lockStatus = lockStatus;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAppUsed() {
		return appUsed;
	}

	public boolean getLockStatus() {
		return lockStatus;
	}
}
