/*
 * Adds an hour and minute offset to the current time and returns the result as epoch milliseconds
 * in a string.
 */
package com.cyrolin.zee.other;

import java.util.Calendar;

public class TimeFinder {

    public String getTime(int hour,int minute){

        Calendar c=Calendar.getInstance();

        // If neither value is positive, nothing is added and the seconds stay as they are.
        if(hour>0 || minute>0){

            c.add(Calendar.HOUR_OF_DAY,hour);
            c.add(Calendar.MINUTE, minute);
            c.set(Calendar.SECOND, 0);

        }

        return String.valueOf(c.getTimeInMillis());

    }
}
