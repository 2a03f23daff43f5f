/*
 * Builds the three filter families as lists of Filter entries whose config strings are passed to
 * the CGE engine by the editor. Each getter makes fresh Filter objects, so changes a caller makes
 * through setConfig stay in that caller's list. Callers find the unfiltered entry by its config
 * and some special entries by their index, so the order of entries is part of the contract.
 */
package com.prisaren.photoeffect.filterList;

import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.model.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The config-string filter families, in the CGE rule language. Each call builds a new list.
 * Entry 0 of each is "Normal" with the config "Normal", which EditPhotoActivity compares with to
 * tell the unfiltered entry. Every entry shows the same sample thumbnail.
 */
public class FilterList {

    /**
     * One drawable is shared by every entry in all three families, so changing it changes every
     * tile.
     */
    private static final int THUMB = R.drawable.bg_filter_3_01;

    /**
     * Entries 10 to 14 are the ones EditPhotoActivity.setNewFilter resets and its strength slider
     * rewrites, so they must stay at those positions.
     */
    public static List<Filter> getListFilter() {
        // A new ArrayList and new Filter objects on each call mean that a strength edit written
        // into one list's entry does not reach lists built later.
        List<Filter> list = new ArrayList<>();
        list.add(new Filter("Normal", "Normal", THUMB));
        list.add(new Filter("Bright", "@adjust brightness 0.15", THUMB));
        list.add(new Filter("Contrast", "@adjust contrast 1.3", THUMB));
        list.add(new Filter("Vivid", "@adjust saturation 1.5", THUMB));
        list.add(new Filter("Fade", "@adjust saturation 0.5 @adjust contrast 0.8", THUMB));
        list.add(new Filter("Mono", "@adjust saturation 0", THUMB));
        // Warm and Cool use the same curve points with the R and B channels swapped: Warm has R at
        // (128,150) and B at (128,110), and Cool has the reverse.
        list.add(new Filter("Warm", "@curve R(0,0)(128,150)(255,255)B(0,0)(128,110)(255,255)", THUMB));
        list.add(new Filter("Cool", "@curve R(0,0)(128,110)(255,255)B(0,0)(128,150)(255,255)", THUMB));
        list.add(new Filter("Vintage", "@curve RGB(0,20)(255,235) @adjust saturation 0.7", THUMB));
        list.add(new Filter("Vignette", "@vignette 0.1 0.9", THUMB));
        // Sketch to Darken are indices 10 to 14, the five "#unpack" entries; adding or removing an
        // entry above Sketch would shift them off the positions the editor uses.
        list.add(new Filter("Sketch", "#unpack @style sketch 1", THUMB));
        // Screen, Overlay, Add and Darken differ only in the blend mode code; all four use the
        // hehe.jpg texture and the same trailing 100.
        list.add(new Filter("Screen", "#unpack @krblend sr hehe.jpg 100", THUMB));
        list.add(new Filter("Overlay", "#unpack @krblend ol hehe.jpg 100", THUMB));
        list.add(new Filter("Add", "#unpack @krblend add hehe.jpg 100", THUMB));
        list.add(new Filter("Darken", "#unpack @krblend darken hehe.jpg 100", THUMB));
        list.add(new Filter("Emboss", "@style emboss 1 2 2", THUMB));
        list.add(new Filter("Edge", "@style edge 1 2", THUMB));
        list.add(new Filter("Halftone", "@style halftone 1.2", THUMB));
        list.add(new Filter("Exposure", "@adjust exposure 0.5", THUMB));
        list.add(new Filter("Sharp", "@adjust sharpen 1.5", THUMB));
        return list;
    }

    /**
     * Tone curves and colour adjustments.
     */
    public static List<Filter> getListFilterKind1() {
        // Entry 0 is "Normal" here as in the other families, so the check the editor makes on the
        // unfiltered entry works for this list too.
        List<Filter> list = new ArrayList<>();
        list.add(new Filter("Normal", "Normal", THUMB));
        list.add(new Filter("Sunny", "@curve RGB(0,0)(100,130)(255,255)", THUMB));
        list.add(new Filter("Dark", "@curve RGB(0,0)(150,120)(255,255)", THUMB));
        // Rose, Leaf and Sea use the same one-channel curve shape, applied to R, G and B in turn.
        list.add(new Filter("Rose", "@curve R(0,0)(128,160)(255,255)", THUMB));
        list.add(new Filter("Leaf", "@curve G(0,0)(128,155)(255,255)", THUMB));
        list.add(new Filter("Sea", "@curve B(0,0)(128,160)(255,255)", THUMB));
        list.add(new Filter("Matte", "@curve RGB(0,40)(255,220)", THUMB));
        list.add(new Filter("Pop", "@adjust saturation 1.4 @adjust contrast 1.2", THUMB));
        list.add(new Filter("Dusk", "@adjust brightness -0.1 @adjust saturation 0.6", THUMB));
        list.add(new Filter("Hue", "@adjust hue 30", THUMB));
        return list;
    }

    /**
     * Blends with the sample texture hehe.jpg from the assets.
     */
    public static List<Filter> getListFilterKind2() {
        // Every entry after Normal is an "@blend" of hehe.jpg that differs only in its mode code
        // and in a trailing number from 40 to 100, so a texture renamed in the assets must be
        // renamed in each of these strings.
        List<Filter> list = new ArrayList<>();
        list.add(new Filter("Normal", "Normal", THUMB));
        list.add(new Filter("Mix", "@blend mix hehe.jpg 40", THUMB));
        list.add(new Filter("Multiply", "@blend mp hehe.jpg 60", THUMB));
        list.add(new Filter("Overlay", "@blend ol hehe.jpg 100", THUMB));
        list.add(new Filter("Soft", "@blend sl hehe.jpg 80", THUMB));
        list.add(new Filter("Hard", "@blend hl hehe.jpg 60", THUMB));
        list.add(new Filter("Lighten", "@blend lt hehe.jpg 70", THUMB));
        list.add(new Filter("Darken", "@blend dk hehe.jpg 70", THUMB));
        list.add(new Filter("Screen", "@blend sr hehe.jpg 60", THUMB));
        list.add(new Filter("Color", "@blend cl hehe.jpg 50", THUMB));
        return list;
    }
}
