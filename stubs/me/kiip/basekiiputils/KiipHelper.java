package me.kiip.basekiiputils;

import android.app.Activity;
import android.app.AlertDialog;

import me.kiip.sdk.KiipFragment;

/**
 * Plain stand-in for the Kiip activity helper: it holds the reward fragment and shows errors as an
 * alert.
 */
public class KiipHelper {

    private final Activity mActivity;
    private final KiipFragment mKiipFragment = new KiipFragment();

    public KiipHelper(Activity activity) {
        mActivity = activity;
    }

    public KiipFragment getKiipFragment() {
        return mKiipFragment;
    }

    public void showAlert(String title, Exception exception) {
        new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(exception.getMessage())
                .setPositiveButton("OK", null)
                .show();
    }
}
