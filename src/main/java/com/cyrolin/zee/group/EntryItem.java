/*
 * Holds one app row of a group list (name, usage text, icon and owning group id) and reports
 * itself as a non-header row.
 */
package com.cyrolin.zee.group;

import android.graphics.drawable.Drawable;

public class EntryItem implements Item {
	public final String appName;
	public final String appUsed;
	public final Drawable appIcon;
	public final int groupid;

	public EntryItem(int groupid, String appName, String appUsed,
			Drawable appIcon) {
		this.groupid = groupid;
		this.appName = appName;
		this.appUsed = appUsed;
		this.appIcon = appIcon;
	}

	@Override
	public boolean isHeader() {
		return false;
	}
}
