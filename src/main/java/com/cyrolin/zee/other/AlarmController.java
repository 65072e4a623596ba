package com.cyrolin.zee.other;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cyrolin.zee.MyNotification;

import java.util.HashMap;

/**
 * Uses groupid as both the PendingIntent request code and the "ID" extra, so each group gets its
 * own alarm.
 */
public class AlarmController {

    private DatabaseHandler db;
    private AlarmManager alarmManager;
    private Context mContext;

    public AlarmController(Context context){

        mContext=context;
        db=new DatabaseHandler(context);
        alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

    }

    /**
     * If no group has this id, endTime is null and Long.parseLong throws.
     */
    public void setAlarm(int groupid){

        // end time of the group in milliseconds
        long number;

        //Retrieve the attributes associated
        // with present group id.
        // retreived group is stored into hash map(hm_group_row)
        HashMap<String,String> hm_group_row = db.retreiveGroupRow(groupid);

        // The value under the key "endTime"
        // is parsed to a number
        number = Long.parseLong(hm_group_row.get("endTime"));

        // A new intent is created
        Intent intent=new Intent(mContext,MyNotification.class);
        intent.putExtra("ID",groupid);

        // The pending intent is obtained
        PendingIntent pi = PendingIntent.getBroadcast(mContext, groupid,intent,0);

        // fire the notification at the group's end time
        alarmManager.set(AlarmManager.RTC_WAKEUP,number,pi);

    } // End Set Alarm Here

    public void cancelAlarm(int groupid){

        // To create a pending intent for deletion of Alarm
        Intent intent=new Intent(mContext,MyNotification.class);
        intent.putExtra("ID",groupid);
        // Built exactly as in setAlarm, with the same class, request code and flags, so cancel
        // matches the pending alarm.
        PendingIntent pi = PendingIntent.getBroadcast(mContext, groupid,intent,0);

        alarmManager.cancel(pi);
        // Runs after cancel; a virtual group is deleted, a real one is kept with status "null".
        db.removeGroupRow(groupid);

    }
}
