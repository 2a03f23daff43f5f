/*
 * Sticker whose content is one ImageView handed to StickerView.setMainView, so it sits below the
 * border and controls; setImageBitmap swaps the picture.
 */
package com.prisaren.photoeffect.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A sticker showing a bitmap, fitted inside the square.
 */
public class StickerImageView extends StickerView {
    private ImageView imageView;

    public StickerImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setMainView(imageView);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
