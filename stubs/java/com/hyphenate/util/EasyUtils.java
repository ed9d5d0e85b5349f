package com.hyphenate.util;

import android.content.Context;

/**
 * Stand-in for the IM SDK's utilities.
 */
public class EasyUtils {
    public static boolean isSingleActivity(Context context) {
        return false;
    }
}
