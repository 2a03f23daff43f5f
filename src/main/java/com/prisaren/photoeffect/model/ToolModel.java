package com.prisaren.photoeffect.model;

/**
 * A tool shown by its icon drawable.
 */
public class ToolModel {
    /**
     * Drawable resource id of the tool's icon, fixed at construction.
     */
    private int imageTool;

    public ToolModel(int imageTool) {
        this.imageTool = imageTool;
    }

    public int getImageTool() {
        return imageTool;
    }
}
