package me.kiip.sdk;

import android.content.DialogInterface;

/**
 * Plain stand-in for the fragment that shows Kiip rewards; with no reward to show, its dialog
 * listeners are not kept.
 */
public class KiipFragment {

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    }
}
