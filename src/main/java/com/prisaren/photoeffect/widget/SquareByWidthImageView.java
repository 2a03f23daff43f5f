/*
 * An image view whose height follows its width constraint, so it stays square when the width is
 * fixed.
 */
package com.prisaren.photoeffect.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareByWidthImageView extends AppCompatImageView {
    public SquareByWidthImageView(Context context) {
        super(context);
    }

    public SquareByWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareByWidthImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is dropped; an exact 400px width yields a 400×400 view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
