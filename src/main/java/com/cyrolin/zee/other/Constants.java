/*
 * Shared values for the lock feature: the integer codes that DatabaseHandler.getAppStatus and
 * getGroupStatus return, the "lock" and "break" strings stored as status text, lock modes, the
 * groupstatus kinds that decide whether removeGroupRow deletes or keeps a group, key names and
 * digit strings.
 */
package com.cyrolin.zee.other;

public class Constants {
    public static final String PASSWORD = "password";

    public static final int STATUS_NOT = 0;
    public static final int STATUS_LOCKED = 1;
    public static final int STATUS_BREAK = 2;

    public static final String LOCK = "lock";
    public static final String BREAK = "break";

    public static final int STRICT_MODE = 0;
    public static final int LIGHT_MODE = 1;

    public static final String TIME = "time";

    public static final String LOCKHOUR = "lock_hour";
    public static final String LOCKMINUTE = "lock_minute";

    public static final String BREAKHOUR = "break_hour";
    public static final String BREAKMINUTE = "break_minute";

    public static final String ZERO = "0";
    public static final String ONE = "1";
    public static final String TWO = "2";
    public static final String THREE = "3";
    public static final String FOUR = "4";
    public static final String FIVE = "5";
    public static final String SIX = "6";
    public static final String SEVEN = "7";
    public static final String EIGHT = "8";
    public static final String NINE = "9";

    public static final int DIALOG_LOCKED = 0;

    public static final int VIRTUAL_GROUP = 0;
    public static final int REAL_GROUP = 1;

    /**
     * Mutable static written by DatabaseHandler.insertToGroup; it holds the last loop index, so
     * three apps give 2.
     */
    public static int GROUPCOUNT=0;
}
