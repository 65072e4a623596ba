package com.cyrolin.zee.other;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Shows a plain alert with an OK button. The icon is the named app's icon when that package is
 * installed; an empty or unknown package name shows no icon.
 */
public class AlertDialogManager {

    public void showAlertDialog(Context context, String title, String message, String packageName) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setMessage(message);
        try {
            alert.setIcon(context.getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            // No icon for a package that is not installed
        }
        alert.setPositiveButton("OK", null);
        alert.show();
    }
}
