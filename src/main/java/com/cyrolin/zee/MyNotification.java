/*
 * Handles an alarm broadcast for one app group, identified by the "ID" extra (0 if absent), and
 * posts a notification whose content depends on the group's stored status. For a "lock" group it
 * says the apps are unlocked and links to PopupActivity. It also switches the group into its break
 * period right away and re-arms its alarm. For any other status it asks whether to lock again,
 * with Yes and No both routed to NotificationReceiverService. Each notification is posted under
 * the group id, so a new one for the same group replaces the old one.
 */
package com.cyrolin.zee;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.cyrolin.zee.other.AlarmController;
import com.cyrolin.zee.other.DatabaseHandler;
import com.cyrolin.zee.other.TimeFinder;
import com.cyrolin.zee.other.UserFunction;
import com.cyrolin.zee.services.NotificationReceiverService;

import java.util.HashMap;

public class MyNotification extends BroadcastReceiver {

	/**
	 * These helpers are rebuilt from the context on every onReceive, and updateDataBaseRow relies
	 * on them having been set there.
	 */
	private TimeFinder timeFinder;
	private UserFunction userFunction;
	private AlarmController alarm;
	private DatabaseHandler db;
	
	
	@SuppressLint("InlinedApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		alarm = new AlarmController(context);
		db = new DatabaseHandler(context);
		timeFinder = new TimeFinder();
		userFunction = new UserFunction(context);
		
		int groupid = intent.getIntExtra("ID", 0);
		// The group row must exist and carry a status, because status.equals below would fail on
		// null.
		String status  = db.retreiveGroupRow(groupid).get("status");
		String appString = db.retreiveApps(groupid);
		String text = appString+" are unlocked. Click here to permenantly unlock";
		
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		
		Intent notif_intent = new Intent(context,PopupActivity.class);
		notif_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		notif_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notif_intent.putExtra("title", "FocusLock");
		notif_intent.putExtra("text", appString);
		notif_intent.putExtra("groupid", groupid);
		Log.e("id here ",String.valueOf(groupid));
		// Using the group id as request code gives each group its own PendingIntent. With flags 0,
		// an existing one for the same group and an equal intent is reused with its earlier
		// extras.
		PendingIntent pIntent = PendingIntent.getActivity(context,groupid,notif_intent,0);
		
		Notification.Builder mBuilder = new Notification.Builder(context)
			.setSmallIcon(R.drawable.ic_launcher)
			.setContentTitle("Focus Lock")
			.setSound(alarmSound)
			.addAction(android.R.drawable.ic_menu_more,"more",pIntent)
			.setDefaults(0)
			.setAutoCancel(true)
			.setPriority(Notification.PRIORITY_MAX);
		if(status.equals("lock")){
			mBuilder.setContentText(text);
			mBuilder.setContentIntent(pIntent);
			// This branch is reached only with status "lock", so updateDataBaseRow always switches
			// the group to "break" here.
			updateDataBaseRow(context,groupid,status);
		}
		else{
			text = appString+" break time finished. Do you want to lock it again?";
			
			// Yes and No target the same service with the group id as request code. Their different
			// actions keep them as separate PendingIntents, and the request code keeps each group's
			// apart, so FLAG_UPDATE_CURRENT does not make one overwrite another.
			Intent yesIntent = new Intent(context,NotificationReceiverService.class);
			Bundle yesBundle  = new Bundle();
			yesBundle.putInt("notif_id", groupid);
			yesBundle.putString("text", "yes");
			yesBundle.putString("appstring",appString);
			yesIntent.putExtras(yesBundle);
			yesIntent.setAction("yes");
			PendingIntent yesPIntent = PendingIntent.getService(context,groupid, yesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			Intent noIntent = new Intent(context,NotificationReceiverService.class);
			Bundle noBundle  = new Bundle();
			noBundle.putInt("notif_id", groupid);
			noBundle.putString("text", "no");
			noIntent.putExtras(noBundle);
			noIntent.setAction("no");
			PendingIntent noPIntent = PendingIntent.getService(context,groupid, noIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			mBuilder.setContentText(text);
			mBuilder.setContentIntent(yesPIntent);
			mBuilder.setDeleteIntent(noPIntent);
			
			mBuilder.addAction(R.drawable.yes, "Yes", yesPIntent);
			mBuilder.addAction(R.drawable.no, "No", noPIntent);
		}
		Notification notif = new Notification.BigTextStyle(mBuilder).bigText(text).build();
		// Auto-cancel is also set on the built notification, so tapping the content removes it.
		notif.flags|= Notification.FLAG_AUTO_CANCEL;
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(groupid,notif);
		
		
	}
	// Switches the group to the other mode, starting where the current one ended, and re-arms its alarm
	private void updateDataBaseRow(Context context, int id, String status) {
		String mod_type;
		if(status.equals("lock"))
			mod_type = "break";
		else
			mod_type = "lock";
		
		HashMap<String,String> map = db.retreiveGroupRow(id);
		String[] timings = userFunction.getTimeIntervalSharedPreference(mod_type);
		// The new period begins where the stored one ended, which keeps the periods back to back.
		String startTime = map.get("endTime");
		// Both timing values must be integer strings, otherwise parseInt throws
		// NumberFormatException.
		String endTime = timeFinder.getTime(Integer.parseInt(timings[0]), Integer.parseInt(timings[1]));

		
		db.updateGroupRow(id,mod_type,startTime,endTime,-1);
		alarm.setAlarm(id);
		
	}

}
