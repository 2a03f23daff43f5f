package com.zomato.photofilters.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the photo filter library's ThumbnailsManager: collects thumbs (static state) and
 * applies each thumb's filter to a copy of its image.
 */
public final class ThumbnailsManager {
    private static List<ThumbnailItem> filterThumbs = new ArrayList<>();
    private static List<ThumbnailItem> processedThumbs = new ArrayList<>();

    private ThumbnailsManager() {
    }

    public static void addThumb(ThumbnailItem thumbnailItem) {
        filterThumbs.add(thumbnailItem);
    }

    public static List<ThumbnailItem> processThumbs(Context context) {
        for (ThumbnailItem thumb : filterThumbs) {
            // Full size is kept; the real manager first scales each thumb to its thumbnail size.
            Bitmap copy = thumb.image.copy(Bitmap.Config.ARGB_8888, true);
            thumb.image = thumb.filter == null ? copy : thumb.filter.processFilter(copy);
            processedThumbs.add(thumb);
        }
        filterThumbs.clear();
        return processedThumbs;
    }

    public static void clearThumbs() {
        filterThumbs = new ArrayList<>();
        processedThumbs = new ArrayList<>();
    }
}
