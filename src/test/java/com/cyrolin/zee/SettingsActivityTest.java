/*
 * Checks the settings screen's dialogs. The lock and break wheels start at the saved intervals
 * and, once set, update the shown two-digit values and the "both" preference, saved as lock hour,
 * lock minute, break hour and break minute. The password dialog saves a new password only when the
 * current one is right and both new entries are equal and non-empty, and each outcome is read from
 * the latest toast. turn and changePassword fill a freshly opened dialog and press its set button.
 */
package com.cyrolin.zee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrolin.zee.other.UserFunction;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private SettingsActivity start() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private static String text(SettingsActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the hour and minute wheels and presses set; the wheel clamps each index to its
	 * adapter's range.
	 */
	private static void turn(Dialog dialog, int hour, int minute) {
		((WheelView) dialog.findViewById(R.id.dialog_time_wheel_hour)).setCurrentItem(hour);
		((WheelView) dialog.findViewById(R.id.dialog_time_wheel_minute)).setCurrentItem(minute);
		dialog.findViewById(R.id.dialog_time_b_set).performClick();
	}

	@Test
	public void wheelsSetTheLockAndBreakIntervals() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The settings menu item starts SettingsActivity, and that intent is reused to build it.
		shadowOf(home).clickMenuItem(R.id.action_settings);
		Intent settings = shadowOf(home).getNextStartedActivity();
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
		// A fresh install shows a lock of 00:25 and a break of 05 minutes, each padded to two
		// digits.
		assertEquals("00", text(activity, R.id.settings_tv_lockHour));
		assertEquals("25", text(activity, R.id.settings_tv_lockMin));
		assertEquals("05", text(activity, R.id.settings_tv_breakMin));

		activity.findViewById(R.id.settings_rl_lockInterval).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The minute wheel opens at index 25, matching the 25 minutes shown.
		assertEquals(25, ((WheelView) dialog.findViewById(R.id.dialog_time_wheel_minute)).getCurrentItem());
		// Hour 1, minute 30 gives a 01:30 lock; the break dialog then gets hour 0, minute 10.
		turn(dialog, 1, 30);
		activity.findViewById(R.id.settings_rl_breakInterval).performClick();
		turn(ShadowDialog.getLatestDialog(), 0, 10);

		assertEquals("01", text(activity, R.id.settings_tv_lockHour));
		assertEquals("30", text(activity, R.id.settings_tv_lockMin));
		assertEquals("10", text(activity, R.id.settings_tv_breakMin));
		String[] saved = new UserFunction(activity).getTimeIntervalSharedPreference("both");
		// The array order is lock hour, lock minute, break hour, break minute, so the break's hour
		// 0 is saved as "00".
		assertEquals("01,30,00,10", String.join(",", saved));
		// Reopened, the wheels stand at the new interval
		activity.findViewById(R.id.settings_rl_lockInterval).performClick();
		// The hour wheel reopens at index 1, so it reads the newly saved interval.
		assertEquals(1, ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_time_wheel_hour)).getCurrentItem());
	}

	/**
	 * Opens the password dialog anew on each call, fills the current, new and repeated fields,
	 * presses set and returns the latest toast text.
	 */
	private static String changePassword(SettingsActivity activity, String current, String first, String second) {
		activity.findViewById(R.id.settings_rl_password).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_password_et_current)).setText(current);
		((EditText) dialog.findViewById(R.id.dialog_password_et_new)).setText(first);
		((EditText) dialog.findViewById(R.id.dialog_password_et_renew)).setText(second);
		dialog.findViewById(R.id.dialog_password_b_set).performClick();
		return Apps.toast();
	}

	@Test
	public void passwordChangesOnlyWithTheCurrentOneAndTwoEqualNewOnes() {
		SettingsActivity activity = start();
		SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("STORED_DETAILS", 0);
		// 1111 is not the default 0000, so nothing changes.
		assertEquals("Current password you entered is incorrect", changePassword(activity, "1111", "12", "12"));
		assertEquals("New password doesn't match", changePassword(activity, "0000", "12", "13"));
		// Empty new entries are rejected with the same message as unequal ones.
		assertEquals("New password doesn't match", changePassword(activity, "0000", "", ""));
		// None of the rejected attempts wrote a password.
		assertEquals(null, preferences.getString("password", null));

		changePassword(activity, "0000", "12", "12");
		assertEquals("12", preferences.getString("password", null));
		// A successful change closes the dialog.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		// The current one is now the new one
		changePassword(activity, "12", "7", "7");
		assertEquals("7", preferences.getString("password", null));
	}
}
