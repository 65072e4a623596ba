/*
 * Follows lock groups through their alarms and notifications. Firing a group's alarm at its lock
 * end starts a break of about five minutes with a notice. Firing again at the break end posts a
 * Yes/No question. Answers sent to NotificationReceiverService either lock again for about 25
 * minutes, opening RewardActivity only when a network is active, or end the group; "more" only
 * dismisses. PopupActivity, opened from a notice's content intent, cancels it and offers the same
 * answers. lockGroup, fireAlarm and answer play the parts of the home screen, the device and a
 * tapped action.
 */
package com.cyrolin.zee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrolin.zee.other.AlarmController;
import com.cyrolin.zee.services.NotificationReceiverService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	/**
	 * Both fields are set afresh in setUp before each test.
	 */
	private Application app;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Stores a lock group for chat and notes, sets its alarm as the home screen does. */
	private int lockGroup(int groupStatus) {
		// groupStatus 1 gets the name "Work" and any other value an empty name. The end time is a
		// minute ahead, and the returned id keys both the database row and the group's
		// notification.
		int id = Apps.group(groupStatus == 1 ? "Work" : "", groupStatus, "lock", 0,
				System.currentTimeMillis() + 60000, "com.example.chat", "com.example.notes");
		new AlarmController(app).setAlarm(id);
		return id;
	}

	/** Fires the group's alarm as the device would at its end time. */
	private static void fireAlarm() {
		ShadowAlarmManager alarms = Apps.alarms();
		// Only the earliest scheduled alarm is fired. Apps.idle then lets posted work run, so the
		// test reads settled database rows and notifications.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		alarms.fireAlarm(alarm);
		Apps.idle();
	}

	private static String text(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/**
	 * Returns the intent saved in the PendingIntent of the action with this title. If no action
	 * matches, the test fails with the title as the message.
	 */
	private static Intent action(Notification notification, String title) {
		for (Notification.Action action : notification.actions) {
			if (action.title.toString().equals(title)) {
				return shadowOf(action.actionIntent).getSavedIntent();
			}
		}
		throw new AssertionError(title);
	}

	private static void answer(Intent intent) {
		// Delivers the intent as one start command, the way a tapped notification action reaches
		// the service.
		Robolectric.buildService(NotificationReceiverService.class, intent).create().startCommand(0, 1);
		Apps.idle();
	}

	@Test
	public void lockEndStartsABreakAndBreakEndAsksToLockAgain() {
		int id = lockGroup(0);
		long before = System.currentTimeMillis();
		fireAlarm();
		HashMap<String, String> group = Apps.db().retreiveGroupRow(id);
		assertEquals("break", group.get("status"));
		assertEquals(2, Apps.db().getAppStatus("com.example.chat"));
		long end = Long.parseLong(group.get("endTime"));
		// Brackets a five-minute break with a minute of slack each side: with before = 0, end must
		// lie between 240000 and 360000 ms.
		assertTrue(end >= before + 4 * 60000 && end <= before + 6 * 60000);
		// The next alarm is scheduled exactly at the stored end time.
		assertEquals(end, Apps.alarms().peekNextScheduledAlarm().getTriggerAtMs());
		assertEquals("chat, notes are unlocked. Click here to permenantly unlock", text(notifications.getNotification(id)));

		// The second fire is the break end; the status stays "break" until the question is
		// answered.
		fireAlarm();
		assertEquals("break", Apps.db().retreiveGroupRow(id).get("status"));
		Notification ask = notifications.getNotification(id);
		assertEquals("chat, notes break time finished. Do you want to lock it again?", text(ask));
		assertEquals("yes", action(ask, "Yes").getAction());
		assertEquals("no", action(ask, "No").getAction());
	}

	@Test
	public void popupCancelsTheNotificationAndAnswers() {
		int id = lockGroup(0);
		fireAlarm();
		PendingIntent content = notifications.getNotification(id).contentIntent;
		// The popup is built from the intent saved in the notification's content intent, as a tap
		// on the notice would open it.
		PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, shadowOf(content).getSavedIntent()).setup().get();
		assertNull(notifications.getNotification(id));
		assertEquals("chat, notes are unlocked. Click yes to permenantly unlock",
				((TextView) popup.findViewById(R.id.notification_content)).getText().toString());

		assertEquals("Yes", word(popup.findViewById(R.id.notif_yes)));
		assertEquals("No", word(popup.findViewById(R.id.notif_no)));

		popup.findViewById(R.id.notif_yes).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
		popup.findViewById(R.id.notif_no).performClick();
		assertTrue(shadowOf(popup).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	/** The shown word beside an answer's image. */
	private static String word(View answer) {
		// Takes the second child of the answer view's parent, so the image must come first and the
		// word second in that layout.
		TextView word = (TextView) ((ViewGroup) answer.getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, word.getVisibility());
		return word.getText().toString();
	}

	@Test
	public void yesLocksAgainAndOpensTheRewardScreenWhenOnline() {
		int id = lockGroup(0);
		fireAlarm();
		// Two fires reach the break-end question, so "Yes" exists on the notification.
		fireAlarm();
		long before = System.currentTimeMillis();
		answer(action(notifications.getNotification(id), "Yes"));
		HashMap<String, String> group = Apps.db().retreiveGroupRow(id);
		assertEquals("lock", group.get("status"));
		assertEquals(1, Apps.db().getAppStatus("com.example.notes"));
		long end = Long.parseLong(group.get("endTime"));
		// 24 to 26 minutes brackets a 25-minute lock, matching the 00:25 lock interval that
		// SettingsActivityTest sees on a fresh install.
		assertTrue(end >= before + 24 * 60000 && end <= before + 26 * 60000);
		assertEquals(end, Apps.alarms().peekNextScheduledAlarm().getTriggerAtMs());
		assertNull(notifications.getNotification(id));
		Intent reward = shadowOf(app).getNextStartedActivity();
		assertEquals(RewardActivity.class.getName(), reward.getComponent().getClassName());
		// The reward screen gets the group id as text, e.g. id 3 gives "3".
		assertEquals("" + id, reward.getStringExtra("appstring"));
	}

	@Test
	public void yesWhenOfflineLocksWithoutTheRewardScreen() {
		int id = lockGroup(0);
		fireAlarm();
		fireAlarm();
		// A null active network makes the device appear offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		answer(action(notifications.getNotification(id), "Yes"));
		assertEquals("lock", Apps.db().retreiveGroupRow(id).get("status"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void noEndsTheGroupAndMoreOnlyDismisses() {
		int virtual = lockGroup(0);
		int real = lockGroup(1);
		fireAlarm();
		fireAlarm();
		// Each group's notification answers for its own group
		PendingIntent popup = notifications.getNotification(real).contentIntent;
		// Each group's content intent carries its own id under "groupid".
		assertEquals(real, shadowOf(popup).getSavedIntent().getIntExtra("groupid", 0));
		// The first two fires ended both locks; these two end both breaks, so each group now has
		// its question posted.
		fireAlarm();
		fireAlarm();
		// Copies the No intent and changes only its action to "more", so the same extras reach the
		// service.
		Intent more = new Intent(action(notifications.getNotification(real), "No")).setAction("more");
		answer(more);
		assertNull(notifications.getNotification(real));
		assertEquals("break", Apps.db().retreiveGroupRow(real).get("status"));

		answer(action(notifications.getNotification(virtual), "No"));
		// Answering No for the unnamed group removes its row and its app list.
		assertTrue(Apps.db().retreiveGroupRow(virtual).isEmpty());
		assertEquals("", Apps.db().retreiveApps(virtual));
		// The same intent set back to "no" ends the named group but keeps its row, with status
		// "null" and apps listed. Afterwards no alarm remains for either group.
		answer(more.setAction("no"));
		assertEquals("null", Apps.db().retreiveGroupRow(real).get("status"));
		assertEquals("chat, notes", Apps.db().retreiveApps(real));
		assertEquals(0, Apps.alarms().getScheduledAlarms().size());
	}
}
