/*
 * Checks DatabaseHandler and UserFunction directly, with no screen involved. It covers how
 * unlocking treats virtual and real groups, when removing a locked app gives back its group, how
 * favourites report lock state, and the default and saved timer intervals. Groups are written
 * through Apps.group with an end time one minute ahead.
 */
package com.cyrolin.zee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.cyrolin.zee.other.DatabaseHandler;
import com.cyrolin.zee.other.UserFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	private final DatabaseHandler db = Apps.db();
	private static final long LATER = System.currentTimeMillis() + 60000;

	@Test
	public void unlockDeletesAVirtualGroupAndKeepsARealOneAsNull() {
		// A virtual group with status 0 and a real group with status 1, both locked with mode 1.
		int virtual = Apps.group("", 0, "lock", 1, LATER, "com.example.chat");
		int real = Apps.group("Work", 1, "lock", 1, LATER, "com.example.notes");
		assertEquals(1, db.getGroupStatus(real));
		// Removing a virtual group is expected to delete its rows. A real group stays, with
		// lockstatus "null", status 0 and its app list, and its app no longer counts as locked.
		db.removeGroupRow(virtual);
		db.removeGroupRow(real);
		assertTrue(db.retreiveGroupRow(virtual).isEmpty());
		assertEquals("", db.retreiveApps(virtual));
		assertEquals("null", db.retreiveGroupRow(real).get("lockstatus"));
		assertEquals(0, db.getGroupStatus(real));
		assertEquals("notes", db.retreiveApps(real));
		assertEquals(0, db.getAppStatus("com.example.notes"));
		// The locked list is empty, yet the kept real group still appears among the real groups.
		assertEquals(0, db.retrieveLockedApps().getStringArrayList("app_names").size());
		assertEquals("Work", db.retreiveRealGroups().get(0).getGroupName());
	}

	@Test
	public void removeFromLockedGivesTheGroupOnlyWhenItsLastAppGoes() {
		int id = Apps.group("", 0, "lock", 1, LATER, "com.example.chat", "com.example.notes");
		// removeFromLocked gives 0 while other apps remain in the group, and the group id once the
		// last one goes.
		assertEquals(0, db.removeFromLocked("com.example.chat"));
		assertEquals(0, db.getAppStatus("com.example.chat"));
		assertEquals(1, db.getAppStatus("com.example.notes"));
		assertEquals(id, db.removeFromLocked("com.example.notes"));
	}

	@Test
	public void favouritesAreLockedWhileTheyHaveALockedRow() {
		db.insertFavouriteApps("Chat", "com.example.chat", "Third Party Application");
		db.insertFavouriteApps("Notes", "com.example.notes", "Third Party Application");
		int real = Apps.group("Work", 1, "lock", 1, LATER, "com.example.notes");
		db.removeGroupRow(real);
		Bundle favourites = db.retrieveFavouriteApps();
		assertEquals(Arrays.asList("Chat", "Notes"), favourites.getStringArrayList("app_names"));
		// A kept row of an unlocked real group still counts
		assertEquals(Arrays.asList("false", "true"), favourites.getStringArrayList("app_status"));
		// Removal takes the app name, not the package, and the test expects 1 back.
		assertEquals(1, db.removeFromFavourite("Chat"));
		assertEquals(0, db.checkIsInFavourite("com.example.chat"));
	}

	@Test
	public void intervalsDefaultTo25And5MinutesAndSaveApart() {
		UserFunction user = new UserFunction(RuntimeEnvironment.getApplication());
		// With nothing saved, "all" gives the lock and break intervals as hour and minute strings,
		// 0:25 and 0:05. "break" fills only the first two slots and leaves the rest null.
		assertEquals(Arrays.asList("0", "25", "0", "5"), Arrays.asList(user.getTimeIntervalSharedPreference("all")));
		assertEquals(Arrays.asList("0", "5", null, null), Arrays.asList(user.getTimeIntervalSharedPreference("break")));
		// The first entry picks what to save. "time" with "break" stores a break of 00 hours 15
		// minutes, read back as the strings given. "password" stores its value under that key in
		// STORED_DETAILS.
		user.saveValuesToSharedPreference(new String[] { "time", "break", "00", "15" });
		user.saveValuesToSharedPreference(new String[] { "password", "1234" });
		assertEquals(Arrays.asList("0", "25", "00", "15"), Arrays.asList(user.getTimeIntervalSharedPreference("all")));
		assertEquals("1234", RuntimeEnvironment.getApplication().getSharedPreferences("STORED_DETAILS", 0)
				.getString("password", null));
	}
}
