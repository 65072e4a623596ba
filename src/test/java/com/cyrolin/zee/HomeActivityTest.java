/*
 * Drives HomeActivity under Robolectric through its locked, favourites and groups lists. Each test
 * writes groups with Apps.group; then open() builds the activity, taps the given tab buttons and
 * lays out the list they lead to. The test then clicks rows, dialogs and action items and checks
 * the database, toasts, alarms and adapter. Dialogs are reached as the latest one shown, so each
 * step acts on the dialog the previous click opened. Chat and Notes are installed before every
 * test, and each end time lies an hour ahead.
 */
package com.cyrolin.zee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ActionMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyrolin.zee.adapter.AppsList;
import com.cyrolin.zee.group.EntryItem;
import com.cyrolin.zee.group.HeaderItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private static final long LATER = System.currentTimeMillis() + 3600000;
	/**
	 * Set by open() so tests can press the activity's own buttons, such as home_b_lock.
	 */
	private HomeActivity activity;

	@Before
	public void setUp() {
		Apps.install("com.example.chat", "Chat");
		Apps.install("com.example.notes", "Notes");
	}

	/**
	 * With no buttons the locked list is returned. A pre_b_group tap switches to the groups list
	 * and any other tap to the favourites list, so the last button decides which list is laid out.
	 */
	private ListView open(int... buttons) {
		activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		int list = R.id.home_list_locked;
		for (int id : buttons) {
			activity.findViewById(id).performClick();
			list = id == R.id.pre_b_group ? R.id.pre_list_groups : R.id.pre_list_favourite;
		}
		ListView view = (ListView) activity.findViewById(list);
		Apps.layout(view);
		return view;
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks the answer with this text in the dialog's radio group and presses its Yes button. */
	private static void answer(int group, String text) {
		// The radio group is looked up in the dialog's custom view. A text that matches no button
		// clicks nothing, and Yes is still pressed.
		RadioGroup radios = (RadioGroup) shadowOf(dialog()).getView().findViewById(group);
		for (int i = 0; i < radios.getChildCount(); i++) {
			RadioButton button = (RadioButton) radios.getChildAt(i);
			if (button.getText().toString().equals(text)) {
				button.performClick();
			}
		}
		yes();
	}

	private static void yes() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles after Yes so the work the click posts to the main looper has run before the test
		// checks the result.
		Apps.idle();
	}

	@Test
	public void lockedTabListsLockedAppsWithTheirState() {
		// Both apps are locked with mode 0, then Notes is put on break through updateGroupRow. The
		// list is expected to show Chat as locked and Notes as not.
		Apps.group("", 0, "lock", 0, LATER, "com.example.chat");
		int onBreak = Apps.group("", 0, "lock", 0, LATER, "com.example.notes");
		Apps.db().updateGroupRow(onBreak, "break", "0", "" + LATER, -1);
		ListView list = open();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(((AppsList) list.getAdapter().getItem(0)).getLockStatus());
		assertFalse(((AppsList) list.getAdapter().getItem(1)).getLockStatus());
	}

	@Test
	public void lightLockUnlocksOnlyOnBothRightAnswers() {
		Apps.group("", 0, "lock", 1, LATER, "com.example.chat");
		ListView list = open();
		// The lock button of a mode 1 row asks the light-lock questions. Answering No to the first
		// is refused with a toast and leaves the app locked.
		list.getChildAt(0).findViewById(R.id.listrow_ib_lock).performClick();
		answer(R.id.light_rg1, "No, it can wait");
		assertEquals("Sorry!!! We are unable to unlock now", Apps.toast());
		assertEquals(1, Apps.db().getAppStatus("com.example.chat"));

		// Yes and then Keep it locked also leaves the app locked. Only Yes and then Unlock unlocks
		// it and drops the row from the list.
		list.getChildAt(0).findViewById(R.id.listrow_ib_lock).performClick();
		answer(R.id.light_rg1, "Yes");
		answer(R.id.light_rg2, "Keep it locked");
		assertEquals(1, Apps.db().getAppStatus("com.example.chat"));

		list.getChildAt(0).findViewById(R.id.listrow_ib_lock).performClick();
		answer(R.id.light_rg1, "Yes");
		answer(R.id.light_rg2, "Unlock");
		assertEquals(0, Apps.db().getAppStatus("com.example.chat"));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void selectedLockedAppsUnlockAndGoToFavourites() throws Exception {
		int chat = Apps.group("", 0, "lock", 0, LATER, "com.example.chat");
		Apps.db().updateGroupRow(chat, "break", "0", "" + LATER, -1);
		Apps.group("", 0, "lock", 0, LATER, "com.example.notes");
		ListView list = open();
		// Long-pressing Notes at row 1 starts the multiple-choice action mode. The favourites
		// action then shows a list dialog, and its first item adds only the picked app.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		actionItem(list, R.id.favourites);
		shadowOf(dialog()).clickOnItem(0);
		assertEquals(1, Apps.db().checkIsInFavourite("com.example.notes"));
		assertEquals(0, Apps.db().checkIsInFavourite("com.example.chat"));

		// Chat is on break, so choosing Unlock for it asks for a permanent unlock. Yes unlocks
		// Chat alone and leaves Notes locked.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		actionItem(list, R.id.unlock);
		assertEquals("Are you sure want permenantly unlock ?", shadowOf(dialog()).getMessage().toString());
		yes();
		assertEquals(0, Apps.db().getAppStatus("com.example.chat"));
		assertEquals(1, Apps.db().getAppStatus("com.example.notes"));
	}

	@Test
	public void favouritesActionAfterARowUnlockTakesThePickedApp() throws Exception {
		Apps.install("com.example.maps", "Maps");
		Apps.group("", 0, "lock", 1, LATER, "com.example.chat");
		Apps.group("", 0, "lock", 1, LATER, "com.example.notes");
		Apps.group("", 0, "lock", 1, LATER, "com.example.maps");
		ListView list = open();
		// Unlocking Chat through its row removes it, so after a new layout Maps sits at row 1,
		// where Notes was. The favourites action must then take Maps, not Notes.
		list.getChildAt(0).findViewById(R.id.listrow_ib_lock).performClick();
		answer(R.id.light_rg1, "Yes");
		answer(R.id.light_rg2, "Unlock");
		Apps.layout(list);
		assertEquals("maps", ((AppsList) list.getAdapter().getItem(1)).getAppName());
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		actionItem(list, R.id.favourites);
		shadowOf(dialog()).clickOnItem(0);
		assertEquals(1, Apps.db().checkIsInFavourite("com.example.maps"));
		assertEquals(0, Apps.db().checkIsInFavourite("com.example.notes"));
	}

	/** Taps an item of the locked list's action bar. */
	private static void actionItem(ListView list, int id) throws Exception {
		// The multi-choice callback and the current action mode are private fields of AbsListView.
		// They are read by reflection so onActionItemClicked can be called as a tap on the action
		// bar would call it.
		Field callback = AbsListView.class.getDeclaredField("mMultiChoiceModeCallback");
		Field mode = AbsListView.class.getDeclaredField("mChoiceActionMode");
		callback.setAccessible(true);
		mode.setAccessible(true);
		((AbsListView.MultiChoiceModeListener) callback.get(list))
				.onActionItemClicked((ActionMode) mode.get(list), new RoboMenuItem(id));
	}

	@Test
	public void favouritesListTheirLockStateAndLockTheChecked() {
		Apps.db().insertFavouriteApps("Chat", "com.example.chat", "Third Party Application");
		Apps.db().insertFavouriteApps("Notes", "com.example.notes", "Third Party Application");
		// Notes has a lock row and Chat has none, so only Notes shows as locked, with its lock
		// button visible.
		Apps.group("", 0, "lock", 0, LATER, "com.example.notes");
		ListView list = open(R.id.b_tab_favourite);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		assertFalse(((AppsList) list.getAdapter().getItem(0)).getLockStatus());
		assertTrue(((AppsList) list.getAdapter().getItem(1)).getLockStatus());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.listrow_ib_lock).getVisibility());

		// Checking Chat and pressing the lock button locks it and schedules exactly one alarm.
		list.getChildAt(0).findViewById(R.id.listrow_cb).performClick();
		activity.findViewById(R.id.home_b_lock).performClick();
		assertEquals(1, Apps.db().getAppStatus("com.example.chat"));
		assertEquals(1, Apps.alarms().getScheduledAlarms().size());
	}

	@Test
	public void favouriteOnBreakUnlocksPermanently() {
		Apps.db().insertFavouriteApps("Notes", "com.example.notes", "Third Party Application");
		int notes = Apps.group("", 0, "lock", 0, LATER, "com.example.notes");
		// Notes is on break, so its lock button asks for a permanent unlock. Yes removes its
		// virtual group entirely.
		Apps.db().updateGroupRow(notes, "break", "0", "" + LATER, -1);
		ListView list = open(R.id.b_tab_favourite);
		list.getChildAt(0).findViewById(R.id.listrow_ib_lock).performClick();
		assertEquals("Are you sure want permenantly unlock ?", shadowOf(dialog()).getMessage().toString());
		yes();
		assertEquals(0, Apps.db().getAppStatus("com.example.notes"));
		assertTrue(Apps.db().retreiveGroupRow(notes).isEmpty());
	}

	@Test
	public void longPressRemovesAFavourite() {
		Apps.db().insertFavouriteApps("Chat", "com.example.chat", "Third Party Application");
		Apps.db().insertFavouriteApps("Notes", "com.example.notes", "Third Party Application");
		ListView list = open(R.id.b_tab_favourite);
		// The first item of the long-press dialog removes the favourite, toasts its name and
		// leaves the list with one row.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		shadowOf(dialog()).clickOnItem(0);
		assertEquals("Chat Removed from Favorites", Apps.toast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, Apps.db().checkIsInFavourite("com.example.chat"));
		assertEquals(1, Apps.db().checkIsInFavourite("com.example.notes"));
	}

	@Test
	public void removingAFavouriteLeavesNoCheckOnAnotherRow() {
		Apps.install("com.example.maps", "Maps");
		Apps.db().insertFavouriteApps("Chat", "com.example.chat", "Third Party Application");
		Apps.db().insertFavouriteApps("Notes", "com.example.notes", "Third Party Application");
		Apps.db().insertFavouriteApps("Maps", "com.example.maps", "Third Party Application");
		ListView list = open(R.id.b_tab_favourite);
		// Maps at row 2 is checked before Chat is removed. The lock then finds nothing checked, so
		// the check does not move to a shifted row.
		list.getChildAt(2).findViewById(R.id.listrow_cb).performClick();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		shadowOf(dialog()).clickOnItem(0);
		activity.findViewById(R.id.home_b_lock).performClick();
		assertEquals("No apps selected", Apps.toast());

		Apps.layout(list);
		// After a fresh layout, row 0 is Notes: checking it locks Notes and leaves Maps unlocked.
		list.getChildAt(0).findViewById(R.id.listrow_cb).performClick();
		activity.findViewById(R.id.home_b_lock).performClick();
		assertEquals(1, Apps.db().getAppStatus("com.example.notes"));
		assertEquals(0, Apps.db().getAppStatus("com.example.maps"));
	}

	@Test
	public void groupsShowUnderTheirHeadersAndLockWhenChecked() {
		// Two real groups that are not locked: the adapter lists each header followed by its apps,
		// Work first and then Play.
		Apps.group("Work", 1, "null", 1, LATER, "com.example.chat");
		int play = Apps.group("Play", 1, "null", 1, LATER, "com.example.notes");
		ListView list = open(R.id.b_tab_favourite, R.id.pre_b_group);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Work", ((HeaderItem) list.getAdapter().getItem(0)).getTitle());
		assertEquals("chat", ((EntryItem) list.getAdapter().getItem(1)).appName);
		assertEquals("Play", ((HeaderItem) list.getAdapter().getItem(2)).getTitle());
		assertEquals("notes", ((EntryItem) list.getAdapter().getItem(3)).appName);

		// Row 2 is the Play header. Checking it and locking locks Notes, sets the group to "lock"
		// and schedules one alarm, while Chat stays unlocked.
		list.getChildAt(2).findViewById(R.id.listrow_cb).performClick();
		activity.findViewById(R.id.home_b_lock).performClick();
		assertEquals(0, Apps.db().getAppStatus("com.example.chat"));
		assertEquals(1, Apps.db().getAppStatus("com.example.notes"));
		assertEquals(1, Apps.alarms().getScheduledAlarms().size());
		assertEquals("lock", Apps.db().retreiveGroupRow(play).get("lockstatus"));
	}

	@Test
	public void lightLockedGroupUnlocksAndIsKept() {
		int work = Apps.group("Work", 1, "lock", 1, LATER, "com.example.chat");
		ListView list = open(R.id.b_tab_favourite, R.id.pre_b_group);
		// The Work header of a light-locked real group asks the same questions. Unlocking keeps
		// the group with status "null", and after layout its check box shows again.
		list.getChildAt(0).findViewById(R.id.listrow_ib_lock).performClick();
		answer(R.id.light_rg1, "Yes");
		answer(R.id.light_rg2, "Unlock");
		assertEquals("null", Apps.db().retreiveGroupRow(work).get("lockstatus"));
		assertEquals(0, Apps.db().getAppStatus("com.example.chat"));
		Apps.layout(list);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.listrow_cb).getVisibility());
	}

	@Test
	public void removingTheFirstGroupLeavesTheSecond() {
		int work = Apps.group("Work", 1, "null", 1, LATER, "com.example.chat", "com.example.notes");
		int play = Apps.group("Play", 1, "null", 1, LATER, "com.example.notes");
		int fun = Apps.group("Fun", 1, "null", 1, LATER, "com.example.chat");
		ListView list = open(R.id.b_tab_favourite, R.id.pre_b_group);
		// Rows run Work header, chat, notes, so row 3 is the Play header. It is checked before
		// Work is removed through a long press on row 0.
		list.getChildAt(3).findViewById(R.id.listrow_cb).performClick();
		list.getChildAt(0).performLongClick();
		assertEquals("Remove Group", shadowOf(dialog()).getItems()[0].toString());
		shadowOf(dialog()).clickOnItem(0);
		// Without Work, Play and Fun remain with one app each, four rows in all, Play first.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(play, ((HeaderItem) list.getAdapter().getItem(0)).getGroupId());
		assertEquals("notes", ((EntryItem) list.getAdapter().getItem(1)).appName);
		assertTrue(Apps.db().retreiveGroupRow(work).isEmpty());
		assertEquals(play, Apps.db().retreiveRealGroups().get(0).getGroupId());
		// The check on Play does not pass to the row now at its place
		activity.findViewById(R.id.home_b_lock).performClick();
		assertEquals("null", Apps.db().retreiveGroupRow(fun).get("lockstatus"));
	}

	@Test
	public void longPressOnTheGroupListRemovesTheSelectedGroup() {
		int work = Apps.group("Work", 1, "null", 1, LATER, "com.example.chat", "com.example.notes");
		int play = Apps.group("Play", 1, "null", 1, LATER, "com.example.notes");
		ListView list = open(R.id.b_tab_favourite, R.id.pre_b_group);
		// The long press goes to the list itself, not a row, and is expected to remove the group
		// at the selection, here Work at row 0.
		list.setSelection(0);
		Apps.layout(list);
		list.performLongClick();
		shadowOf(dialog()).clickOnItem(0);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(play, ((HeaderItem) list.getAdapter().getItem(0)).getGroupId());
		assertTrue(Apps.db().retreiveGroupRow(work).isEmpty());
	}
}
