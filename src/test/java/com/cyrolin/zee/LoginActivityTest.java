/*
 * Drives the PIN screen through clicks on its number buttons. Four zeros open HomeActivity and
 * finish the screen while no "password" is stored in STORED_DETAILS, and a stored value replaces
 * that default. A short back press drops the last digit and a long press clears the entry. The
 * help button shows the initial password. start builds a fully set-up activity for each test, and
 * press clicks the given ids in order.
 */
package com.cyrolin.zee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity start() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Clicks each view in the order given, so the id order is the digit order: num1, num2 enters
	 * "12".
	 */
	private void press(LoginActivity activity, int... ids) {
		for (int id : ids) {
			activity.findViewById(id).performClick();
		}
	}

	@Test
	public void launcherOpensThePinPad() {
		// The launch intent for the package must resolve to LoginActivity, which makes the PIN pad
		// the app's entry point.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cyrolin.zee");
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		LoginActivity activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.num7).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login_textField).getVisibility());
	}

	@Test
	public void defaultPinOpensHome() {
		LoginActivity activity = start();
		// With nothing stored, the default 0000 is accepted.
		press(activity, R.id.num0, R.id.num0, R.id.num0, R.id.num0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongEntryStaysAndBackEditsIt() {
		LoginActivity activity = start();
		EditText entry = (EditText) activity.findViewById(R.id.login_textField);
		// 1234 is not the PIN, so nothing starts and the digits stay in the field.
		press(activity, R.id.num1, R.id.num2, R.id.num3, R.id.num4);
		assertEquals("1234", entry.getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		press(activity, R.id.numBack);
		assertEquals("123", entry.getText().toString());
		// A long click clears the whole entry, not just one digit.
		activity.findViewById(R.id.numBack).performLongClick();
		assertEquals("", entry.getText().toString());
		// Back on an empty entry leaves it empty
		press(activity, R.id.numBack);
		assertEquals("", entry.getText().toString());
	}

	@Test
	public void storedPinReplacesTheDefault() {
		// The value is committed before the activity is built, so it is already stored when the
		// entry is checked.
		RuntimeEnvironment.getApplication().getSharedPreferences("STORED_DETAILS", 0).edit()
				.putString("password", "42").commit();
		LoginActivity activity = start();
		press(activity, R.id.num0, R.id.num0, R.id.num0, R.id.num0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Clearing the four zeros first means 42 is entered alone. The match after two digits
		// shows a stored PIN need not be four digits long.
		activity.findViewById(R.id.numBack).performLongClick();
		press(activity, R.id.num4, R.id.num2);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpShowsTheInitialPassword() {
		LoginActivity activity = start();
		press(activity, R.id.login_helpButton);
		assertEquals("Initial password is:0000",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
