package com.prisaren.photoeffect.model;

import com.prisaren.photoeffect.custom.StickerTextView;

/**
 * A text sticker on the photo with the font file name and colour it was drawn with.
 */
public class TextSticker {
    private String fontName;
    private int color;
    private StickerTextView textView;

    /**
     * The view is fixed for the sticker's life; font name and colour have setters so they can
     * follow a restyle of that view.
     */
    public TextSticker(String fontName, int color, StickerTextView textView) {
        this.fontName = fontName;
        this.color = color;
        this.textView = textView;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public StickerTextView getTextView() {
        return textView;
    }
}
