package com.prisaren.photoeffect.model;

/**
 * An image folder of the media store, shown by its name.
 */
public class Folder {
    private String name;
    private String path;

    /**
     * Name and path are fixed at construction; there are no setters.
     */
    public Folder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }
}
