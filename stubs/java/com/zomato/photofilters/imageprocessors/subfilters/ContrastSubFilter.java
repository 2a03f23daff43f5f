package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.ColorMatrix;

/**
 * Stand-in for the photo filter library's contrast step: scales each colour channel about the
 * middle value 128 (1 leaves the picture unchanged).
 */
public class ContrastSubFilter extends ColorMatrixSubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    ColorMatrix getColorMatrix() {
        float shift = 128 * (1 - contrast);
        return new ColorMatrix(new float[]{
                contrast, 0, 0, 0, shift,
                0, contrast, 0, 0, shift,
                0, 0, contrast, 0, shift,
                0, 0, 0, 1, 0});
    }
}
