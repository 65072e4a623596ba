package me.kiip.sdk;

/**
 * Plain stand-in for the modal part of a Kiip reward; it is never shown, so its listeners are not
 * kept.
 */
public class Modal {

    public void setOnShowListener(OnShowListener listener) {
    }

    public void setOnDismissListener(OnDismissListener listener) {
    }

    public interface OnShowListener {
        void onShow(Modal modal);
    }

    public interface OnDismissListener {
        void onDismiss(Modal modal);
    }
}
