// Stand-in for Google Play services (stubs/, see README.md): not the real library.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

/**
 * Stand-in for Google Play services' availability check: it answers from whether the Play
 * services package is installed on the device, and its error dialog is a plain one.
 */
public class GooglePlayServicesUtil {
    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
            DialogInterface.OnCancelListener cancelListener) {
        if (errorCode == ConnectionResult.SUCCESS) return null;
        AlertDialog d = new AlertDialog.Builder(activity)
                .setMessage("Google Play services are missing (" + errorCode + ").")
                .setCancelable(true)
                .create();
        d.setOnCancelListener(cancelListener);
        return d;
    }
}
