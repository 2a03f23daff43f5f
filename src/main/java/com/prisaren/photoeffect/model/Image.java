package com.prisaren.photoeffect.model;

/**
 * An image of the media store: name, date taken and file path.
 */
public class Image {
    private String name;
    private long dateTaken;
    private String path;

    /**
     * All values are fixed at construction; only the path has a getter.
     */
    public Image(String name, long dateTaken, String path) {
        this.name = name;
        this.dateTaken = dateTaken;
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
