/*
 * A LinearLayout with only a context constructor and no other behaviour.
 */
package com.dalmevio.chow.view;

import android.content.Context;
import android.widget.LinearLayout;

public class SlideView extends LinearLayout {
    public SlideView(Context context) {
        super(context);
    }
}
