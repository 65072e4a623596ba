package com.cyrolin.zee.group;

/**
 * Header row of the grouped app list: the group's name and its id in the groups table.
 */
public class HeaderItem implements Item {
	private final String title;
	private final int groupId;

	public HeaderItem(String title, int groupId) {
		this.title = title;
		this.groupId = groupId;
	}

	public String getTitle() {
		return title;
	}

	public int getGroupId() {
		return groupId;
	}

	@Override
	public boolean isHeader() {
		return true;
	}
}
