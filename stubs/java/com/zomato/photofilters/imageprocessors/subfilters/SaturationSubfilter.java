package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.ColorMatrix;

/**
 * Stand-in for the photo filter library's saturation step: mixes each pixel with its grey value
 * (0 gives grey, 1 leaves the picture unchanged, above 1 strengthens the colours).
 */
public class SaturationSubfilter extends ColorMatrixSubFilter {
    private final float saturation;

    public SaturationSubfilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }
}
