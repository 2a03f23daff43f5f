/*
 * An image view whose width follows its height constraint, so it stays square when the height is
 * fixed.
 */
package com.prisaren.photoeffect.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareByHeightImageView extends AppCompatImageView {
    public SquareByHeightImageView(Context context) {
        super(context);
    }

    public SquareByHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareByHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming width spec is dropped; an exact 200px height yields a 200×200 view.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
