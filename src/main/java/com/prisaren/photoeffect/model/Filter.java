package com.prisaren.photoeffect.model;

/**
 * One filter of the FilterList families: its name, its config in the CGE rule language and its
 * thumbnail drawable.
 */
public class Filter {
    private String nameFilter;
    private String config;
    private int imageFilter;

    public Filter(String nameFilter, String config, int imageFilter) {
        this.nameFilter = nameFilter;
        this.config = config;
        this.imageFilter = imageFilter;
    }

    public String getNameFilter() {
        return nameFilter;
    }

    public String getConfig() {
        return config;
    }

    /**
     * The only mutable field: the strength slider rewrites the config of entries 10 to 14.
     */
    public void setConfig(String config) {
        this.config = config;
    }

    public int getImageFilter() {
        return imageFilter;
    }
}
