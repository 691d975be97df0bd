/*
 * Paints a Picasso image onto a new bitmap of the same size as a rounded rectangle inset by the
 * margin, then recycles the source. key includes the radius and margin, so each setting gets its
 * own cache entry.
 */
package com.lantevel.newworld.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the image corners by radius px, inset by margin px.
 */
public class RoundedCornersTransformation implements Transformation {
    private int mRadius;
    private int mMargin;

    public RoundedCornersTransformation(int radius, int margin) {
        mRadius = radius;
        mMargin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // For example, a 100x80 image with margin 4 is painted from 4 to 96 across and 4 to 76
        // down, leaving a 4 px transparent border. The shader is not offset, so the border crops
        // the image's edges rather than shrinking it.
        canvas.drawRoundRect(new RectF(mMargin, mMargin, width - mMargin, height - mMargin),
                mRadius, mRadius, paint);
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        return "rounded(radius=" + mRadius + ", margin=" + mMargin + ")";
    }
}
