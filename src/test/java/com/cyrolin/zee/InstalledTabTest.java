/*
 * Drives the installed tab of HomeActivity: listing launcher apps, checking and locking rows,
 * adding favourites and named groups, and the strict lock's end-time alert. setUp makes any
 * AsyncTask the screen starts finish before the test goes on. show() builds the activity and taps
 * the tab; open() also lays the list out. row() searches child views by label, so it only finds
 * rows that have been laid out.
 */
package com.cyrolin.zee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolin.zee.group.EntryItem;
import com.cyrolin.zee.group.HeaderItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class InstalledTabTest {

	private HomeActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Apps.install("com.example.notes", "Notes");
		Apps.install("com.example.chat", "Chat");
	}

	private ActivityController<HomeActivity> open() {
		ActivityController<HomeActivity> home = show();
		Apps.layout(list);
		return home;
	}

	/** Opens the installed tab and leaves its rows to the window's own layout. */
	private ActivityController<HomeActivity> show() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		activity = home.get();
		activity.findViewById(R.id.b_tab_installed).performClick();
		list = (ListView) activity.findViewById(R.id.home_list_installed);
		return home;
	}

	private View row(String label) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (label.equals(((TextView) row.findViewById(R.id.listrow_tv_appName)).getText().toString())) {
				return row;
			}
		}
		// Failing with the label shows which row is missing, instead of a null view further on.
		throw new AssertionError(label + " not listed");
	}

	@Test
	public void listsLauncherAppsByLabelWithoutThisApp() {
		// Only Chat and Notes are listed, sorted by label, so the app under test is left out.
		open();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Chat", ((ResolveInfo) list.getAdapter().getItem(0)).loadLabel(activity.getPackageManager()));
		assertEquals("Notes", ((ResolveInfo) list.getAdapter().getItem(1)).loadLabel(activity.getPackageManager()));
		assertEquals(View.VISIBLE, row("Chat").findViewById(R.id.listrow_cb).getVisibility());
	}

	@Test
	public void firstShowHidesThisAppAndLocksTheLastRowShown() {
		// Zulu Tasks sorts last, so it is the last row shown.
		Apps.install("com.example.tasks", "Zulu Tasks");
		show();
		// Only the window's own layout binds the rows, as on a first show
		Apps.idle();
		String[] shown = new String[list.getChildCount()];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = ((TextView) list.getChildAt(i).findViewById(R.id.listrow_tv_appName)).getText().toString();
		}
		assertEquals("[Chat, Notes, Zulu Tasks]", Arrays.toString(shown));
		// Row 2 is Zulu Tasks. Checking it and locking must store Tasks as locked.
		list.getChildAt(2).findViewById(R.id.listrow_cb).performClick();
		activity.findViewById(R.id.home_b_lock).performClick();
		assertEquals(1, Apps.db().getAppStatus("com.example.tasks"));
	}

	@Test
	public void locksTheCheckedAppsForTheLockInterval() {
		open();
		row("Notes").findViewById(R.id.listrow_cb).performClick();
		// The strict radio button makes the stored lock mode 0.
		activity.findViewById(R.id.home_rb_strict).performClick();
		long before = System.currentTimeMillis();
		activity.findViewById(R.id.home_b_lock).performClick();

		assertEquals("Locked Successfully", Apps.toast());
		assertEquals(1, Apps.db().getAppStatus("com.example.notes"));
		assertEquals(0, Apps.db().getAppStatus("com.example.chat"));
		HashMap<String, String> details = Apps.db().getAppDetails("com.example.notes");
		assertEquals("0", details.get("lockmode"));
		long end = Long.parseLong(details.get("endTime"));
		// The end time must be about 25 minutes after the press, the default lock interval, with a
		// minute either side. The single alarm fires at that same end time.
		assertTrue(end >= before + 24 * 60000 && end <= before + 26 * 60000);
		ShadowAlarmManager alarms = Apps.alarms();
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(end, alarms.getNextScheduledAlarm().getTriggerAtMs());
		Apps.layout(list);
		// After a new layout, the Notes row shows its lock button.
		assertEquals(View.VISIBLE, row("Notes").findViewById(R.id.listrow_ib_lock).getVisibility());
	}

	@Test
	public void aCheckedRowReusedForALockedAppKeepsItsCheck() {
		// Notes is locked for a minute, so its row is bound differently from Chat's.
		Apps.group("", 0, "lock", 0, System.currentTimeMillis() + 60000, "com.example.notes");
		open();
		View chat = row("Chat");
		chat.findViewById(R.id.listrow_cb).performClick();
		// The list binds Chat's row to Notes, as on a scroll
		list.getAdapter().getView(1, chat, list);
		// The check stays with Chat even though its view now shows Notes, so the lock takes Chat.
		activity.findViewById(R.id.home_b_lock).performClick();
		assertEquals(1, Apps.db().getAppStatus("com.example.chat"));
	}

	@Test
	public void lockWithNothingCheckedSaysSo() {
		open();
		activity.findViewById(R.id.home_b_lock).performClick();
		// With nothing checked, only the toast appears and no locked row is written.
		assertEquals("No apps selected", Apps.toast());
		assertEquals(0, Apps.db().retrieveLockedApps().getStringArrayList("app_names").size());
	}

	@Test
	public void longPressAddsToFavouritesOnce() {
		open();
		for (int i = 0; i < 2; i++) {
			// The first long press adds Chat to favourites. The second finds it already there,
			// says so, and leaves a single favourite row.
			list.getOnItemLongClickListener().onItemLongClick(list, row("Chat"), 0, 0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		}
		assertEquals("Chat Already in Favorites", Apps.toast());
		assertEquals(1, Apps.db().checkIsInFavourite("com.example.chat"));
	}

	@Test
	public void checkedAppsGoIntoANamedGroup() {
		open();
		row("Chat").findViewById(R.id.listrow_cb).performClick();
		// The more dialog offers schedule, which only toasts, and group, which closes the dialog
		// and opens the group-name dialog.
		activity.findViewById(R.id.home_b_more).performClick();
		AlertDialog more = ShadowAlertDialog.getLatestAlertDialog();
		more.findViewById(R.id.addto_b_schedule).performClick();
		assertEquals("Coming soon !!.", Apps.toast());
		more.findViewById(R.id.addto_b_group).performClick();
		assertFalse(more.isShowing());

		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		// An empty name is refused with a toast and the dialog stays open; once a name is set, OK
		// closes it.
		name.findViewById(R.id.group_b_ok).performClick();
		assertEquals("Please enter a group name", Apps.toast());
		((EditText) name.findViewById(R.id.group_et_name)).setText("Work");
		name.findViewById(R.id.group_b_ok).performClick();
		assertFalse(name.isShowing());

		activity.findViewById(R.id.b_tab_favourite).performClick();
		activity.findViewById(R.id.pre_b_group).performClick();
		ListView groups = (ListView) activity.findViewById(R.id.pre_list_groups);
		assertEquals(View.VISIBLE, groups.getVisibility());
		assertEquals(2, groups.getAdapter().getCount());
		assertEquals("Work", ((HeaderItem) groups.getAdapter().getItem(0)).getTitle());
		// The group's entry carries the label Chat, while Apps.group stores the part of the
		// package after its last dot.
		assertEquals("Chat", ((EntryItem) groups.getAdapter().getItem(1)).appName);
		// A group is not a lock
		assertEquals(0, Apps.db().getAppStatus("com.example.chat"));
	}

	@Test
	public void strictLockButtonTellsWhenItEnds() {
		// The end time is tomorrow at 12:05, so the alert shows 12:05 pm. Pressing the button does
		// not unlock the app.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 5);
		Apps.group("", 0, "lock", 0, c.getTimeInMillis(), "com.example.notes");
		open();
		row("Notes").findViewById(R.id.listrow_ib_lock).performClick();
		ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Notes", alert.getTitle().toString());
		assertEquals("This will unlock at 12:05 pm", alert.getMessage().toString());
		assertEquals(1, Apps.db().getAppStatus("com.example.notes"));
	}

	@Test
	public void locksAfterComingBackToTheInstalledTab() {
		// After the activity is paused, stopped and brought back, checking Chat and locking must
		// still lock it.
		open().pause().stop().restart().start().resume();
		row("Chat").findViewById(R.id.listrow_cb).performClick();
		activity.findViewById(R.id.home_b_lock).performClick();
		assertEquals(1, Apps.db().getAppStatus("com.example.chat"));
	}
}
