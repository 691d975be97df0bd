/*
 * Draws a three-quarter grey arc whose start angle comes from the uptime clock, so each frame
 * shows it turned further. start sets the running flag and invalidates the view. Each draw while
 * running posts another invalidate for the next frame. stop only clears the flag, so the loop ends
 * after the next draw.
 */
package com.xs.meteor.ui.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * Spinner drawn as a rotating arc. While started, each draw asks the view for the next frame,
 * so it only turns while the view is drawn.
 */
public class DefaultLoadingDrawable extends Drawable {
    /** One full turn takes this many milliseconds. */
    private static final int TURN_MS = 1000;

    private ImageView mView;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mArcRect = new RectF();
    private int mSize;
    private boolean isRunning;

    public DefaultLoadingDrawable(Context context, ImageView view) {
        mView = view;
        float density = context.getResources().getDisplayMetrics().density;
        mSize = (int) (24 * density);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * density);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xff999999);
    }

    public void start() {
        isRunning = true;
        mView.invalidate();
    }

    public void stop() {
        isRunning = false;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The stroke is centred on the arc's path, so insetting the rect by half the stroke width
        // keeps the whole stroke inside the bounds.
        float inset = mPaint.getStrokeWidth() / 2;
        mArcRect.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        // For example, at an uptime of 12250 ms, 12250 % 1000 = 250, which gives a start angle of
        // 90 degrees.
        float angle = (SystemClock.uptimeMillis() % TURN_MS) * 360f / TURN_MS;
        canvas.drawArc(mArcRect, angle, 270, false, mPaint);
        if (isRunning) {
            // The redraw is tied to the display's next frame. If the view stops being drawn, no
            // further draw comes and the loop stops on its own.
            mView.postInvalidateOnAnimation();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
