package me.kiip.sdk;

/**
 * Plain stand-in for a Kiip reward; the stand-in service hands none out, and none has any part.
 */
public class Poptart {

    public Notification getNotification() {
        return null;
    }

    public Modal getModal() {
        return null;
    }
}
