package com.hyphenate.util;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the IM SDK's utilities: only what the app calls.
 */
public class EasyUtils {
    /**
     * Whether the given activity is the only one left in its task, i.e. the root of the task
     * (it is the top one when it asks). Any other context answers false.
     */
    public static boolean isSingleActivity(Context context) {
        return context instanceof Activity && ((Activity) context).isTaskRoot();
    }
}
