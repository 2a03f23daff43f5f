/*
 * Lays out children as a LinearLayout but sizes its height from its width constraint, keeping the
 * box square when the width is fixed.
 */
package com.prisaren.photoeffect.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutSquareByWidth extends LinearLayout {
    public LinearLayoutSquareByWidth(Context context) {
        super(context);
    }

    public LinearLayoutSquareByWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutSquareByWidth(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is dropped; with an exact 300px width both specs read 300px
        // exactly, giving 300×300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
