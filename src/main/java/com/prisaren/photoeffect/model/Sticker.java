package com.prisaren.photoeffect.model;

/**
 * A sticker category: its name and the drawable that shows it.
 */
public class Sticker {
    private String name;
    private int image;

    /**
     * Name and drawable id are fixed at construction.
     */
    public Sticker(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
