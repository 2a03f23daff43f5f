/*
 * Holds one adjust tool's display data. All four fields are set once in the constructor and are
 * only read back through getters, so an instance never changes.
 */
package com.prisaren.photoeffect.model;

import com.prisaren.photoeffect.utils.TypeAdjust;

/**
 * One adjust tool: its name, its plain and clicked icons and its kind.
 */
public class Adjust {
    private String name;
    private int image;
    private int imageClicked;
    private TypeAdjust TYPE;

    public Adjust(String name, int image, int imageClicked, TypeAdjust TYPE) {
        this.name = name;
        this.image = image;
        this.imageClicked = imageClicked;
        this.TYPE = TYPE;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    /**
     * A second drawable, for the clicked state, kept beside the plain one.
     */
    public int getImageClicked() {
        return imageClicked;
    }

    public TypeAdjust getTYPE() {
        return TYPE;
    }
}
