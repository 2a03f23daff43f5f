/*
 * Saves an edited photo off the main thread. onPreExecute shows a spinner dialog with a
 * transparent background and builds the FileUtils and BitmapProcess helpers. doInBackground copies
 * the source bitmap into a mutable ARGB_8888 bitmap, reapplies the stored Filter and adjustment
 * values, draws the frame overlay and writes the result with FileUtils.savePhoto. onPostExecute
 * closes the dialog and hands the File to the listener if one is set. The helpers exist only after
 * onPreExecute, so the task must be started with execute rather than by calling doInBackground
 * directly.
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
import com.zomato.photofilters.imageprocessors.Filter;

import dmax.dialog.SpotsDialog;

import java.io.File;

@SuppressLint("StaticFieldLeak")
public class SaveFilterBitmapOriginal extends AsyncTask<Bitmap, Void, File> {
    private float frameAlpha;
    private Bitmap bitmapFrame;
    private ImageView imgPhotoEdit;
    private Activity context;
    private FileUtils fileUtils;
    private BitmapProcess bitmapProcessUtils;
    private MediaScannerConnection mSC;
    private SpotsDialog spotsDialog;
    private int brightnessFinal;
    private float contrastFinal;
    private float saturationFinal;
    private Filter filterProccess;
    private int vignetteFinal;
    private int valueSharpen;
    private int valueBlur;
    private int temperature;
    /**
     * Optional callback, and the only way the saved File leaves the task; it must be set before
     * the task finishes.
     */
    private OnSaveImageSuccessListener mOnSaveImageSuccessListener;
    private ImageView imgFrame;
    private FrameLayout frameLayout;

    /**
     * The adjustment values, filter and temperature are passed straight to
     * BitmapProcess.resetControlSeekbar; the frame views, frame bitmap and frameAlpha go to
     * drawStickerOnBitmapVersion2.
     */
    public SaveFilterBitmapOriginal(Activity context, MediaScannerConnection sc, ImageView imgFrame, ImageView imgPhotoEdit, FrameLayout frameLayout,Bitmap bitmapFrame, float frameAlpha, int brightnessFinal,
                                    float contrastFinal, float saturationFinal,
                                    Filter filterProccess, int vignetteFinal,
                                    int valueSharpen, int valueBlur, int temperature) {
        this.context = context;
        this.bitmapFrame = bitmapFrame;
        this.mSC = sc;
        this.imgFrame = imgFrame;
        this.imgPhotoEdit = imgPhotoEdit;
        this.frameLayout = frameLayout;
        this.frameAlpha = frameAlpha;
        this.brightnessFinal = brightnessFinal;
        this.contrastFinal = contrastFinal;
        this.saturationFinal = saturationFinal;
        this.filterProccess = filterProccess;
        this.vignetteFinal = vignetteFinal;
        this.valueSharpen = valueSharpen;
        this.valueBlur = valueBlur;
        this.temperature = temperature;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        spotsDialog = new SpotsDialog(context, R.style.Custom);
        // Clears the dialog window's background so that only the spinner is drawn over the screen.
        spotsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        fileUtils = new FileUtils(context, mSC);
        bitmapProcessUtils = new BitmapProcess(context);
        spotsDialog.show();
    }

    @Override
    protected File doInBackground(final Bitmap... params) {
        Bitmap bitmapOriginal = params[0];
        // Only params[0] is used. Copying it leaves the caller's bitmap untouched and gives
        // BitmapProcess a mutable ARGB_8888 bitmap to work on.
        Bitmap bitmapNew = bitmapProcessUtils.resetControlSeekbar(bitmapOriginal.copy(Bitmap.Config.ARGB_8888, true), filterProccess, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperature);
        // Any return value here is ignored, and savePhoto receives bitmapNew. The frame therefore
        // reaches the file only through what this call draws into that bitmap.
        bitmapProcessUtils.drawStickerOnBitmapVersion2(bitmapNew, imgFrame, imgPhotoEdit,frameLayout, bitmapFrame, frameAlpha);
        return fileUtils.savePhoto(bitmapNew);
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        spotsDialog.cancel();
        // The dialog closes whether or not a listener is set, but without one the file is not
        // reported.
        if (null != mOnSaveImageSuccessListener)
            mOnSaveImageSuccessListener.onSaveImageSucceed(file);
    }

    public void setOnSaveImageSuccessListener(OnSaveImageSuccessListener onSaveImageSuccessListener) {
        this.mOnSaveImageSuccessListener = onSaveImageSuccessListener;
    }

    /**
     * Callback type shared with SaveNewFilterBitmap, so one implementation can receive results
     * from both save tasks.
     */
    public interface OnSaveImageSuccessListener {
        void onSaveImageSucceed(File file);
    }

}
