package com.dalmevio.chow.view;

import android.content.Context;
import android.view.View;

public class ProgressTextView extends View {
    public ProgressTextView(Context context) {
        super(context);
    }

    public void setMaxProgress(int max) {
    }

    public void setProgressTextColor(int color) {
    }

    public void setProgress(double progress) {
    }
}
