package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Stand-in for the photo filter library's vignette step: darkens the picture in place towards
 * the corners. The amount (0..255) is the darkness reached at the corners; 0 leaves the picture
 * unchanged. The middle half of the radius is left as it is.
 */
public class VignetteSubfilter implements SubFilter {
    private final int alpha;

    public VignetteSubfilter(Context context, int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        if (alpha == 0) {
            return inputImage;
        }
        float centerX = inputImage.getWidth() / 2f;
        float centerY = inputImage.getHeight() / 2f;
        float radius = (float) Math.hypot(centerX, centerY);
        Paint paint = new Paint();
        // This gradient replaces the real filter's vignette drawable, drawn at this alpha.
        paint.setShader(new RadialGradient(centerX, centerY, Math.max(radius, 1f),
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, Color.argb(alpha, 0, 0, 0)},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        // SRC_ATOP keeps the picture's own transparency.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        new Canvas(inputImage).drawRect(0, 0, inputImage.getWidth(), inputImage.getHeight(), paint);
        return inputImage;
    }
}
