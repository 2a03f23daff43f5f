package com.zomato.photofilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.SubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the photo filter library's FilterPack: a few named filters built from the
 * brightness, contrast, saturation and vignette sub filters.
 */
public class FilterPack {
    /**
     * These seven names and settings are chosen here and are not the library's own filter set.
     * Code that finds a filter by its name or its position in the list gets other results than
     * with the library.
     */
    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<>();
        filters.add(filter("Bright", new BrightnessSubFilter(40)));
        filters.add(filter("Punch", new ContrastSubFilter(1.4f), new SaturationSubfilter(1.3f)));
        filters.add(filter("Vivid", new SaturationSubfilter(1.8f)));
        filters.add(filter("Faded", new ContrastSubFilter(0.7f), new SaturationSubfilter(0.6f)));
        filters.add(filter("Mono", new SaturationSubfilter(0f), new ContrastSubFilter(1.2f)));
        filters.add(filter("Dusk", new BrightnessSubFilter(-30), new VignetteSubfilter(context, 180)));
        filters.add(filter("Spot", new VignetteSubfilter(context, 220)));
        return filters;
    }

    private static Filter filter(String name, SubFilter... subFilters) {
        Filter filter = new Filter();
        filter.setName(name);
        for (SubFilter subFilter : subFilters) {
            filter.addSubFilter(subFilter);
        }
        return filter;
    }
}
