package me.kiip.sdk;

/**
 * Plain stand-in for the notification part of a Kiip reward; it is never shown, so its listeners
 * are not kept.
 */
public class Notification {

    public void setOnShowListener(OnShowListener listener) {
    }

    public void setOnClickListener(OnClickListener listener) {
    }

    public void setOnDismissListener(OnDismissListener listener) {
    }

    public interface OnShowListener {
        void onShow(Notification notification);
    }

    public interface OnClickListener {
        void onClick(Notification notification);
    }

    public interface OnDismissListener {
        void onDismiss(Notification notification);
    }
}
