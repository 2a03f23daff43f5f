package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/**
 * Stand-in for the photo filter library's SubFilter: one step of a Filter. process gets a
 * mutable bitmap, changes it in place and returns it.
 */
public interface SubFilter {
    Bitmap process(Bitmap inputImage);
}
