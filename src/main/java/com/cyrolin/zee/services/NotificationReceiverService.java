/*
 * Handles a tap on a notification action. The start intent carries the notification id under
 * "notif_id" and the chosen action as "no", "more" or "yes". The same id is used as the group id
 * for alarms, database rows and the reward page. Every recognised action first cancels the
 * notification. "no" also cancels the group's alarm, and "yes" restarts the group's lock and opens
 * RewardActivity when online. Every command ends with stopSelf.
 */
package com.cyrolin.zee.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.cyrolin.zee.RewardActivity;
import com.cyrolin.zee.other.AlarmController;
import com.cyrolin.zee.other.ConnectionDetector;
import com.cyrolin.zee.other.DatabaseHandler;
import com.cyrolin.zee.other.TimeFinder;
import com.cyrolin.zee.other.UserFunction;

import java.util.HashMap;

public class NotificationReceiverService extends Service {

    private static final String TAG = "NotificationReceiverService";

    private AlarmController alarm;
    private DatabaseHandler db;
    private UserFunction userFunction;
    private TimeFinder timeFinder;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate");

        initialize();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);

        // getInt returns 0 when the key is absent, which the check below treats as no
        // notification.
        int id = intent.getExtras().getInt("notif_id");

        String clickedAction = intent.getAction();
        Log.e(TAG, "Notification ID " + id);
        Log.e(TAG, "Clicked Action " + clickedAction);
        /* id = 0 means no notification id was passed */
        if (id > 0) {
            // An action other than the three listed cancels nothing and goes straight to stopSelf.
            if (clickedAction.equals("no")) {
                cancelNotification(id);
                alarm.cancelAlarm(id);
            } else if (clickedAction.equals("more")) {
                cancelNotification(id);
                Log.e("more clicked", "yes more clicked");

            } else if (clickedAction.equals("yes")) {
                cancelNotification(id);
                // The row is updated before the connection check, so the lock restarts even when
                // the reward page is not opened.
                updateDataBaseRow(id);
                ConnectionDetector cd =new ConnectionDetector(getApplicationContext());
                /* Open the reward page only when online */
                if (cd.isConnectingToInternet()){

                    Intent i = new Intent(this, RewardActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The group id is passed as text, so id 3 becomes "3".
                    i.putExtra("appstring", "" + id);
                    startActivity(i);
                }


            }
        }
        stopSelf();
        return result;
    }

    /**
     * Every helper here is built from the application context.
     */
    private void initialize() {
        alarm = new AlarmController(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        userFunction = new UserFunction(getApplicationContext());
        timeFinder = new TimeFinder();
    }

    /**
     * Starts a new lock for the group: the old end time becomes
     * the start time, the end time comes from the saved lock interval,
     * and the alarm is set again
     *
     * @param id group id
     */
    private void updateDataBaseRow(int id) {
        String mod_type = "lock";
        HashMap<String, String> timingAndType = db.retreiveGroupRow(id);
        String[] values = userFunction.getTimeIntervalSharedPreference(
                mod_type);
        // The previous lock's end time becomes the new start, so back-to-back locks follow on from
        // each other.
        String startTime = timingAndType.get("endTime");
        // With no saved lock interval, values holds "0" and "25", so this calls getTime(0, 25).
        String endTime = timeFinder.getTime(Integer.parseInt(values[0]),
                Integer.parseInt(values[1]));
        db.updateGroupRow(id, mod_type, startTime, endTime, -1);
        // The alarm is set only after the row holds the new times.
        alarm.setAlarm(id);
        Toast.makeText(getApplicationContext(), "Locked Successfully", Toast.LENGTH_SHORT).show();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void cancelNotification(int notificationId) {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted under the same id that arrived in the intent.
        mNotificationManager.cancel(notificationId);
    }
}
