package com.cyrolin.zee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.cyrolin.zee.adapter.AppsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private HomeActivity start() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@Test
	public void lockedTabListsLockedAppsWithTheirState() {
		Apps.install("com.example.chat", "Chat");
		Apps.install("com.example.notes", "Notes");
		Apps.group("", 0, "lock", 0, System.currentTimeMillis() + 60000, "com.example.chat");
		int onBreak = Apps.group("", 0, "lock", 0, System.currentTimeMillis() + 60000, "com.example.notes");
		Apps.db().updateGroupRow(onBreak, "break", "0", "" + System.currentTimeMillis(), -1);
		HomeActivity activity = start();
		ListView list = (ListView) activity.findViewById(R.id.home_list_locked);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		AppsList chat = (AppsList) list.getAdapter().getItem(0);
		AppsList notes = (AppsList) list.getAdapter().getItem(1);
		assertEquals("chat", chat.getAppName());
		assertTrue(chat.getLockStatus());
		assertFalse(notes.getLockStatus());
	}
}
