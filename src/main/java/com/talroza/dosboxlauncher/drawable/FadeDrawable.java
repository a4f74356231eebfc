/*
 * Draws one bitmap, or two blended ones, scaled into its bounds. draw advances the state, so
 * setting state to 0 from outside starts a fade, and invalidateSelf keeps redrawing until state 2
 * is reached.
 */
package com.talroza.dosboxlauncher.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Cross-fades from startBitmap to endBitmap. State 0 starts the fade on the next draw, 1 runs it
 * (alpha of the end bitmap from fromAlpha to toAlpha over duration ms), 2 shows endBitmap alone.
 */
public class FadeDrawable extends Drawable {
    public Bitmap startBitmap;
    public Bitmap endBitmap;
    public int state = 2;
    public int alpha = 255;
    public int fromAlpha;
    public int toAlpha = 255;
    public int duration;
    public int originalDuration;
    public boolean reversed;
    private long startTime;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    @Override
    public void draw(Canvas canvas) {
        if (state == 0) {
            startTime = SystemClock.uptimeMillis();
            state = 1;
        }
        if (state == 1) {
            // Fraction of duration elapsed, capped at 1. With fromAlpha 0, toAlpha 255, duration
            // 200 and 100 ms gone, it is 0.5 and alpha is 127; a duration of 0 or less finishes at
            // once.
            float done = duration > 0 ? Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) duration) : 1f;
            alpha = (int) (fromAlpha + (toAlpha - fromAlpha) * done);
            if (done >= 1f) {
                // Falls through to the state 2 branch in the same call, so the last frame shows
                // endBitmap alone.
                state = 2;
            }
        }
        if (state == 2) {
            drawBitmap(canvas, endBitmap, 255);
            return;
        }
        // The start bitmap gets the rest of the alpha: 128 against 127 in the example above.
        drawBitmap(canvas, startBitmap, 255 - alpha);
        drawBitmap(canvas, endBitmap, alpha);
        invalidateSelf();
    }

    private void drawBitmap(Canvas canvas, Bitmap bitmap, int bitmapAlpha) {
        if (bitmap != null) {
            paint.setAlpha(bitmapAlpha);
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    private Bitmap sizeBitmap() {
        return endBitmap != null ? endBitmap : startBitmap;
    }

    @Override
    public int getIntrinsicWidth() {
        // Returns -1, meaning no intrinsic size, when both bitmaps are null.
        return sizeBitmap() != null ? sizeBitmap().getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return sizeBitmap() != null ? sizeBitmap().getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
