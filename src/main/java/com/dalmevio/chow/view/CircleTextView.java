/*
 * Paints a filled circle behind text that is centred on it. The circle's colour lives in the
 * view's own paint and its radius in a field, and the setters that change either one ask for a
 * redraw.
 */
package com.dalmevio.chow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Text centred on a filled circle (radius and sizes in pixels).
 */
public class CircleTextView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius;

    public CircleTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setCircleRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setCircleTextColor(int color) {
        setTextColor(color);
    }

    public void setCircleTextSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setCircleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of 0 or less falls back to half the shorter side, so a 40 by 60 view gets a
        // radius of 20.
        int r = radius > 0 ? radius : Math.min(getWidth(), getHeight()) / 2;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        // The circle is drawn before super.onDraw, so the text lands on top of it.
        super.onDraw(canvas);
    }
}
