/*
 * Sticker whose content is one text view passed to StickerView.setMainView, so the border and
 * controls stay drawn above it and the drag and turn-and-scale handling of StickerView moves and
 * resizes it.
 */
package com.prisaren.photoeffect.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A sticker showing a caption. The text size follows the square, so scaling the sticker scales
 * the text.
 */
public class StickerTextView extends StickerView {
    private AppCompatTextView textView;

    public StickerTextView(Context context) {
        super(context);
        textView = new AppCompatTextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        // Uniform auto-size picks a size from 6 to 200 sp in 1 sp steps that fits the view's box,
        // so when StickerView changes the sticker's width and height the text is re-fitted.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 6, 200, 1, TypedValue.COMPLEX_UNIT_SP);
        setMainView(textView);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * The line count fixes how many lines the text is split over, and the auto-size then fits that
     * many lines into the box.
     */
    public void setLines(int lines) {
        textView.setLines(lines);
    }

    /**
     * The typeface and colour given here replace the white colour set in the constructor.
     */
    public void setFontAndColor(Context context, Typeface typeface, int color) {
        textView.setTypeface(typeface);
        textView.setTextColor(color);
    }
}
