/*
 * Records finger strokes as paths and draws each finished stroke into an off-screen bitmap that
 * matches the view's size. onSizeChanged creates that bitmap and its canvas. Until it has run,
 * finished strokes are not kept and save throws. onDraw shows the bitmap with the stroke still in
 * progress drawn on top. touched is set by any handled touch and reset by clear, so callers can
 * tell whether anything was signed. save writes the bitmap as a PNG, optionally cropped to the
 * strokes.
 */
package com.dalmevio.chow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A sheet to sign on with a finger: strokes are drawn into a bitmap of the view's size, which
 * save() writes as a PNG.
 */
public class SignNameView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap bitmap;
    /**
     * Draws into bitmap; onTouchEvent commits each finished stroke through it.
     */
    private Canvas canvas;
    private int backColor = Color.TRANSPARENT;
    private float lastX, lastY;
    private boolean touched;

    public SignNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(10);
    }

    public void setBackColor(int color) {
        backColor = color;
    }

    public void setPaintWidth(int width) {
        paint.setStrokeWidth(width);
    }

    public void setPenColor(int color) {
        paint.setColor(color);
    }

    /**
     * Wipes the sheet to the back colour; nothing counts as drawn until the next touch.
     */
    public void clear() {
        if (canvas != null) {
            // SRC mode replaces pixels rather than blending, so even a transparent back colour
            // erases earlier strokes.
            canvas.drawColor(backColor, PorterDuff.Mode.SRC);
        }
        path.reset();
        touched = false;
        invalidate();
    }

    public boolean getTouched() {
        return touched;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero-sized bitmap cannot be created, so the old bitmap and canvas are kept.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Earlier strokes are copied onto the new bitmap at the top-left. Any added area takes the
        // back colour, and strokes beyond the new size are lost.
        Bitmap old = bitmap;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(backColor);
        if (old != null) {
            canvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (bitmap != null) {
            c.drawBitmap(bitmap, 0, 0, null);
        }
        // Draws the stroke still being made, which is not yet in the bitmap.
        c.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The previous point is the control point and the midpoint is the end, which
                // smooths the line. From (10,10) to (20,30), the curve ends at (15,20).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                // On lift, the stroke is drawn into the bitmap and the path is cleared, so onDraw
                // no longer draws it separately.
                path.lineTo(x, y);
                if (canvas != null) {
                    canvas.drawPath(path, paint);
                }
                path.reset();
                break;
            default:
                // Other actions are not handled here and leave touched unchanged.
                return super.onTouchEvent(event);
        }
        touched = true;
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /**
     * Writes the sheet to path as a PNG. With clearBlank the margin of back colour around the
     * strokes is cut off, keeping blank pixels of it on each side.
     */
    public File save(String path, boolean clearBlank, int blank) throws IOException {
        // The bitmap exists only after the view has had a non-zero size.
        if (bitmap == null) {
            throw new IOException("nothing to save");
        }
        Bitmap out = clearBlank ? cropBlank(bitmap, blank) : bitmap;
        File file = new File(path);
        FileOutputStream stream = new FileOutputStream(file);
        // The stream is closed even when compress fails or throws.
        try {
            if (!out.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                throw new IOException("PNG not written: " + path);
            }
        } finally {
            stream.close();
        }
        return file;
    }

    private Bitmap cropBlank(Bitmap bmp, int blank) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Only pixels exactly equal to the back colour count as blank.
                if (pixels[y * w + x] != backColor) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // No stroke pixel was found, so the whole bitmap is returned uncropped.
        if (right < 0) {
            return bmp;
        }
        // The box grows by blank on each side, clamped to the bitmap. For a 400×200 sheet with
        // strokes at x 50–150 and y 40–90, and blank 10, the crop is 121×71 starting at (40,30).
        left = Math.max(0, left - blank);
        top = Math.max(0, top - blank);
        right = Math.min(w - 1, right + blank);
        bottom = Math.min(h - 1, bottom + blank);
        return Bitmap.createBitmap(bmp, left, top, right - left + 1, bottom - top + 1);
    }
}
