/*
 * Gives the Robolectric tests shared setup: it installs fake launcher apps in the shadow package
 * manager, writes lock groups through the app's DatabaseHandler, and reads back toasts and alarms.
 * Each db() call opens a new handler on the same application, and the tests rely on rows written
 * through one being read through another. idle runs the work that clicks and dialogs post to the
 * main looper. layout calls idle first, so the list reflects that work before its rows are bound.
 */
package com.cyrolin.zee;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import com.cyrolin.zee.adapter.LockedApps;
import com.cyrolin.zee.other.DatabaseHandler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers: launcher apps on the device, lock groups through the app's own DatabaseHandler.
 */
class Apps {

	static void install(String packageName, String label) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		pm.installPackage(info);
		// Android counts a package as a launcher app only through an activity that takes MAIN with
		// the LAUNCHER category, so one is added, named after the package.
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	static DatabaseHandler db() {
		return new DatabaseHandler(RuntimeEnvironment.getApplication());
	}

	/**
	 * Stores one group of the given packages, as the home screen does, and returns its id.
	 */
	static int group(String groupName, int groupStatus, String status, int lockMode, long endTime,
			String... packages) {
		List<LockedApps> list = new ArrayList<LockedApps>();
		for (String packageName : packages) {
			// Every app gets the same group fields. The start time is now and the end time is the
			// given epoch millisecond value.
			LockedApps app = new LockedApps(groupName, "" + System.currentTimeMillis(), "" + endTime,
					lockMode, status, groupStatus);
			// The name is the part after the last dot: com.example.notes is stored as notes, which
			// the tests then expect back.
			app.setAppName(packageName.substring(packageName.lastIndexOf('.') + 1));
			app.setPackageName(packageName);
			app.setAppType("Third Party Application");
			list.add(app);
		}
		// A groupStatus of 1 stores a real group through insertToGroup; any other value stores a
		// lock through insertLockedApps.
		return groupStatus == 1 ? db().insertToGroup(list) : db().insertLockedApps(list);
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays the list out so that each of its rows is bound. */
	static void layout(ListView list) {
		idle();
		// Zero measure specs and a box 480 by 4000 pixels, tall enough that every row of these
		// short lists gets a child view.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
	}
}
