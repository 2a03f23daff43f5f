package com.prisaren.photoeffect.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts image files: .jpg, .jpeg and .png, in any case.
 */
public class FileExtensionFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        // Lowercasing first lets names such as A.JPG or b.Png match too.
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
    }
}
