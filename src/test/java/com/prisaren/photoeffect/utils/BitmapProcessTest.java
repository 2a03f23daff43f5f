/*
 * Checks BitmapProcess colour math on small solid bitmaps, reading one pixel and allowing one unit
 * of rounding per channel. The temperature test maps levels 0 to 18 onto tints, with 9 as the
 * identity. The pipeline test checks that neutral arguments leave the pixels unchanged, that the
 * steps compose in a fixed order, and that the input bitmap is never altered.
 */
package com.prisaren.photoeffect.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class BitmapProcessTest {
    private final BitmapProcess process = new BitmapProcess(RuntimeEnvironment.getApplication());

    /**
     * A 4 by 4 opaque bitmap of one colour; all pixels match, so reading one pixel is enough.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Checks the pixel at 1,1 within plus or minus one per channel to absorb rounding, and
     * requires full alpha; the failure message is the pixel in hex.
     */
    private static void assertColor(int r, int g, int b, Bitmap bitmap) {
        int p = bitmap.getPixel(1, 1);
        assertTrue(Integer.toHexString(p), Math.abs(Color.red(p) - r) <= 1 && Math.abs(Color.green(p) - g) <= 1
                && Math.abs(Color.blue(p) - b) <= 1 && Color.alpha(p) == 255);
    }

    @Test
    public void temperatureLevelsRunFromCoolToWarmAroundNeutralNine() {
        Bitmap white = solid(Color.WHITE);
        // Level 9 returns the very same bitmap object, so no copy is made at the neutral level.
        assertSame(white, process.convertBitmapTemperature(white, 9));
        assertColor(204, 219, 255, process.convertBitmapTemperature(white, 0));
        assertColor(255, 243, 239, process.convertBitmapTemperature(white, 8));
        assertColor(255, 228, 206, process.convertBitmapTemperature(white, 10));
        assertColor(255, 56, 0, process.convertBitmapTemperature(white, 18));
        // On mid grey, level 18 gives about half of white's 255,56,0: 128*56/255 is about 28. The
        // tint therefore scales each channel rather than adding to it.
        assertColor(128, 28, 0, process.convertBitmapTemperature(solid(Color.rgb(128, 128, 128)), 18));
        try {
            // Level 19 is out of range and throws IndexOutOfBoundsException rather than being
            // clamped.
            process.convertBitmapTemperature(white, 19);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    // order: filter, brightness, contrast, saturation, ..., temperature: (100 + 50 - 128) * 2 + 128 = 172
    @Test
    public void pipelineSkipsNeutralStepsAndRunsTheOthersInOrder() {
        Bitmap grey = solid(Color.rgb(100, 100, 100));
        // All arguments are neutral: no filter, brightness 0, contrast 1, saturation 1, zeros,
        // temperature 9. The result is a new bitmap with equal pixels.
        Bitmap neutral = process.resetControlSeekbar(grey, null, 0, 1f, 1f, 0, 0, 0, 9);
        assertNotSame(grey, neutral);
        assertTrue(neutral.sameAs(grey));
        // A blank filter name with neutral values also leaves the pixels as they were.
        assertTrue(process.editBitmapWithNewFilter(grey, 1f, " ", 0, 1f, 1f, 0, 0, 0, 9).sameAs(grey));

        Filter lift = new Filter();
        lift.addSubFilter(new BrightnessSubFilter(50));
        assertColor(172, 172, 172, process.resetControlSeekbar(grey, lift, 0, 2f, 1f, 0, 0, 0, 9));
        // Brightness 50 is passed directly and contrast 2 gives 172 as above. Saturation 0 keeps
        // grey, and level 18 then scales 172 by 255, 56 and 0 over 255, giving 172,38,0.
        assertColor(172, 38, 0, process.editBitmapWithNewFilter(grey, 1f, "", 50, 2f, 0f, 0, 0, 0, 18));
        // The source is still 100 grey after every call, so the calls leave their input untouched.
        assertColor(100, 100, 100, grey);
    }
}
