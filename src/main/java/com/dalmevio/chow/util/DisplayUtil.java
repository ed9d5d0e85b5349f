/*
 * Converts between density-independent pixels and screen pixels with the display density, and
 * measures how wide text is at a size given in sp.
 */
package com.dalmevio.chow.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

public class DisplayUtil {
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * The width in pixels of the text drawn at textSize sp.
     */
    public static float getTextWidth(Context context, String text, int textSize) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                context.getResources().getDisplayMetrics()));
        return paint.measureText(text == null ? "" : text);
    }
}
