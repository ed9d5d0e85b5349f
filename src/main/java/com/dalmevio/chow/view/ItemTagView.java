package com.dalmevio.chow.view;

import android.content.Context;
import android.widget.TextView;

public class ItemTagView extends TextView {
    public ItemTagView(Context context) {
        super(context);
    }

    public void setLineColor(int color) {
    }
}
