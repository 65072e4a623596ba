/*
 * Exercises the app-lock path under Robolectric. Setting up HomeActivity starts LauncherDetection,
 * which watches the foreground task set through onTop. Once a locked package is on top, it starts
 * a DummyActivity naming that package, and DummyActivity hands off to LockActivity and finishes.
 * The other tests check that the lock notice sends the user home on back and closes when left.
 * They also check that the reward screen finishes at once and shows a session error as an alert.
 */
package com.cyrolin.zee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cyrolin.zee.services.LauncherDetection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Replaces the shadow ActivityManager's running tasks with one task whose top activity is
	 * packageName plus ".Main". For example, "com.example.chat" gives
	 * com.example.chat/com.example.chat.Main, and only the package part is asserted on.
	 */
	private void onTop(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	@Test
	public void detectionCoversALockedAppWithTheLockNotice() throws Exception {
		Apps.install("com.example.chat", "Chat");
		// The group's end time is a minute ahead, so the lock on chat is still in force for the
		// whole time the service polls.
		Apps.group("", 0, "lock", 0, System.currentTimeMillis() + 60000, "com.example.chat");
		Robolectric.buildActivity(HomeActivity.class).setup();
		// Setting up HomeActivity is what starts the detection service; its intent is taken from
		// the shadow application so the service can be built with the same intent.
		Intent detection = shadowOf(app).getNextStartedService();
		assertEquals(LauncherDetection.class.getName(), detection.getComponent().getClassName());
		onTop("com.example.notes");
		ServiceController<LauncherDetection> service = Robolectric.buildService(LauncherDetection.class, detection)
				.create().startCommand(0, 1).startCommand(0, 2);
		Intent cover = null;
		try {
			// Notes is on top and is not in the group, so 700 ms of polling must start no
			// activity.
			Thread.sleep(700);
			assertNull(shadowOf(app).getNextStartedActivity());
			onTop("com.example.chat");
			// Polls up to 100 times at 50 ms each, about 5 s in all, and stops at the first
			// started activity.
			for (int i = 0; i < 100 && cover == null; i++) {
				Thread.sleep(50);
				cover = shadowOf(app).getNextStartedActivity();
			}
		} finally {
			// Destroying in finally stops the service's polling even when an assertion above
			// throws.
			service.destroy();
		}
		// Once destroyed, the service polls no more
		Thread.sleep(200);
		// Clears anything started during the 200 ms grace after destroy, so the next check sees
		// only starts made after the service should have stopped.
		shadowOf(app).clearNextStartedActivities();
		Thread.sleep(700);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(DummyActivity.class.getName(), cover.getComponent().getClassName());
		assertEquals("com.example.chat", cover.getStringExtra("packageName"));

		// Creating DummyActivity with the cover intent must forward to LockActivity and finish
		// itself in the same step.
		DummyActivity dummy = Robolectric.buildActivity(DummyActivity.class, cover).create().get();
		assertEquals(LockActivity.class.getName(), shadowOf(dummy).getNextStartedActivity().getComponent().getClassName());
		assertTrue(dummy.isFinishing());
	}

	@Test
	public void lockNoticeGoesHomeOnBackAndClosesWhenLeft() {
		LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
		assertEquals("This app is locked", ((TextView) lock.findViewById(R.id.lock_tv_locked)).getText().toString());
		// Back returns true, meaning it is consumed, and is turned into a home-category start.
		assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(shadowOf(lock).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(lock.isFinishing());

		ActivityController<LockActivity> left = Robolectric.buildActivity(LockActivity.class).setup();
		// userLeaving acts as the user switching away, which must finish the notice.
		left.userLeaving();
		assertTrue(left.get().isFinishing());
	}

	@Test
	public void rewardScreenClosesWithNothingToShowAndAlertsAnError() {
		// The "appstring" extra carries a group id as text, the same form NotificationTest
		// expects.
		Intent reward = new Intent(app, RewardActivity.class).putExtra("appstring", "3");
		RewardActivity activity = Robolectric.buildActivity(RewardActivity.class, reward).setup().get();
		// With no reward to show, the activity is already finishing once setup has run.
		assertTrue(activity.isFinishing());
		// Calling onStartSession with an exception drives the error path; the alert's title and
		// message are checked below.
		activity.onStartSession(activity.getKiipHelper(), null, new Exception("No network"));
		assertEquals("Kiip Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("No network", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
