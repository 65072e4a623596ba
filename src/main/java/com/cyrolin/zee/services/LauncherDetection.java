/*
 * Watches which app is in front and covers it with DummyActivity when that app is locked. A timer
 * checks the topmost running task every 500 ms and looks up its package status in the database.
 * When the status is STATUS_LOCKED, it starts DummyActivity and passes the package name as an
 * extra. onCreate creates the timer and database handler, each onStartCommand schedules a fresh
 * poll on that timer, and onDestroy cancels the timer.
 */
package com.cyrolin.zee.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.cyrolin.zee.DummyActivity;
import com.cyrolin.zee.other.Constants;
import com.cyrolin.zee.other.DatabaseHandler;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Detects the App that's being launched
 */

public class LauncherDetection extends Service {
    private Timer timer;
    private TimerTask poll;
    private DatabaseHandler db;

    @Override
    public void onCreate() {
        super.onCreate();
        timer = new Timer();
        db = new DatabaseHandler(getApplicationContext());
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        // A new start replaces the poll of an earlier one rather than adding to it. Both run on the
        // one timer thread, so a poll still running ends before the new one begins.
        if (poll != null) poll.cancel();

        // A delay of 0 runs the first check at once. After that, each run starts 500 ms after the
        // previous one was due, on the timer's single thread.
        timer.schedule(poll = new TimerTask() {
            public void run() {
                ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfo;
                try {
                    // Asking for one task returns only the topmost one. On a SecurityException
                    // this run returns normally, so the timer keeps going and tries again on the
                    // next tick.
                    taskInfo = mActivityManager.getRunningTasks(1);
                } catch (SecurityException ex) {
                    return;
                }

                if (taskInfo != null && !taskInfo.isEmpty()) {
                    ComponentName componentInfo = taskInfo.get(0).topActivity;
                    String packageName = componentInfo.getPackageName();
                    int appStatus = db.getAppStatus(packageName);

                    // Status 1: cover the app with DummyActivity
                    if (appStatus == Constants.STATUS_LOCKED) {
                        Intent openIntent = new Intent(LauncherDetection.this, DummyActivity.class);
                        // A service has no task of its own to start an activity into, so the
                        // activity must be launched in a new task.
                        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        openIntent.putExtra("packageName", packageName);
                        startActivity(openIntent);
                    }
                }

            }
        }, 0L, 500L);


        return result;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer discards the current poll and ends the timer thread. The timer is
        // never recreated, so polling resumes only if onCreate runs again.
        timer.cancel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service can only be started.
        return null;
    }
}
