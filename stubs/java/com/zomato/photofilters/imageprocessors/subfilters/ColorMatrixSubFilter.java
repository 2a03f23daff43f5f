package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Part of the stand-in for the photo filter library: a sub filter that redraws the bitmap in
 * place through a ColorMatrix.
 */
abstract class ColorMatrixSubFilter implements SubFilter {
    abstract ColorMatrix getColorMatrix();

    @Override
    public Bitmap process(Bitmap inputImage) {
        Bitmap source = inputImage.copy(Bitmap.Config.ARGB_8888, false);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(getColorMatrix()));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        new Canvas(inputImage).drawBitmap(source, 0, 0, paint);
        source.recycle();
        return inputImage;
    }
}
