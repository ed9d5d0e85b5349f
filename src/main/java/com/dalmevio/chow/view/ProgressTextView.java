/*
 * Draws a horizontal bar filled in proportion to progress out of maxProgress, followed by the
 * rounded percentage. The bar shrinks to leave room for the text. Each setter stores its value and
 * calls invalidate so the next onDraw uses it. The fill and the text share one paint and so one
 * colour.
 */
package com.dalmevio.chow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A progress bar with its percentage after it, in the progress colour.
 */
public class ProgressTextView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxProgress = 100;
    private double progress;

    public ProgressTextView(Context context) {
        super(context);
        track.setColor(Color.LTGRAY);
        // A text size of 12 scaled pixels, so it follows the user's font size setting.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMaxProgress(int max) {
        maxProgress = max;
        invalidate();
    }

    public void setProgressTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setProgress(double progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height asks for 1.6 times the text size, leaving room around the text line.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (paint.getTextSize() * 1.6f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With progress 45 out of 200, 4500 / 200 = 22.5, which rounds to "23%".
        String text = Math.round(progress * 100 / maxProgress) + "%";
        float textWidth = paint.measureText(text);
        // The bar stops 12 pixels before the text, and the text starts 6 pixels after the bar.
        float barWidth = getWidth() - textWidth - 12;
        float top = getHeight() / 2f - 4;
        canvas.drawRect(0, top, barWidth, top + 8, track);
        // The fill is capped at maxProgress, so it never runs past the bar even when the text
        // shows more than 100%.
        canvas.drawRect(0, top, (float) (barWidth * Math.min(progress, maxProgress) / maxProgress), top + 8, paint);
        // The baseline is moved by half of ascent plus descent, which centres the text vertically
        // on the bar.
        canvas.drawText(text, barWidth + 6, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
