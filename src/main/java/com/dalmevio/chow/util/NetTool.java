/*
 * Shows a message in an alert titled with the tips string, which the confirm button closes.
 */
package com.dalmevio.chow.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.dalmevio.chow.R;

public class NetTool {
    /**
     * Shows the message in an alert with one button.
     */
    public static void showExceptionDialog(Activity activity, String message) {
        // Once the activity is finishing, its window is going away, so no alert is shown.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tips)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }
}
