/*
 * Starts the activity the package manager gives as the launch intent for com.cyrolin.zee, as a
 * launcher would. It prints the visible texts and content descriptions of that first screen to
 * standard output and asserts nothing.
 */
package com.cyrolin.zee;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAppTest {

	@Test
	public void launch() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cyrolin.zee");
		// The class comes from the launch intent's component, so the test follows whichever
		// activity the package declares for launching.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Screen of " + launcher.getSimpleName() + ":");
		print(activity.getWindow().getDecorView());
	}

	/**
	 * Walks the view tree depth first, skipping an invisible view together with its children. A
	 * text view prints its text in square brackets; any other view with a content description
	 * prints it in parentheses.
	 */
	private void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println("[" + ((TextView) view).getText() + "]");
		} else if (view.getContentDescription() != null) {
			System.out.println("(" + view.getContentDescription() + ")");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
