package com.dalmevio.chow.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A tag: its text in a rounded border of the line colour, in the same colour.
 */
public class ItemTagView extends TextView {
    private final GradientDrawable border = new GradientDrawable();

    public ItemTagView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // ItemView sizes a tag to its text's own width and font size: no padding, one line
        setPadding(0, 0, 0, 0);
        setIncludeFontPadding(false);
        setSingleLine(true);
        border.setCornerRadius(6);
        setBackground(border);
    }

    public void setLineColor(int color) {
        border.setStroke(2, color);
        setTextColor(color);
    }
}
