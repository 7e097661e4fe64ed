/*
 * Checks whether the device has a connected active network, and shows a one-button alert that can
 * also close the calling activity. The check asks the system connectivity service for the active
 * network. The dialog is built on the activity passed in.
 */
package com.solvevio.fantatv.condetector;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

public class ConnectionDetector {

    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    // There is no active network info when nothing is connected.
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as false.
        return info != null && info.isConnected();
    }

    /**
     * OK closes the dialog and, when exit is true, also finishes the activity.
     */
    public void AlertDialogToOutOrExit(final Activity activity, String title, String message, final boolean exit) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // exit is final so the click listener can still read it after this method
                        // has returned.
                        if (exit) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
