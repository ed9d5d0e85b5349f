package com.dalmevio.chow.view;

import android.content.Context;
import android.widget.TextView;

public class CircleTextView extends TextView {
    public CircleTextView(Context context) {
        super(context);
    }

    public void setCircleRadius(int radius) {
    }

    public void setCircleTextColor(int color) {
    }

    public void setCircleTextSize(int size) {
    }

    public void setCircleColor(int color) {
    }
}
