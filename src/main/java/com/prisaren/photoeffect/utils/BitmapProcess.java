/*
 * Runs the editor's image adjustments on Android bitmaps and composites overlay views into a saved
 * image. The two pipeline methods first apply a base look, either a photofilters Filter or a CGE
 * native effect string. They then apply brightness, contrast, saturation and vignette only when
 * each differs from its neutral value, followed by a color-temperature tint, one of three fixed
 * sharpen kernels and finally a RenderScript blur. Each stage works on a fresh mutable ARGB_8888
 * copy, so an earlier result is not overwritten by the next stage. The stored Context is needed by
 * the RenderScript steps and the vignette subfilter, and the sticker method draws the children of
 * a preview layout onto the output bitmap, rescaled from preview to bitmap pixels.
 */
package com.prisaren.photoeffect.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicConvolve3x3;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisaren.photoeffect.custom.StickerTextView;
import com.prisaren.photoeffect.model.Temperature;
import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

import org.wysaid.nativePort.CGENativeLibrary;

public class BitmapProcess {
    private Context context;
    public BitmapProcess(Context context){
        this.context = context;
    }

    /**
     * Blurs src in place and returns the same object: the blur writes into a scratch copy backed
     * by outAllocation, then copyTo pushes the result back into src. So src must be a mutable
     * ARGB_8888 bitmap, which the pipelines guarantee by passing a fresh copy. RenderScript's blur
     * accepts radii above 0 and at most 25, so blur values outside that range fail in setRadius.
     */
    public Bitmap adjustBlur(Bitmap src, int blur) {
        RenderScript rs = RenderScript.create(context);
        final Bitmap dstBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        final Allocation inAllocation = Allocation.createFromBitmap(rs, src);
        final Allocation outAllocation = Allocation.createFromBitmap(rs, dstBitmap);

        ScriptIntrinsicBlur scriptBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        scriptBlur.setInput(inAllocation);
        scriptBlur.setRadius(blur);
        scriptBlur.forEach(outAllocation);
        outAllocation.copyTo(src);
        rs.destroy();
        return src;
    }

    /**
     * Stages are skipped at their neutral values: 0 for brightness, vignette, sharpen and blur, 1
     * for contrast and saturation, and 9 for temperature; a null filter skips the base look.
     * Temperature must lie in 0..18 because it indexes the 19-entry tint table. Example:
     * brightness 0, contrast 1.2, saturation 1, temperature 9, sharpen 3 and blur 0 run only the
     * contrast subfilter, pass the temperature step through untouched and apply the mild kernel.
     */
    public Bitmap resetControlSeekbar(Bitmap bitmap, Filter filter,int brightness, float contrast, float saturation, int vignette, int sharpen, int blur, int temperature){
        Bitmap bitmapPre = bitmap;
        if (filter != null){
            bitmapPre = filter.processFilter(bitmapPre.copy(Bitmap.Config.ARGB_8888, true));
        }
        if (brightness != 0){
            Filter myFilter = new Filter();
            myFilter.addSubFilter(new com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter(brightness));
            bitmapPre = myFilter.processFilter(bitmapPre.copy(Bitmap.Config.ARGB_8888, true));
        }
        if (contrast != 1){
            Filter myFilter = new Filter();
            myFilter.addSubFilter(new com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter(contrast));
            bitmapPre = myFilter.processFilter(bitmapPre.copy(Bitmap.Config.ARGB_8888, true));
        }
        if (saturation != 1){
            Filter myFilter = new Filter();
            myFilter.addSubFilter(new com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter(saturation));
            bitmapPre = myFilter.processFilter(bitmapPre.copy(Bitmap.Config.ARGB_8888, true));
        }
        if (vignette != 0){
            Filter myFilter = new Filter();
            myFilter.addSubFilter(new com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter(context, vignette));
            bitmapPre = myFilter.processFilter(bitmapPre.copy(Bitmap.Config.ARGB_8888, true));
        }
        // The temperature step always runs, even at level 9, where it returns this copy unchanged.
        // Sharpen then picks a tier by range: 0 none, 1..4 mild, 5..8 medium, 9..12 strong, and
        // negative values also land in the mild tier.
        Bitmap bitmapTemperature = convertBitmapTemperature(bitmapPre.copy(Bitmap.Config.ARGB_8888, true), temperature);
        // sharpen levels above 12 keep the unprocessed input bitmap
        if (sharpen == 0) bitmap = bitmapTemperature.copy(Bitmap.Config.ARGB_8888, true);
        else if (sharpen <= 4) bitmap = sharpenMild(bitmapTemperature.copy(Bitmap.Config.ARGB_8888, true));
        else if (sharpen <= 8) bitmap = sharpenMedium(bitmapTemperature.copy(Bitmap.Config.ARGB_8888, true));
        else if (sharpen <= 12) bitmap = sharpenStrong(bitmapTemperature.copy(Bitmap.Config.ARGB_8888, true));
        // Blur goes last and gets a copy because adjustBlur overwrites the bitmap it is given.
        if (blur != 0) return adjustBlur(bitmap.copy(Bitmap.Config.ARGB_8888, true), blur);

        // Returns a fresh copy even when no stage ran, so the caller never gets back its own input
        // object.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Same pipeline as resetControlSeekbar, except that the base look comes from a CGE effect
     * configuration string applied natively with mIntensities; a blank or whitespace-only string
     * skips that stage. filterConfig must not be null, since trim() is called on it
     * unconditionally.
     */
    public Bitmap editBitmapWithNewFilter(Bitmap bitmap, float mIntensities,String filterConfig, int brightness, float contrast, float saturation, int vignette, int sharpen, int blur, int temperature){
        Bitmap bitmapPre = bitmap;
        if (filterConfig.trim().length() > 0){
            bitmapPre = CGENativeLibrary.cgeFilterImage_MultipleEffects(bitmapPre.copy(Bitmap.Config.ARGB_8888, true), filterConfig, mIntensities);
        }
        if (brightness != 0){
            Filter myFilter = new Filter();
            myFilter.addSubFilter(new com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter(brightness));
            bitmapPre = myFilter.processFilter(bitmapPre.copy(Bitmap.Config.ARGB_8888, true));
        }
        if (contrast != 1){
            Filter myFilter = new Filter();
            myFilter.addSubFilter(new com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter(contrast));
            bitmapPre = myFilter.processFilter(bitmapPre.copy(Bitmap.Config.ARGB_8888, true));
        }
        if (saturation != 1){
            Filter myFilter = new Filter();
            myFilter.addSubFilter(new com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter(saturation));
            bitmapPre = myFilter.processFilter(bitmapPre.copy(Bitmap.Config.ARGB_8888, true));
        }
        if (vignette != 0){
            Filter myFilter = new Filter();
            myFilter.addSubFilter(new com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter(context, vignette));
            bitmapPre = myFilter.processFilter(bitmapPre.copy(Bitmap.Config.ARGB_8888, true));
        }
        // Temperature, sharpen tier selection and the final blur behave exactly as in
        // resetControlSeekbar.
        Bitmap bitmapTemperature = convertBitmapTemperature(bitmapPre.copy(Bitmap.Config.ARGB_8888, true), temperature);
        // sharpen levels above 12 keep the unprocessed input bitmap
        if (sharpen == 0) bitmap = bitmapTemperature.copy(Bitmap.Config.ARGB_8888, true);
        else if (sharpen <= 4) bitmap = sharpenMild(bitmapTemperature.copy(Bitmap.Config.ARGB_8888, true));
        else if (sharpen <= 8) bitmap = sharpenMedium(bitmapTemperature.copy(Bitmap.Config.ARGB_8888, true));
        else if (sharpen <= 12) bitmap = sharpenStrong(bitmapTemperature.copy(Bitmap.Config.ARGB_8888, true));
        if (blur != 0) return adjustBlur(bitmap.copy(Bitmap.Config.ARGB_8888, true), blur);

        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Tints source through a diagonal color matrix whose factors are the chosen table entry
     * divided by 255; alpha passes through and no offsets are added. The table is indexed as 18 -
     * level, so level 0 picks the last, most blue-leaning entry and level 18 the first, reddest
     * one. Example: level 0 selects (204, 219, 255), giving factors 0.8, about 0.859 and 1.0;
     * level 18 selects (255, 56, 0), which keeps red, cuts green to about 0.22 and removes blue.
     */
    public Bitmap convertBitmapTemperature(Bitmap source, int level) {
        Paint paint = new Paint();
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        List<Temperature> listTemperature = getListTemperature();
        // Level 9 returns the input object itself rather than a tinted copy; any level outside
        // 0..18 makes the index fall outside the list and get() throws.
        if (level == 9) return source;
        Temperature temperature = listTemperature.get(18 - level);


        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        (float) temperature.getRed() / (float) 255, 0, 0, 0, 0,
                        0, (float) temperature.getGreen() / (float) 255, 0, 0, 0,
                        0, 0, (float) temperature.getBlue() / (float) 255, 0, 0,
                        0, 0, 0, 1, 0
                });

        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(source, 0, 0, paint);


        return result;
    }

    /**
     * Builds the 19 tint colors anew on each call, ordered from strongly red at index 0 to
     * blue-leaning at index 18. Reordering or resizing this list shifts every temperature level,
     * since convertBitmapTemperature indexes it as 18 - level.
     */
    public List<Temperature> getListTemperature(){
        List<Temperature> temperatureList = new ArrayList<Temperature>();
        temperatureList.add(new Temperature(255, 56,0));
        temperatureList.add(new Temperature(255, 106,0));
        temperatureList.add(new Temperature(255, 137,18));
        temperatureList.add(new Temperature(255, 161,72));
        temperatureList.add(new Temperature(255, 180,107));
        temperatureList.add(new Temperature(255, 196,137));
        temperatureList.add(new Temperature(255, 209,163));
        temperatureList.add(new Temperature(255, 219,186));
        temperatureList.add(new Temperature(255, 228,206));
        temperatureList.add(new Temperature(255, 236,224));
        temperatureList.add(new Temperature(255, 243,239));
        temperatureList.add(new Temperature(255, 249,253));
        temperatureList.add(new Temperature(245, 243,255));
        temperatureList.add(new Temperature(235, 238,255));
        temperatureList.add(new Temperature(227, 233,255));
        temperatureList.add(new Temperature(220, 229,255));
        temperatureList.add(new Temperature(214, 225,255));
        temperatureList.add(new Temperature(208, 222,255));
        temperatureList.add(new Temperature(204, 219,255));


        return temperatureList;
    }

    /**
     * Applies a 3x3 convolution whose nine coefficients are in row-major order with the centre
     * pixel at index 4, writing into a new bitmap of the same size and leaving originalBitmap
     * unchanged. Kernels whose weights sum to 1 keep overall brightness, while a sum above 1
     * brightens every pixel.
     */
    public Bitmap doSharpen(Bitmap originalBitmap, float[] sharpConfig)

    {

        //Allocate memory for Bitmap

        Bitmap sharpenedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),

                Bitmap.Config.ARGB_8888);

        RenderScript rs = RenderScript.create(this.context);



        Allocation input = Allocation.createFromBitmap(rs, originalBitmap);

        Allocation output = Allocation.createFromBitmap(rs, sharpenedBitmap);

        ScriptIntrinsicConvolve3x3 convolution = ScriptIntrinsicConvolve3x3.create(rs, Element.U8_4(rs));

        convolution.setInput(input);

        convolution.setCoefficients(sharpConfig); //Sharp Mode

        convolution.forEach(output);

        output.copyTo(sharpenedBitmap);

        rs.destroy();

        return sharpenedBitmap;

    }

    /**
     * Weights sum to 8 × -0.6 + 5.81 = 1.01, so this kernel also brightens the image by about 1%.
     */
    private Bitmap sharpenStrong(Bitmap origin) {
        return doSharpen(origin, new float[]{-0.6f, -0.6f, -0.6f, -0.6f, 5.81f, -0.6f, -0.6f, -0.6f, -0.6f});
    }

    /**
     * Plus-shaped kernel that uses only the four direct neighbours, with weights summing to 5 - 4
     * = 1.
     */
    private Bitmap sharpenMedium(Bitmap origin) {
        return doSharpen(origin, new float[]{0, -1, 0, -1, 5, -1, 0, -1, 0});
    }

    /**
     * Weights sum to 8 × -0.15 + 2.2 = 1.0, and the neighbour weights are far smaller than in the
     * strong kernel, hence the weaker edge boost.
     */
    private Bitmap sharpenMild(Bitmap origin) {
        return doSharpen(origin, new float[]{-0.15f, -0.15f, -0.15f, -0.15f, 2.2f, -0.15f, -0.15f, -0.15f, -0.15f});
    }

    /**
     * Returns the view's own drawing cache, which remains owned by the view; caching is left
     * enabled afterwards.
     */
    public static Bitmap getBitmapFromView(View view) {


        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
    /**
     * The output is sized to the bounding box of the rotated image, so angles that are not
     * multiples of 90 degrees give a larger bitmap; the true flag enables filtering while
     * resampling.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Draws onto bitmap in place, so it must be mutable. Children of view from index 2 onward are
     * rasterised, rotated and scaled from viewSizePreview coordinates to bitmap pixels. The
     * optional overlay is then scaled by the bitmap-to-viewPreview ratio and drawn at the origin.
     */
    public void drawStickerOnBitmapVersion2(Bitmap bitmap, ImageView viewPreview,ImageView viewSizePreview, FrameLayout view, final Bitmap mBitmapOverlay, float mScaleOverlay) {
        int widthPreview = viewPreview.getWidth();
        int heightPreview = viewPreview.getHeight();
        Paint paint = new Paint();
        float x;
        float y;
        int widthSaveBitmap = bitmap.getWidth();
        int heightSaveBitmap = bitmap.getHeight();

        // x and y are the offset of the preview image inside the frame; the division happens on
        // ints, so an odd difference loses half a pixel before it becomes a float.
        x = (view.getWidth() - viewSizePreview.getWidth()) / 2;
        y = (view.getHeight() - viewSizePreview.getHeight()) / 2;
        Canvas cs = new Canvas(bitmap);

        // Starting at index 2 skips the frame's first two children, so only views added after them
        // are drawn.
        for (int i = 2; i < view.getChildCount(); i++) {
            View v = view.getChildAt(i);
            boolean isSticker = v instanceof StickerTextView;

            Matrix matrix = new Matrix();
            matrix.setRotate(v.getRotation());

            // The drawing cache is rotated by the view's rotation and then scaled by bitmap size
            // over preview size using int arithmetic. Example: a 200 px wide rotated image, a 2000
            // px bitmap and a 500 px preview give an 800 px wide sticker.
            Bitmap bitmapSticker = getBitmapFromView(v);
            Bitmap rotatedBmp = Bitmap.createBitmap(bitmapSticker, 0, 0, bitmapSticker.getWidth(), bitmapSticker.getHeight(), matrix, true);
            /**
             * for scale
             */
            Bitmap bitmapScale = Bitmap.createScaledBitmap(rotatedBmp, rotatedBmp.getWidth() * bitmap.getWidth() / viewSizePreview.getWidth(), rotatedBmp.getHeight() * bitmap.getHeight() / viewSizePreview.getHeight(), true);
            rotatedBmp.recycle();


            // Angles between 90 and 180 degrees are mirrored to 180 minus the angle, then h =
            // height × sinθ × cosθ / (sinθ + cosθ + 1). At 0 or 90 degrees h is 0; at 45 degrees
            // it is about 0.207 × height, so a 100 px tall sticker is drawn about 20.7 px further
            // up and left to match its larger rotated bitmap.
            double radians = Math.abs(v.getRotation() * Math.PI / 180);
            if (Math.abs(radians) > Math.PI / 2) radians = Math.PI - Math.abs(radians);
            double h = v.getHeight() * (Math.sin(radians) * Math.cos(radians) / (Math.sin(radians) + Math.cos(radians) + 1));

            // Subtracting x and y turns frame coordinates into coordinates relative to the preview
            // image.
            float coordinateX = v.getX() - Math.abs((float) h) - x;
            float coordinateY = v.getY() - Math.abs((float) h) - y;

            Log.e("TAG1", "degree Save " + radians);
            Log.e("TAG1", "h " + h);
            Log.e("TAG1", "height " + v.getHeight() + " : " + v.getWidth());

            // Converts preview coordinates to bitmap pixels; the int casts when drawing truncate
            // toward zero.
            double coordinateYOrignal = (double) (coordinateY * bitmap.getHeight()) / viewSizePreview.getHeight();
            double coordinateXOrignal = (double) (coordinateX * bitmap.getWidth()) / viewSizePreview.getWidth();
            cs.drawBitmap(bitmapScale, (int) coordinateXOrignal, (int) coordinateYOrignal, paint);
            Log.e("TAG", " coordinateX " + coordinateX);
            Log.e("TAG", "coordinateX orignal " + coordinateXOrignal);
        }

        if (mBitmapOverlay != null) {
            // Scaled by the ratio of the saved bitmap to viewPreview, not to viewSizePreview as
            // the stickers are.
            Bitmap scaleOverlay = Bitmap.createScaledBitmap(mBitmapOverlay, mBitmapOverlay.getWidth() * widthSaveBitmap / widthPreview, mBitmapOverlay.getHeight() * heightSaveBitmap / heightPreview, true);
            Bitmap bmOverlay = Bitmap.createBitmap(scaleOverlay.getWidth(), scaleOverlay.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paintOverLay = new Paint();
            Canvas canvas = new Canvas(bmOverlay);
            // Full opacity is used only at exactly 1; other values map to 200 × mScaleOverlay, so
            // 0.5 gives alpha 100 and values just under 1 give about 200 rather than 255.
            if (mScaleOverlay == 1) paintOverLay.setAlpha(255);
            else paintOverLay.setAlpha((int) (200 * mScaleOverlay));
            canvas.drawBitmap(scaleOverlay, 0, 0, paintOverLay);
            // Drawn at (0, 0) after the loop, so the overlay covers every sticker.
            cs.drawBitmap(bmOverlay, 0, 0, paint);
        }
    }

    public static void resetValueBitmap(int mBrightnessFilter, float mContrastFilter, float mSaturationFilter, int mVignetteFilter, String mIndexConfigAll, int mSharpenFilter, int mBlurFilter,int mTemperature, Filter myFilter, Bitmap mBitmapNormal, float mIntensities){
    }
}
