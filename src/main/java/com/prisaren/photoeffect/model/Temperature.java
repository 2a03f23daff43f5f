package com.prisaren.photoeffect.model;

/**
 * A colour temperature as its red, green and blue values (0 to 255).
 */
public class Temperature {
    private int red;
    private int green;
    private int blue;

    /**
     * Values are stored as given; nothing here clamps them to 0 to 255.
     */
    public Temperature(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }
}
