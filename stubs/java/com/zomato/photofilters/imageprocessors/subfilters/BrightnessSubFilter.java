package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.ColorMatrix;

/**
 * Stand-in for the photo filter library's brightness step: adds the amount to each colour
 * channel (0 leaves the picture unchanged).
 */
public class BrightnessSubFilter extends ColorMatrixSubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    ColorMatrix getColorMatrix() {
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0});
    }
}
