package com.prisaren.photoeffect.model;

import java.io.File;

/**
 * A saved photo: its file name and its "file://" path. Sorts newest file first.
 */
public class ImageInfo implements Comparable<ImageInfo> {
    public String caption;
    public String filePath;

    private long lastModified() {
        return new File(filePath.replaceFirst("^file://", "")).lastModified();
    }

    @Override
    public int compareTo(ImageInfo other) {
        return Long.compare(other.lastModified(), lastModified());
    }
}
