/*
 * Runs the same save pipeline as SaveFilterBitmapOriginal, but the background step rebuilds the
 * image with BitmapProcess.editBitmapWithNewFilter. That call is driven by a filter configuration
 * string and an intensity value instead of a Filter object. onPreExecute shows the transparent
 * spinner and creates the helpers. doInBackground copies params[0] into a mutable ARGB_8888
 * bitmap, applies the filter and adjustments, draws the frame overlay and saves the result.
 * onPostExecute closes the dialog and reports the File through the listener type declared in
 * SaveFilterBitmapOriginal.
 */
package com.prisaren.photoeffect.async;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.utils.BitmapProcess;
import com.prisaren.photoeffect.utils.FileUtils;

import dmax.dialog.SpotsDialog;

import java.io.File;

@SuppressLint("StaticFieldLeak")
public class SaveNewFilterBitmap extends AsyncTask<Bitmap, Void, File> {
    private Activity context;
    private FileUtils fileUtils;
    private BitmapProcess bitmapProcessUtils;
    private MediaScannerConnection mSC;
    private SpotsDialog spotsDialog;
    private float frameAlpha;
    private Bitmap bitmapFrame;
    /**
     * Filter configuration text, passed unparsed to editBitmapWithNewFilter together with
     * indensity.
     */
    private String filterConfig;
    private int brightnessFinal ;
    private float contrastFinal;
    private float saturationFinal;
    private float indensity;
    private int vignetteFinal;
    private ImageView imgFrame;
    private ImageView imgPhotoEdit;
    private FrameLayout frameLayout;
    private int valueSharpen;
    private int valueBlur;
    private int temperature;
    private SaveFilterBitmapOriginal.OnSaveImageSuccessListener mOnSaveImageSuccessListener;

    /**
     * The argument order differs from SaveFilterBitmapOriginal: the adjustment values come first
     * and the MediaScannerConnection last. Callers switching between the two tasks must reorder
     * their arguments.
     */
    public SaveNewFilterBitmap(Activity context, int brightnessFinal, float contrastFinal,
                               float saturationFinal, int vignetteFinal,
                               int valueSharpen, int valueBlur,
                               int temperature, ImageView imgFrame, ImageView imgPhotoEdit, FrameLayout frameLayout,Bitmap bitmapFrame, float frameAlpha,float indensity,String filterConfig, MediaScannerConnection sc) {
        this.context = context;
        this.mSC = sc;
        this.brightnessFinal = brightnessFinal;
        this.contrastFinal = contrastFinal;
        this.saturationFinal = saturationFinal;
        this.vignetteFinal = vignetteFinal;
        this.valueSharpen = valueSharpen;
        this.valueBlur = valueBlur;
        this.temperature = temperature;
        this.imgFrame = imgFrame;
        this.imgPhotoEdit = imgPhotoEdit;
        this.frameLayout = frameLayout;
        this.bitmapFrame = bitmapFrame;
        this.frameAlpha = frameAlpha;
        this.indensity = indensity;
        this.filterConfig = filterConfig;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        spotsDialog = new SpotsDialog(context, R.style.Custom);
        // Both helpers are created here on the UI thread, before doInBackground runs and relies on
        // them.
        fileUtils = new FileUtils(context, mSC);
        bitmapProcessUtils = new BitmapProcess(context);
        spotsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        spotsDialog.show();
    }

    @Override
    protected File doInBackground(Bitmap... params) {
        Bitmap bitmapOriginal = params[0];
        // indensity and filterConfig lead the argument list. They are followed by the same
        // brightness, contrast, saturation, vignette, sharpen, blur and temperature values the
        // other save task uses.
        Bitmap bitmapNew = bitmapProcessUtils.editBitmapWithNewFilter(bitmapOriginal.copy(Bitmap.Config.ARGB_8888, true), indensity
                ,filterConfig
                ,brightnessFinal
                , contrastFinal
                , saturationFinal
                , vignetteFinal,
                valueSharpen,valueBlur,temperature);
        // Drawing the frame after the filter step keeps the overlay out of the colour adjustments.
        // The overlay must land in bitmapNew, since that is the bitmap saved next.
        bitmapProcessUtils.drawStickerOnBitmapVersion2(bitmapNew, imgFrame, imgPhotoEdit, frameLayout, bitmapFrame, frameAlpha);
        return fileUtils.savePhoto(bitmapNew);
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        // The dialog is closed before any listener runs, and it closes even when no listener is
        // set.
        spotsDialog.cancel();
        if (null != mOnSaveImageSuccessListener)
            mOnSaveImageSuccessListener.onSaveImageSucceed(file);
    }

    /**
     * Takes the callback interface declared in SaveFilterBitmapOriginal, so one listener
     * implementation serves both save tasks.
     */
    public void setOnSaveImageSuccessListener(SaveFilterBitmapOriginal.OnSaveImageSuccessListener onSaveImageSuccessListener) {
        this.mOnSaveImageSuccessListener = onSaveImageSuccessListener;
    }

}
