package com.cyrolin.zee.other;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the lock and break settings in the "STORED_DETAILS" preferences file. The
 * methods use mContext, so an instance needs the Context constructor.
 */
public class UserFunction {
    private Context mContext;

    public UserFunction() {

    }

    /**
     * Function to save values to shared preferences
     *
     * @param value
     * 0. Type - "password" to store a password
     * 1. if Type = password: the password
     *    otherwise: "lock" for the lock interval, anything else for the break interval
     * 2. For lock or break: hour
     * 3. For lock or break: minute
     */
    public void saveValuesToSharedPreference(String[] value) {
        // Referencing the shared preference storage
        SharedPreferences sharedPreference = mContext.getSharedPreferences("STORED_DETAILS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();

        // Storing values based on the type
        if (value[0].equals("password")) {
            editor.putString("password",
                    value[1]);
        }
        else if (value[1].equals("lock")) {
            // Any type other than "password" lands here or below, chosen by value[1], so value
            // needs at least four entries. value[0] is not checked.
            editor.putString("lock_hour", value[2]);
            editor.putString("lock_minute", value[3]);
        }
        else {
            // Anything in value[1] other than "lock" overwrites the break interval.
            editor.putString("break_hour", value[2]);
            editor.putString("break_minute", value[3]);
        }
        // commit() writes synchronously, so a read right after this sees the new values.
        editor.commit();
    }

    /**
     * Function to get the stored lock/break intervals from shared preferences
     *
     * @param value
     * "lock": lock hour and minute at 0 and 1
     * "break": break hour and minute at 0 and 1
     * anything else: lock hour and minute at 0 and 1, break hour and minute at 2 and 3
     */
    public String[] getTimeIntervalSharedPreference(String value) {
        // There are always four slots. For "lock" or "break" only 0 and 1 are filled, and 2 and 3
        // stay null.
        String[] values = new String[4];

        // Referencing the shared preference storage
        SharedPreferences sharedPreference = mContext.getSharedPreferences("STORED_DETAILS", Context.MODE_PRIVATE);

        // Retrieving values based on the type
        if (value.equals("lock")) {
            // Unset keys give the default lock of 0 h 25 min, still as strings.
            values[0] = sharedPreference.getString("lock_hour",
                    "0");
            values[1] = sharedPreference.getString("lock_minute",
                    "25");
        }
        else if (value.equals("break")) {
            // Unset keys give the default break of 0 h 5 min.
            values[0] = sharedPreference.getString("break_hour",
                    "0");
            values[1] = sharedPreference.getString("break_minute",
                    "5");
        }
        else {
            // Any other argument returns both intervals. With nothing saved the result is
            // {"0","25","0","5"}.
            values[0] = sharedPreference.getString("lock_hour",
                    "0");
            values[1] = sharedPreference.getString("lock_minute",
                    "25");
            values[2] = sharedPreference.getString("break_hour",
                    "0");
            values[3] = sharedPreference.getString("break_minute",
                    "5");
        }
        return values;
    }

    /**
     * Constructor to set the application context
     *
     * @param context
     */
    public UserFunction(Context context) {
        mContext = context;
    }

}
