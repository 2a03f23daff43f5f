/*
 * Runs the photo editing screen. It decodes the image whose path arrives in the starting intent,
 * rotates it by its EXIF orientation, fits it to the preview, and then lets crop, adjustment
 * sliders, four filter families, frames, text and image stickers change that preview. The scaled
 * bitmapOrignal is the shared base: each re-render copies it and passes the stored adjustment
 * values through BitmapProcess, together with either a library filter (filterProccess) or a CGE
 * config string (filterConfig) and its strength (indensity). Selection flags and the four
 * per-family indices decide which panel is open and how swipes and back presses behave. Saving
 * hands the full-size originalImage and the same values to an AsyncTask, and its success callback
 * shows an interstitial ad or a saved-image dialog through a Handler.
 */
package com.prisaren.photoeffect.uis.activities;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.adapter.AdapterAdjust;
import com.prisaren.photoeffect.adapter.AdapterColor;
import com.prisaren.photoeffect.adapter.AdapterFilter;
import com.prisaren.photoeffect.adapter.AdapterFilterNew;
import com.prisaren.photoeffect.adapter.AdapterFilterNewKind1;
import com.prisaren.photoeffect.adapter.AdapterFilterNewKind2;
import com.prisaren.photoeffect.adapter.AdapterFish;
import com.prisaren.photoeffect.adapter.AdapterFont;
import com.prisaren.photoeffect.adapter.AdapterFrame;
import com.prisaren.photoeffect.adapter.AdapterFruits;
import com.prisaren.photoeffect.adapter.AdapterSticker;
import com.prisaren.photoeffect.adapter.AdapterStickerAnimal;
import com.prisaren.photoeffect.adapter.AdapterStickerEmotion;
import com.prisaren.photoeffect.adapter.AdapterStickerLove;
import com.prisaren.photoeffect.adapter.AdapterStickerOther;
import com.prisaren.photoeffect.adapter.AdapterStickerPink;
import com.prisaren.photoeffect.async.SaveFilterBitmapOriginal;
import com.prisaren.photoeffect.async.SaveNewFilterBitmap;
import com.prisaren.photoeffect.custom.StickerImageView;
import com.prisaren.photoeffect.custom.StickerTextView;
import com.prisaren.photoeffect.custom.StickerView;
import com.prisaren.photoeffect.dialog.SaveImageSuccessfullyDialog;
import com.prisaren.photoeffect.filterList.FilterList;
import com.prisaren.photoeffect.interfaceAll.FilterListFragmentListener;
import com.prisaren.photoeffect.model.Adjust;
import com.prisaren.photoeffect.model.Filter;
import com.prisaren.photoeffect.model.Sticker;
import com.prisaren.photoeffect.model.TextSticker;
import com.prisaren.photoeffect.uis.BaseActivity;
import com.prisaren.photoeffect.utils.BitmapProcess;
import com.prisaren.photoeffect.utils.FileUtils;
import com.prisaren.photoeffect.utils.TypeAdjust;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.utils.ThumbnailItem;
import com.zomato.photofilters.utils.ThumbnailsManager;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.nativePort.CGENativeLibrary;

import jalvovo.library.ad.InterstitialAdManager;
import jalvovo.library.ad.tools.Logger;

/**
 * Implements one listener interface per adapter and widget kind, so each adapter receives this
 * activity as its callback. Picks made in the lists reach the editing state only through the
 * callbacks below.
 */
public class EditPhotoActivity extends BaseActivity implements View.OnClickListener, AdapterAdjust.OnItemClicked, FilterListFragmentListener,
        AdapterSticker.OnItemStickerClicked, AdapterStickerLove.AdapterStickerLoveListener, AdapterStickerEmotion.EmotionListener,
        AdapterStickerAnimal.AnimalListener, AdapterStickerOther.OtherStickerListener, SeekBar.OnSeekBarChangeListener, AdapterFrame.FrameListener,
        AdapterColor.ColorListener, AdapterFont.FontAdapterClicked, AdapterFruits.FruitListener, AdapterFish.StickerFishSelected,
        AdapterFilterNew.OnNewFilterSelected, AdapterFilterNewKind1.OnNewFilterKind1Selected,
        AdapterFilterNewKind2.OnNewFilterKind2Selected, StickerView.Sendata,
        AdapterStickerPink.PinkStickerListener, SaveFilterBitmapOriginal.OnSaveImageSuccessListener {

    private SeekBar seekBarFrame;
    private RecyclerView recyclerView;
    private ImageView imgPhotoEdit;
    private ImageView imgFrame;
    private TextView txtValue;
    private SeekBar seekBarBrightness, seekBarContrast, seekBarSaturation, seekBarNewFilter;
    private ImageView imgActionCrop, imgActionAdjust, imgActionFilter, imgActionFrame,
            imgActionText, imgActionSticker, imgActionFontText, imgActionColorText;
    private LinearLayout detailTool, coordinatorLayout, linearSum, linearPressCrop, linearPressAdjust, linearPressFilter,
            linearPressFrame, linearPressText, linearPressSticker, linearDoubleText, linearActionFontText, linearSumText, linearActionColorText;
    private Animation animation, animationFadeIn;
    private RecyclerView recyclerViewDetail;
    private RelativeLayout relativeSeekBar, relativeFilter;
    private SeekBar seekBarVignette, seekBarSharpen, seekBarTemperature, seekBarBlur;
    private LinearLayout linearTool, linearActionCrop, linearActionAdjust, linearActionFilter, linearActionFrame, linearActionText, linearActionSticker;
    private Button imgActionSave;
    private FrameLayout frameLayoutImage;
    private ImageView imgActionOkText, imgActionOkTextVer2;
    /**
     * Sample image used as the thumbnail source for the first filter family. onClick scales it to
     * 100×150 before prepareThumbnail is called with null, which shares it across every thumbnail
     * item.
     */
    private Bitmap bitmapFilter;
    /**
     * Receives one entry per committed text sticker. Only its size is read, as the gate in
     * onColorSelecte and itemFontClicked.
     */
    private List<TextSticker> textStickerList;
    private List<TextSticker> textViewStickerList;
    private AdapterAdjust adapterAdjust;
    private ImageView imageFrame;
    private AdapterSticker adapterSticker;
    /**
     * Typeface for the next text sticker and for font changes. It is rebuilt from the assets
     * "fonts/" folder each time a font name is chosen.
     */
    private Typeface selectedTypeface;
    /**
     * Lists for filter families two, three and four, loaded from FilterList when their button is
     * pressed. The swipe and selection code indexes into them, so they are null until their family
     * has been opened once.
     */
    private List<Filter> listFilter, listFilterKind1, listFilterKind2;
    private AdapterStickerLove adapterStickerLove;
    private AdapterStickerEmotion adapterStickerEmotion;
    private AdapterStickerAnimal adapterStickerAnimal;
    private AdapterStickerOther adapterStickerOther;
    private AdapterFilter adapterFilter;
    private AdapterFilterNew adapterFilterNew;
    private AdapterFilterNewKind1 adapterFilterNewKind1;
    private AdapterFilterNewKind2 adapterFilterNewKind2;
    private Animation animationLeftToRight;
    private AdapterFrame adapterFrame;
    private AdapterColor adapterColor;
    private AdapterFont adapterFont;
    private AdapterFruits adapterFruits;
    private AdapterFish adapterFish;
    private AdapterStickerPink adapterStickerPink;
    private LinearLayout linearKindOfFilter;
    /**
     * Helper that renders a mutable bitmap copy with a filter and the stored adjustment values;
     * every preview refresh in this class goes through it.
     */
    private BitmapProcess bitmapProcessUtils;
    private ImageView imgFilter1, imgFilter2, imgFilter3, imgFilter4;
    /**
     * Every sticker view added to the frame, image and text alike. sendData walks it to pick the
     * single selected sticker, and hideBorder and onTouchEvent walk it to hide their controls.
     */
    private List<StickerView> stickerViewList;
    /**
     * Backing list of AdapterFilter. The first-family button replaces it with a new empty list,
     * and prepareThumbnail later fills it on the UI thread, so it is empty until that background
     * work ends.
     */
    private List<ThumbnailItem> thumbnailItemList;
    private List<StickerView> stickerTextView;
    private List<Sticker> stickers;
    /**
     * Registered with CGENativeLibrary in initVariable. When the native side asks for an image by
     * name, the file of that name is opened from the app assets and decoded. An open failure is
     * logged and null is returned to the caller.
     */
    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            Log.i("libCGE_java", "Loading file: ");
            AssetManager am = getAssets();
            InputStream is;
            try {
                is = am.open(name);
            } catch (IOException e) {
                Log.e("libCGE_java", "Can not open file ");
                return null;
            }

            // A stream that does not hold a decodable image makes decodeStream return null, and
            // that null goes back to the native caller.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                Log.e("libCGE_java", "Can not close file ");
            }
            // The stream is closed before returning whether or not decoding succeeded. A close
            // failure is only logged and the decoded bitmap is still returned.
            return bitmap;
        }

        // The native side reports here when it has finished with a loaded bitmap. The bitmap is
        // recycled at once, so no other code may keep a reference to a bitmap returned by
        // loadImage.
        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            Log.i("libCGE_java", "Loading bitmap over, you can choose to recycle or cache");
            bmp.recycle();
        }
    };
    /**
     * Upright version of the decoded file. It is the decoded bitmap itself when no rotation
     * applies, otherwise a rotated copy made by BitmapProcess.rotateImage.
     */
    private Bitmap rotatedBitmap;
    private Bitmap decodedBitmap;
    /**
     * Image path from the intent extra "pathImage". It starts as an empty string so the length
     * check in initVariable works before any value is set.
     */
    private String path = "";
    /**
     * True while the temporary EditText is attached to frameLayoutImage. sendData and onTouchEvent
     * read it to decide whether to detach the field or close the text panel.
     */
    private boolean isAddEditText = false;
    private StickerTextView textViewSticker = null;
    /**
     * Raw output of the last CGE filter run by ProcessingFilter, before the adjustment values are
     * applied to a copy of it.
     */
    private Bitmap bitmapProcessNewFilter;
    /**
     * Opacity of the frame overlay, 1.0 minus one hundredth per slider step. Example: progress 30
     * gives 0.7, and progress 100 makes the frame fully transparent.
     */
    private float frameAlpha = 1.0f;

    /**
     * Strength passed with filterConfig to the CGE library, the preview renders and
     * SaveNewFilterBitmap. Each new filter pick resets it to 1.0. The slider then sets it to
     * progress × 0.01, or to the raw progress for family-two entries 11 to 14.
     */
    private float indensity = 1.0f;
    /**
     * Which tool panel is open. onBackPressed reads these flags: while any is true, back steps out
     * of a detail list instead of leaving the screen.
     */
    private boolean isChooseText = false;
    private boolean isChooseSticker = false;
    private boolean isChooseFilter = false;
    /**
     * Brightness offset, slider progress minus 100. The neutral slider position 100 gives 0, and
     * progress 70 gives −30.
     */
    private int brightnessFinal = 0;
    /**
     * Saturation factor, slider progress × 0.1. The neutral position 10 gives 1.0.
     */
    private float saturationFinal = 1.0f;
    /**
     * Contrast factor, (slider progress + 10) × 0.1. Progress 0 gives 1.0 and progress 10 gives
     * 2.0.
     */
    private float contrastFinal = 1.0f;
    /**
     * Vignette, blur and sharpen use the raw slider progress, with 0 as the unchanged value the UI
     * shows in white.
     */
    private int vignetteFinal = 0;
    private int valueBlur = 0;
    private int valueSharpen = 0;
    /**
     * Temperature is the raw slider progress. 9 is the position the UI treats as unchanged and
     * colours white.
     */
    private int temperatureFinal = 9;
    /**
     * Filter chosen from the first family. When it is non-null, renders go through
     * resetControlSeekbar and saves through SaveFilterBitmapOriginal. When it is null,
     * filterConfig drives editBitmapWithNewFilter and SaveNewFilterBitmap. Picking in any other
     * family sets it back to null.
     */
    private com.zomato.photofilters.imageprocessors.Filter filterProccess = null;
    private EditText editText;
    /**
     * Colour and font file name given to the next committed text sticker. resetValueText returns
     * them to white and Lato-Medium.ttf.
     */
    private int colorText = Color.WHITE;
    private String fontText = "Lato-Medium.ttf";
    /**
     * CGE config string for families two to four. The crop button treats an empty value or
     * "Normal" as no config filter and takes the OrignalBitmap path.
     */
    private String filterConfig = "";
    private ImageView imgOrignalImage;
    /**
     * originalImage is the full-resolution upright image that save tasks and the no-config crop
     * path start from. scaledBitmap is its fit to the preview. bitmapFrame is the frame overlay,
     * stretched to the preview size, and stays null when no frame is chosen.
     */
    private Bitmap originalImage, scaledBitmap, finalImage, bitmapFrame;
    private String editTextHint = "   Write your text in here   ";

    /**
     * False after any edit. onBackPressed asks whether to save only while it is false. It starts
     * true, so leaving an untouched photo exits at once.
     */
    private boolean isSave = true;

    /**
     * Which filter family's list is showing. Each family button sets exactly one of them.
     * setIsChooseFilter clears all four, which turns off swipe switching in the gesture detector.
     */
    private boolean isChooseFilter1 = false;
    private boolean isChooseFilter2 = false;
    private boolean isChooseFilter3 = false;
    private boolean isChooseFilter4 = false;

    /**
     * Selected position in each family's list, in family order one to four. Choosing in one family
     * resets the other three to 0.
     */
    private int indexFilter = 0;
    private int indexFilter2 = 0;
    private int indexFilter3 = 0;
    private int indexFilter4 = 0;
    /**
     * Scaled preview base that every render copies from. It is assigned inside a posted runnable
     * after layout, so it is null until the preview has been measured.
     */
    private Bitmap bitmapOrignal;
    /**
     * Layout params for the temporary EditText. They are created centred in setTextEditText and
     * given centre gravity again when a drag starts.
     */
    private FrameLayout.LayoutParams layoutParams;
    /**
     * A fling counts as a horizontal swipe only when it moves more than 120 px sideways, strays at
     * most 250 px vertically and moves faster than 200 px per second horizontally.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /**
     * File the crop tasks write the pre-crop render to. onPostExecute opens it in the cropper. The
     * folder field is created under external storage as "CropTest".
     */
    private File imageFileNameCrop;
    private File imageFileFolderCrop;
    private MediaScannerConnection msConn;
    private MediaScannerConnection msConnCrop;

    static {
        // Loads the native image library once, when the class is initialised, before any instance
        // can run a filter.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Handles touches forwarded by onTouchEvent. Horizontal flings step through the open filter
     * family, and a long press shows the unedited preview.
     */
    final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Exceptions thrown while stepping, for example from a list that was never loaded, are
            // caught below and the fling is simply dropped.
            try {

                // Flings that drift too far vertically are rejected before either direction is
                // checked, so they change nothing.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // Family one moves to the next thumbnail filter. At the last entry the index
                    // is clamped and a toast is shown. Example: with 20 thumbnails and indexFilter
                    // 19, the index stays 19.
                    if (isChooseFilter1) {
                        indexFilter2 = 0;
                        indexFilter3 = 0;
                        indexFilter4 = 0;
                        // Reading thumbnailItemList.size() needs the list from the first-family
                        // button; an empty list gives a limit of −1, so the clamp branch runs.
                        if (indexFilter >= (thumbnailItemList.size() - 1)) {
                            indexFilter = thumbnailItemList.size() - 1;
                            Toast.makeText(context, "No filter after", Toast.LENGTH_SHORT).show();
                        } else {
                            indexFilter++;
                            // Scrolls to two items past the new selection so the following
                            // thumbnails stay in view. It is skipped when that position would be
                            // past the end: with 10 items, index 8 does not scroll.
                            if ((indexFilter + 2) <= (thumbnailItemList.size() - 1)) {
                                recyclerView.scrollToPosition(indexFilter + 2);
                            }
                            // First-family filters run synchronously on the UI thread over a new
                            // mutable copy of bitmapOrignal, so the base stays unfiltered and the
                            // stored adjustments are applied again on top.
                            filterProccess = thumbnailItemList.get(indexFilter).filter;
                            adapterFilter.setSelectedIndex(indexFilter);
                            adapterFilter.notifyDataSetChanged();
                            // Clearing filterConfig sends a later crop down the OrignalBitmap
                            // path, which uses filterProccess.
                            filterConfig = "";
                            imgPhotoEdit.setImageBitmap(bitmapProcessUtils.
                                    resetControlSeekbar(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), filterProccess, brightnessFinal, contrastFinal,
                                            saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                            Log.e("size", " size " + thumbnailItemList.size());
                            Log.e("TAG", " indext " + indexFilter);
                        }
                    }
                    // Family two: setNewFilter returns entries 10 to 14 to their full-strength
                    // configs first, so a slider change on an earlier entry does not carry into
                    // the new pick.
                    if (isChooseFilter2) {
                        indexFilter = 0;
                        indexFilter3 = 0;
                        indexFilter4 = 0;
                        if (indexFilter2 >= listFilter.size() - 1) {
                            indexFilter2 = listFilter.size() - 1;
                            Toast.makeText(context, "No filter after", Toast.LENGTH_SHORT).show();
                        } else {
                            indexFilter2++;
                            if ((indexFilter2 + 2) <= listFilter.size() - 1) {
                                recyclerView.scrollToPosition(indexFilter2 + 2);
                            }
                            adapterFilterNew.setIndex(indexFilter2);
                            adapterFilterNew.notifyDataSetChanged();
                            setNewFilter();
                            // A new pick starts at full strength with the slider at 100.
                            // filterProccess is cleared so saves and renders use the config path.
                            indensity = 1.0f;
                            filterProccess = null;
                            Filter filter = listFilter.get(indexFilter2);
                            seekBarNewFilter.setProgress(100);
                            txtValue.setText(String.valueOf(100));
                            // "Normal" hides the strength slider and leaves isSave as it is. Any
                            // other entry shows the slider and marks the image unsaved.
                            if (filter.getNameFilter().equals("Normal")) {
                                filterConfig = filter.getConfig();
                                seekBarNewFilter.setVisibility(View.GONE);
                                txtValue.setVisibility(View.GONE);
                            } else {
                                seekBarNewFilter.setVisibility(View.VISIBLE);
                                txtValue.setVisibility(View.VISIBLE);
                                isSave = false;
                                filterConfig = filter.getConfig();
                            }
                            // The CGE filter runs in a background AsyncTask, and its onPostExecute
                            // puts the result into the preview.
                            new ProcessingFilter().execute(filterConfig);
                        }
                    }

                    // Family three steps through listFilterKind1 by the same rules as family two,
                    // without the entry 10 to 14 reset.
                    if (isChooseFilter3) {
                        indexFilter2 = 0;
                        indexFilter = 0;
                        indexFilter4 = 0;
                        if (indexFilter3 >= listFilterKind1.size() - 1) {
                            indexFilter3 = listFilterKind1.size() - 1;
                            Toast.makeText(context, "No filter after", Toast.LENGTH_SHORT).show();
                        } else {
                            indexFilter3++;
                            if ((indexFilter3 + 2) <= listFilterKind1.size() - 1) {
                                recyclerView.scrollToPosition(indexFilter3 + 2);
                            }
                            adapterFilterNewKind1.setIndex(indexFilter3);
                            adapterFilterNewKind1.notifyDataSetChanged();
                            indensity = 1.0f;
                            txtValue.setText(String.valueOf(100));
                            filterProccess = null;
                            if (listFilterKind1.get(indexFilter3).getNameFilter().equals("Normal")) {
                                filterConfig = listFilterKind1.get(indexFilter3).getConfig();
                                seekBarNewFilter.setVisibility(View.GONE);
                                txtValue.setVisibility(View.GONE);
                            } else {
                                seekBarNewFilter.setVisibility(View.VISIBLE);
                                txtValue.setVisibility(View.VISIBLE);
                                seekBarNewFilter.setProgress(100);
                                isSave = false;
                                filterConfig = listFilterKind1.get(indexFilter3).getConfig();
                            }
                            new ProcessingFilter().execute(listFilterKind1.get(indexFilter3).getConfig());
                        }
                    }

                    // Family four steps through listFilterKind2. Unlike the other families it
                    // always shows the strength label and never hides the slider.
                    if (isChooseFilter4) {
                        indexFilter2 = 0;
                        indexFilter3 = 0;
                        indexFilter = 0;
                        if (indexFilter4 >= (listFilterKind2.size() - 1)) {
                            indexFilter4 = listFilterKind2.size() - 1;
                            Toast.makeText(context, "No filter after", Toast.LENGTH_SHORT).show();
                        } else {
                            indexFilter4++;
                            if ((indexFilter4 + 2) <= (listFilterKind2.size() - 1)) {
                                recyclerView.scrollToPosition(indexFilter4 + 2);
                            }
                            adapterFilterNewKind2.setIndex(indexFilter4);
                            adapterFilterNewKind2.notifyDataSetChanged();
                            indensity = 1.0f;
                            // The task is given the entry's config directly, so it renders the new
                            // entry even though filterConfig is assigned a few lines later.
                            txtValue.setVisibility(View.VISIBLE);

                            txtValue.setText(String.valueOf(100));
                            new ProcessingFilter().execute(listFilterKind2.get(indexFilter4).getConfig());
                            seekBarNewFilter.setProgress(100);
                            isSave = false;
                            filterProccess = null;
                            filterConfig = listFilterKind2.get(indexFilter4).getConfig();
                        }
                    }
                }
                // left to right swipe
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // Left-to-right swipe mirrors the branch above, stepping one entry back. At
                    // index 0 the index stays 0 and the same toast is shown.
                    if (isChooseFilter1) {
                        indexFilter2 = 0;
                        indexFilter3 = 0;
                        indexFilter4 = 0;
                        if (indexFilter <= 0) {
                            indexFilter = 0;
                            Toast.makeText(context, "No filter after", Toast.LENGTH_SHORT).show();
                        } else {
                            indexFilter--;
                            // Scrolls to two items before the new selection so earlier entries
                            // stay in view. Near the start, for example at index 1, no scroll
                            // happens.
                            if ((indexFilter - 2) >= 0) {
                                recyclerView.scrollToPosition(indexFilter - 2);
                            }
                            adapterFilter.setSelectedIndex(indexFilter);
                            adapterFilter.notifyDataSetChanged();
                            filterProccess = thumbnailItemList.get(indexFilter).filter;
                            filterConfig = "";
                            imgPhotoEdit.setImageBitmap(bitmapProcessUtils.
                                    resetControlSeekbar(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), filterProccess, brightnessFinal, contrastFinal,
                                            saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));

                        }
                    }
                    // Family two going backwards restores entries 10 to 14 with setNewFilter, just
                    // as a forward step does.
                    if (isChooseFilter2) {
                        indexFilter = 0;
                        indexFilter3 = 0;
                        indexFilter4 = 0;
                        if (indexFilter2 <= 0) {
                            indexFilter2 = 0;
                            Toast.makeText(context, "No filter after", Toast.LENGTH_SHORT).show();
                        } else {
                            indexFilter2--;
                            if ((indexFilter2 - 2) >= 0) {
                                recyclerView.scrollToPosition(indexFilter2 - 2);
                            }
                            adapterFilterNew.setIndex(indexFilter2);
                            adapterFilterNew.notifyDataSetChanged();
                            setNewFilter();
                            indensity = 1.0f;
                            txtValue.setText(String.valueOf(100));
                            filterProccess = null;
                            Filter filter = listFilter.get(indexFilter2);
                            seekBarNewFilter.setProgress(100);
                            if (filter.getNameFilter().equals("Normal")) {
                                filterConfig = filter.getConfig();
                                seekBarNewFilter.setVisibility(View.GONE);
                                txtValue.setVisibility(View.GONE);
                            } else {
                                seekBarNewFilter.setVisibility(View.VISIBLE);
                                txtValue.setVisibility(View.VISIBLE);
                                isSave = false;
                                filterConfig = filter.getConfig();
                            }
                            new ProcessingFilter().execute(filter.getConfig());

                        }
                    }
                    // Family three backwards also scrolls straight to the selected item after the
                    // two-back scroll.
                    if (isChooseFilter3) {
                        indexFilter2 = 0;
                        indexFilter = 0;
                        indexFilter4 = 0;
                        if (indexFilter3 <= 0) {
                            indexFilter3 = 0;
                            Toast.makeText(context, "No filter after", Toast.LENGTH_SHORT).show();
                        } else {
                            indexFilter3--;
                            if ((indexFilter3 - 2) >= 0) {
                                recyclerView.scrollToPosition(indexFilter3 - 2);
                            }
                            // This second scroll to the selected item itself decides the final
                            // position whenever both run.
                            recyclerView.scrollToPosition(indexFilter3);
                            adapterFilterNewKind1.setIndex(indexFilter3);
                            adapterFilterNewKind1.notifyDataSetChanged();
                            indensity = 1.0f;
                            txtValue.setText(String.valueOf(100));
                            filterProccess = null;
                            if (listFilterKind1.get(indexFilter3).getNameFilter().equals("Normal")) {
                                filterConfig = listFilterKind1.get(indexFilter3).getConfig();
                                seekBarNewFilter.setVisibility(View.GONE);
                                txtValue.setVisibility(View.GONE);
                            } else {
                                seekBarNewFilter.setVisibility(View.VISIBLE);
                                txtValue.setVisibility(View.VISIBLE);
                                seekBarNewFilter.setProgress(100);
                                isSave = false;
                                filterConfig = listFilterKind1.get(indexFilter3).getConfig();
                            }
                            new ProcessingFilter().execute(listFilterKind1.get(indexFilter3).getConfig());
                        }
                    }
                    // Family four backwards, unlike its forward step, hides the slider for
                    // "Normal" and passes the stored filterConfig to the task.
                    if (isChooseFilter4) {
                        indexFilter2 = 0;
                        indexFilter3 = 0;
                        indexFilter = 0;
                        if (indexFilter4 <= 0) {
                            indexFilter4 = 0;
                            Toast.makeText(context, "No filter after", Toast.LENGTH_SHORT).show();
                        } else {
                            indexFilter4--;
                            if ((indexFilter4 - 2) >= 0) {
                                recyclerView.scrollToPosition(indexFilter4 - 2);
                            }
                            adapterFilterNewKind2.setIndex(indexFilter4);
                            adapterFilterNewKind2.notifyDataSetChanged();
                            indensity = 1.0f;
                            txtValue.setText(String.valueOf(100));
                            filterProccess = null;
                            if (listFilterKind2.get(indexFilter4).getNameFilter().equals("Normal")) {
                                filterConfig = listFilterKind2.get(indexFilter4).getConfig();
                                seekBarNewFilter.setVisibility(View.GONE);
                                txtValue.setVisibility(View.GONE);
                            } else {
                                seekBarNewFilter.setVisibility(View.VISIBLE);
                                txtValue.setVisibility(View.VISIBLE);
                                seekBarNewFilter.setProgress(100);
                                isSave = false;
                                filterConfig = listFilterKind2.get(indexFilter4).getConfig();
                            }
                            new ProcessingFilter().execute(filterConfig);
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Returning false reports the fling as not consumed, whether or not a filter changed.
            return false;
        }

        // Shows the unedited scaled base in place of the edited layer stack. onTouchEvent swaps
        // the views back on ACTION_UP.
        @Override
        public void onLongPress(MotionEvent e) {
            frameLayoutImage.setVisibility(View.GONE);
            imgOrignalImage.setVisibility(View.VISIBLE);
            imgOrignalImage.setImageBitmap(bitmapOrignal);
        }
    });
    /**
     * Passed to showInterstitialAds. It is set true in onResume and false in onPause, onStop and
     * finish.
     */
    private boolean appRunning = true;
    /**
     * Saved-image dialog, created by the Handler after each save. The ad-closed listener and
     * onResume reload its cover image only when it exists.
     */
    private SaveImageSuccessfullyDialog mSaveImageSuccessfullyDialog;
    private InterstitialAdManager mInterstitialAdManager;


    @Override
    protected int injectLayout() {
        return R.layout.activity_edit_photo;
    }

    /**
     * Binds each view field by id. initVariable dereferences many of these fields, so it needs
     * this binding to have run first.
     */
    @Override
    protected void initView() {
        frameLayoutImage = findViewById(R.id.frameLayoutEditImage);

        imgPhotoEdit = findViewById(R.id.imagePhotoEdit);
        imgFrame = (ImageView) findViewById(R.id.imageFrame);
        imgActionCrop = (ImageView) findViewById(R.id.imageActionCrop);
        imgActionAdjust = (ImageView) findViewById(R.id.imageActionAdjust);
        imgActionFilter = (ImageView) findViewById(R.id.imageActionFilter);
        imgActionFrame = (ImageView) findViewById(R.id.imageActionFrame);
        imgActionText = (ImageView) findViewById(R.id.imageActionText);
        imgActionSticker = (ImageView) findViewById(R.id.imageActionSticker);
        detailTool = (LinearLayout) findViewById(R.id.detailTool);
        seekBarBrightness = (SeekBar) findViewById(R.id.seekbar_brightness);
        seekBarContrast = (SeekBar) findViewById(R.id.seekbar_contrast);
        seekBarSaturation = (SeekBar) findViewById(R.id.seekbar_saturation);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewDetailTool);
        coordinatorLayout = (LinearLayout) findViewById(R.id.coordinatorLayout);
        imgActionSave = (Button) findViewById(R.id.imgActionSave);
        recyclerViewDetail = (RecyclerView) findViewById(R.id.recyclerViewDetail);
        linearSum = (LinearLayout) findViewById(R.id.linearSum);
        relativeSeekBar = (RelativeLayout) findViewById(R.id.relativeSeekBar);
        seekBarVignette = (SeekBar) findViewById(R.id.seekbar_Vigette);
        linearTool = (LinearLayout) findViewById(R.id.linearTool);
        seekBarFrame = (SeekBar) findViewById(R.id.seekBarFrame);
        // imageFrame is bound to the same view id as imgFrame, so both fields name one overlay
        // view, and the layout code below uses them interchangeably.
        imageFrame = (ImageView) findViewById(R.id.imageFrame);
        seekBarTemperature = (SeekBar) findViewById(R.id.seekBarTemperature);
        linearSumText = (LinearLayout) findViewById(R.id.linearSumText);
        imgActionFontText = (ImageView) findViewById(R.id.imgActionFontText);
        imgActionColorText = (ImageView) findViewById(R.id.imgActionColorText);
        seekBarBlur = (SeekBar) findViewById(R.id.seekBarBlur);
        imgActionOkText = (ImageView) findViewById(R.id.imgActionOkText);
        seekBarSharpen = (SeekBar) findViewById(R.id.seekBarSharpen);
        imgOrignalImage = (ImageView) findViewById(R.id.imgOrignalBitmap);
        seekBarNewFilter = (SeekBar) findViewById(R.id.seekBarNewFilter);
        linearActionCrop = (LinearLayout) findViewById(R.id.linearActionCrop);
        linearActionAdjust = (LinearLayout) findViewById(R.id.linearActionAdjust);
        linearActionFilter = (LinearLayout) findViewById(R.id.linearActionFilter);
        linearActionFrame = (LinearLayout) findViewById(R.id.linearActionFrame);
        linearActionText = (LinearLayout) findViewById(R.id.linearActionText);
        linearActionSticker = (LinearLayout) findViewById(R.id.linearActionSticker);
        linearPressCrop = (LinearLayout) findViewById(R.id.linearPressCrop);
        linearPressAdjust = (LinearLayout) findViewById(R.id.linearPressAdjust);
        linearPressFilter = (LinearLayout) findViewById(R.id.linearPressFilter);
        linearPressFrame = (LinearLayout) findViewById(R.id.linearPressFrame);
        linearPressText = (LinearLayout) findViewById(R.id.linearPressText);
        linearPressSticker = (LinearLayout) findViewById(R.id.linearStickerPress);
        linearDoubleText = (LinearLayout) findViewById(R.id.linearDoubleText);
        linearActionFontText = (LinearLayout) findViewById(R.id.linearActionFontText);
        linearActionColorText = (LinearLayout) findViewById(R.id.linearActionColorText);
        linearKindOfFilter = (LinearLayout) findViewById(R.id.linearKindOfFilter);
        relativeFilter = (RelativeLayout) findViewById(R.id.relativeFilter);
        imgFilter1 = (ImageView) findViewById(R.id.imgFilter1);
        imgFilter2 = (ImageView) findViewById(R.id.imgFilter2);
        imgFilter3 = (ImageView) findViewById(R.id.imgFilter3);
        imgFilter4 = (ImageView) findViewById(R.id.imgFilter4);
        txtValue = (TextView) findViewById(R.id.txtValue);
        imgActionOkTextVer2 = (ImageView) findViewById(R.id.imgActionOkTextVer2);
    }

    /**
     * Loads and rotates the picture, wires listeners, loads animations and sizes the preview and
     * tool icons after layout. Later editing needs originalImage from here and bitmapOrignal from
     * the posted runnable.
     */
    @Override
    protected void initVariable() {
        // Get the Intent that started this activity and extract the path
        Intent intent = getIntent();
        // The path comes from the "pathImage" extra. "fromCamera" defaults to false and is used
        // only in the crash log.
        path = intent.getStringExtra("pathImage");
        boolean fromCamera = intent.getBooleanExtra("fromCamera", false);


        txtValue.setTextColor(Color.WHITE);
        textStickerList = new ArrayList<>();
        textViewStickerList = new ArrayList<>();
        // Without a usable path, or with a file that holds no picture, decodedBitmap stays null, and so
        // does rotatedBitmap; the catch below then shows the error.
        if (path != null && path.length() > 0) {
            // decodeFile returns null for an unreadable or non-image file, which the null check in
            // the try block then turns into an error.
            decodedBitmap = BitmapFactory.decodeFile(path);
            Log.e("TAG", " : " + path);
        }
        // Without an EXIF rotation the decoded bitmap itself is used, so rotatedBitmap and
        // decodedBitmap can be the same object.
        rotatedBitmap = decodedBitmap;

        bitmapProcessUtils = new BitmapProcess(this);

        // Registers the asset loader before any CGE filter can run, so images the native library
        // asks for by name can be found.
        CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);


        try {
            // A failed decode is turned into an exception so it shares the crash report and error
            // dialog with EXIF read failures.
            if (decodedBitmap == null) {
                throw new IOException("Cannot decode " + path);
            }
            ExifInterface exif = new ExifInterface(path);
            // An image with no orientation tag reads as ORIENTATION_UNDEFINED, falls to the
            // default branch and is not rotated.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            // Only the three rotation tags change the bitmap. Flipped or transposed orientations
            // fall to the default and are used as stored.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotatedBitmap = BitmapProcess.rotateImage(decodedBitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotatedBitmap = BitmapProcess.rotateImage(decodedBitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotatedBitmap = BitmapProcess.rotateImage(decodedBitmap, 270);
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    rotatedBitmap = decodedBitmap;
            }
        } catch (Exception ex) {
            // Logs the path and source to Crashlytics and asks for pending reports to be sent
            // before the user sees the dialog.
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log("path = " + path + " | fromCamera = " + fromCamera);
            FirebaseCrashlytics.getInstance().recordException(ex);
            FirebaseCrashlytics.getInstance().sendUnsentReports();

            // The dialog cannot be cancelled, and its only button finishes the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error").setMessage("Cannot get image url!")
                    .setCancelable(false).setPositiveButton("QUIT", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // The early return skips all listener wiring and the layout runnable, so no tool can
            // act on a missing image.
            return;
        }

        // A mutable ARGB_8888 copy at full resolution. It is the bitmap saves and the no-config
        // crop path start from, and onActivityResult replaces it after a crop.
        originalImage = rotatedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Tool tabs, confirm buttons and family buttons all route to onClick; the sliders below
        // route to the seek bar callbacks.
        linearPressCrop.setOnClickListener(this);
        linearPressAdjust.setOnClickListener(this);
        linearPressFilter.setOnClickListener(this);
        linearPressFrame.setOnClickListener(this);
        linearPressText.setOnClickListener(this);
        linearPressSticker.setOnClickListener(this);
        linearActionFontText.setOnClickListener(this);
        linearActionColorText.setOnClickListener(this);
        imgActionOkText.setOnClickListener(this);
        imgActionSave.setOnClickListener(this);
        imgActionOkTextVer2.setOnClickListener(this);
        imgFilter1.setOnClickListener(this);
        imgFilter2.setOnClickListener(this);
        imgFilter3.setOnClickListener(this);
        imgFilter4.setOnClickListener(this);


        seekBarBrightness.setOnSeekBarChangeListener(this);
        seekBarSaturation.setOnSeekBarChangeListener(this);
        seekBarContrast.setOnSeekBarChangeListener(this);
        seekBarFrame.setOnSeekBarChangeListener(this);
        seekBarVignette.setOnSeekBarChangeListener(this);
        seekBarTemperature.setOnSeekBarChangeListener(this);
        seekBarBlur.setOnSeekBarChangeListener(this);
        seekBarNewFilter.setOnSeekBarChangeListener(this);
        seekBarSharpen.setOnSeekBarChangeListener(this);
        // Lists that hold every sticker added later, so they must exist before any sticker
        // callback runs.
        stickerViewList = new ArrayList<>();
        stickerTextView = new ArrayList<>();

        // Default typeface for text stickers, matching the initial fontText value.
        selectedTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + "Lato-Medium.ttf");
        // Slide-in animation used by several panels when they open, shortened to 300 ms below.
        animation = AnimationUtils.loadAnimation(this, R.anim.animation_right_to_left);

        // The tool bar plays its entrance animation once when the screen starts.
        linearTool.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_tool));
        animation.setDuration(300);
        animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);


        animationLeftToRight = AnimationUtils.loadAnimation(this, R.anim.animation_left_to_right);
        animationLeftToRight.setDuration(300);

        // The preview size is known only after layout, so the fit is computed in a posted
        // runnable. Landscape and square images fill the width. Example: a 4000×3000 image in a
        // 1080-wide view gets height 3000·1080/4000 = 810.
        imgPhotoEdit.post(new Runnable() {
            @Override
            public void run() {
                int widthParentimage = imgPhotoEdit.getWidth();
                int heightParent = imgPhotoEdit.getHeight();
                int widthOriginalImage = originalImage.getWidth();
                int heightOriginalImage = originalImage.getHeight();
                // The preview, frame overlay and original-image view all get the same size so
                // overlays and stickers line up with the picture.
                if (widthOriginalImage >= heightOriginalImage) {
                    int heightImage = (heightOriginalImage * widthParentimage) / widthOriginalImage;
                    scaledBitmap = Bitmap.createScaledBitmap(originalImage, widthParentimage, heightImage, true);
                    imgPhotoEdit.setImageBitmap(scaledBitmap);
                    imgPhotoEdit.getLayoutParams().height = heightImage;
                    frameLayoutImage.getLayoutParams().width = widthParentimage;
                    frameLayoutImage.getLayoutParams().height = heightImage;
                    imgFrame.getLayoutParams().width = widthParentimage;
                    imgFrame.getLayoutParams().height = heightImage;
                    imgOrignalImage.getLayoutParams().height = heightImage;
                    imgOrignalImage.getLayoutParams().width = widthParentimage;
                    imgOrignalImage.requestLayout();
                    imgPhotoEdit.requestLayout();
                    frameLayoutImage.requestLayout();
                } else {
                    // Portrait images fill the height instead. Example: 3000×4000 in a 1200-high
                    // view gives width 3000·1200/4000 = 900.
                    int widthImage = (widthOriginalImage * heightParent) / heightOriginalImage;
                    scaledBitmap = Bitmap.createScaledBitmap(originalImage, widthImage, heightParent, true);
                    imgPhotoEdit.setImageBitmap(scaledBitmap);
                    imgPhotoEdit.getLayoutParams().height = heightParent;
                    imgPhotoEdit.getLayoutParams().width = widthImage;
                    frameLayoutImage.getLayoutParams().width = widthImage;
                    frameLayoutImage.getLayoutParams().height = heightParent;

                    // imageFrame and imgFrame are the same view, so this sets the overlay's width
                    // and the next line its height.
                    imageFrame.getLayoutParams().width = widthImage;
                    imgFrame.getLayoutParams().height = heightParent;
                    imgOrignalImage.getLayoutParams().height = heightParent;
                    imgOrignalImage.getLayoutParams().width = widthImage;
                    imgPhotoEdit.requestLayout();
                    imgOrignalImage.requestLayout();
                    frameLayoutImage.requestLayout();
                }

                 // bitmapOrignal and scaledBitmap are one object, while finalImage is a separate
                 // mutable copy.
                 bitmapOrignal = scaledBitmap;
                 finalImage = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        });

        // Tool icons are sized after layout, with one slot per tool at one sixth of the bar width.
        linearTool.post(new Runnable() {
            @Override
            public void run() {
                int heightTool = linearTool.getHeight();
                // Six tools share the bar width equally. Example: a 1080-wide bar gives 180-pixel
                // slots.
                int widthTool = linearTool.getWidth() / 6;
                Integer ic_cut = R.drawable.ic_cut_unclicked_01;
                Integer ic_adjust = R.drawable.ic_adjust_unclicked_01;
                Integer ic_filter = R.drawable.ic_filter_unclicked_01;
                Integer ic_frame = R.drawable.ic_frame_unclicked_01;
                Integer ic_text = R.drawable.ic_text_unclicked_01;
                Integer ic_sticker = R.drawable.ic_sticker_unclicked_01;

                // The two branches together use two thirds of the larger of bar height and slot
                // width. Example: a 150-high bar with 180-wide slots takes the second branch and
                // gives 120-pixel icons.
                if (heightTool >= widthTool) {
                    int widthImageView = (heightTool * 2) / 3;

                    Glide.with(EditPhotoActivity.this).load(ic_cut).apply(new RequestOptions().override(widthImageView, widthImageView)).into(imgActionCrop);
                    Glide.with(EditPhotoActivity.this).load(ic_adjust).apply(new RequestOptions().override(widthImageView, widthImageView)).into(imgActionAdjust);
                    Glide.with(EditPhotoActivity.this).load(ic_filter).apply(new RequestOptions().override(widthImageView, widthImageView)).into(imgActionFilter);
                    Glide.with(EditPhotoActivity.this).load(ic_frame).apply(new RequestOptions().override(widthImageView, widthImageView)).into(imgActionFrame);
                    Glide.with(EditPhotoActivity.this).load(ic_text).apply(new RequestOptions().override(widthImageView, widthImageView)).into(imgActionText);
                    Glide.with(EditPhotoActivity.this).load(ic_sticker).apply(new RequestOptions().override(widthImageView, widthImageView)).into(imgActionSticker);
                }
                if (heightTool < widthTool) {
                    int widthImageView = (widthTool * 2) / 3;
                    Glide.with(EditPhotoActivity.this).load(ic_cut).apply(new RequestOptions().override(widthImageView, widthImageView)).into(imgActionCrop);
                    Glide.with(EditPhotoActivity.this).load(ic_adjust).apply(new RequestOptions().override(widthImageView, widthImageView)).into(imgActionAdjust);
                    Glide.with(EditPhotoActivity.this).load(ic_filter).apply(new RequestOptions().override(widthImageView, widthImageView)).into(imgActionFilter);
                    Glide.with(EditPhotoActivity.this).load(ic_frame).apply(new RequestOptions().override(widthImageView, widthImageView)).into(imgActionFrame);
                    Glide.with(EditPhotoActivity.this).load(ic_text).apply(new RequestOptions().override(widthImageView, widthImageView)).into(imgActionText);
                    Glide.with(EditPhotoActivity.this).load(ic_sticker).apply(new RequestOptions().override(widthImageView, widthImageView)).into(imgActionSticker);
                }
            }
        });


        // The font and colour buttons get square images sized to the smaller of the row height and
        // half its width. Example: a 720×100 row gives 100-pixel images.
        linearDoubleText.post(new Runnable() {
            @Override
            public void run() {
                int heightLinear = linearDoubleText.getHeight();
                int widthLinear = linearDoubleText.getWidth() / 2;
                Integer bgColor = R.drawable.bg_color;
                Integer bgFont = R.drawable.bg_font_text;
                if (heightLinear <= widthLinear) {
                    Glide.with(EditPhotoActivity.this).load(bgFont).apply(new RequestOptions().override(heightLinear, heightLinear)).into(imgActionFontText);
                    Glide.with(EditPhotoActivity.this).load(bgColor).apply(new RequestOptions().override(heightLinear, heightLinear)).into(imgActionColorText);
                }
                if (heightLinear > widthLinear) {
                    Glide.with(EditPhotoActivity.this).load(bgFont).apply(new RequestOptions().override(widthLinear, widthLinear)).into(imgActionFontText);
                    Glide.with(EditPhotoActivity.this).load(bgColor).apply(new RequestOptions().override(widthLinear, widthLinear)).into(imgActionColorText);
                }
            }
        });

        // The ad unit id comes from string resources, and the manager lives until onDestroy.
        mInterstitialAdManager = new InterstitialAdManager(this, getString(R.string.admob_interstitial));
        // When an interstitial closes, the saved-image dialog, if it exists, reloads its cover
        // image. Saves that showed an ad rely on this, since they send arg1 0 to the Handler.
        mInterstitialAdManager.setOnInterstitialAdsClosedListener(new InterstitialAdManager.OnInterstitialAdsClosedListener() {
            @Override
            public void onInterstitialAdsClosed() {
                if (mSaveImageSuccessfullyDialog != null) {
                    Logger.e(getClass(), "CONCRETE ##EE| onInterstitialAdsClosed");
                    mSaveImageSuccessfullyDialog.reloadCoverImage();
                }
            }
        });
    }

    /**
     * Builds a fresh EditText for the text tool each time the text tab is pressed. It starts
     * centred in the image frame, can be long-pressed to drag, and is repositioned where the drop
     * lands.
     */
    private void setTextEditText() {
        editText = new EditText(EditPhotoActivity.this);
        editText.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The field is limited to 100 px high while keeping three lines.
        editText.setMaxHeight(100);
        editText.setLines(3);
        editText.setPadding(5, 0, 0, 0);
        editText.setBackgroundResource(R.drawable.shape_edit_text);
        editText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The drag carries an empty clip and passes the EditText itself as local state.
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(editText);
                editText.startDrag(data, shadowBuilder, editText, 0);
                editText.setVisibility(View.VISIBLE);

                return true;
            }
        });

        // When a drag starts, the field's current params get centre gravity. On drag end it is
        // made visible again.
        editText.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {

                    layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER;
                } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                    v.setVisibility(View.VISIBLE);

                }
                return true;
            }
        });
        // The frame layout's drop listener replaces the params with margins that put the field's
        // centre at the drop point. Example: a drop at (400, 300) for a 200×80 field gives left
        // 300 and top 260.
        frameLayoutImage.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DROP) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                            , FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = (int) event.getX() - editText.getWidth() / 2;
                    params.topMargin = (int) event.getY() - editText.getHeight() / 2;
                    editText.setLayoutParams(params);

                }
                return true;
            }
        });

        // Initial params are centred and wrap the content, so a new field appears in the middle of
        // the image.
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        editText.setLayoutParams(layoutParams);
        // The background is tinted with the same accent colour the cropper uses, using SRC_IN to
        // recolour the drawable's shape.
        editText.getBackground().setColorFilter(Color.parseColor("#ffcc00"), PorterDuff.Mode.SRC_IN);
        // The keyboard shows a Done action instead of a newline key.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setHint(editTextHint);
        editText.setTextColor(Color.WHITE);
        // The field is shown bold in the light Lato face until a font is chosen from the font
        // list.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + "lato_light.ttf");
        editText.setTypeface(typeface, Typeface.BOLD);
        editText.setHintTextColor(Color.parseColor("#a69791"));
    }


    /**
     * Dispatches by view id. Most tool cases highlight their own tab, hide the other panels,
     * remove the temporary EditText, end text-sticker editing and clear the family flags so swipes
     * stop.
     */
    @Override
    public void onClick(View v) {
        try {
            // Any exception inside the switch is rethrown as a RuntimeException carrying the
            // original message.
            switch (v.getId()) {
                // Crop first renders the current edits to a file in the background. The cropper
                // opens from that task's onPostExecute, not here.
                case R.id.linearPressCrop:
                    isChooseText = false;
                    isChooseSticker = false;
                    frameLayoutImage.removeView(editText);
                    hideBorder();
                    Log.e("TAG", "Filter Config " + filterConfig);
                    // An empty filterConfig or "Normal" means no config filter, so OrignalBitmap
                    // renders from originalImage with filterProccess. Otherwise NewFilterBitmap
                    // applies filterConfig.
                    if (filterConfig.length() <= 0 || filterConfig.equals("Normal")) {
                        new OrignalBitmap().execute();

                    } else {
                        new NewFilterBitmap().execute(filterConfig);
                    }
                    txtValue.setVisibility(View.GONE);
                    // Text stickers leave edit mode and hide their controls so they are not caught
                    // mid-edit.
                    setEditAllTextSticker(textViewStickerList);
                    hideAllTextSticker(textViewStickerList);
                    imgActionOkTextVer2.setVisibility(View.GONE);
                    imgActionOkText.setVisibility(View.GONE);
                    imgActionSave.setVisibility(View.VISIBLE);
                    isAddEditText = false;
                    isChooseFilterOne = false;
                    setIsChooseFilter();
                    break;
                // Adjust opens the horizontal list of adjustment types. A new AdapterAdjust is
                // built each time, and picks arrive in onItemCLicked.
                case R.id.linearPressAdjust:
                    isChooseText = false;
                    isChooseSticker = false;
                    isChooseFilter = false;
                    linearActionAdjust.setBackgroundResource(R.color.colorYellow);
                    linearActionCrop.setBackgroundResource(R.color.colorNearBlack);
                    linearActionSticker.setBackgroundResource(R.color.colorNearBlack);
                    linearActionFilter.setBackgroundResource(R.color.colorNearBlack);
                    linearActionFrame.setBackgroundResource(R.color.colorNearBlack);
                    linearActionText.setBackgroundResource(R.color.colorNearBlack);
                    txtValue.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    detailTool.setVisibility(View.VISIBLE);
                    detailTool.startAnimation(animation);
                    seekBarFrame.setVisibility(View.GONE);
                    seekBarNewFilter.setVisibility(View.GONE);
                    imgActionText.setEnabled(true);
                    linearSumText.setVisibility(View.GONE);
                    adapterAdjust = new AdapterAdjust(this, this);
                    recyclerView.setAdapter(adapterAdjust);
                    adapterAdjust.notifyDataSetChanged();
                    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    imgActionOkText.setVisibility(View.GONE);
                    frameLayoutImage.removeView(editText);
                    imgActionSave.setVisibility(View.VISIBLE);
                    linearKindOfFilter.setVisibility(View.GONE);
                    imgActionOkTextVer2.setVisibility(View.GONE);
                    isAddEditText = false;
                    setEditAllTextSticker(textViewStickerList);
                    hideAllTextSticker(textViewStickerList);
                    isChooseFilterOne = false;
                    setIsChooseFilter();
                    break;
                // Filter shows the four family buttons. isChooseFilter is left as it was;
                // onBackPressed checks this row's visibility to clear it.
                case R.id.linearPressFilter:
                    isChooseText = false;
                    isChooseSticker = false;
                    linearActionAdjust.setBackgroundResource(R.color.colorNearBlack);
                    linearActionCrop.setBackgroundResource(R.color.colorNearBlack);
                    linearActionSticker.setBackgroundResource(R.color.colorNearBlack);
                    linearActionFilter.setBackgroundResource(R.color.colorYellow);
                    linearActionFrame.setBackgroundResource(R.color.colorNearBlack);
                    linearActionText.setBackgroundResource(R.color.colorNearBlack);
                    txtValue.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    seekBarNewFilter.setVisibility(View.GONE);
                    // The family row slides in while the detail list and every slider panel are
                    // hidden.
                    linearKindOfFilter.setVisibility(View.VISIBLE);
                    linearKindOfFilter.startAnimation(animation);
                    detailTool.setVisibility(View.GONE);
                    linearSumText.setVisibility(View.GONE);
                    seekBarFrame.setVisibility(View.GONE);
                    relativeSeekBar.setVisibility(View.GONE);
                    frameLayoutImage.removeView(editText);
                    imgActionOkText.setVisibility(View.GONE);
                    imgActionSave.setVisibility(View.VISIBLE);
                    imgActionOkTextVer2.setVisibility(View.GONE);
                    setEditAllTextSticker(textViewStickerList);
                    hideAllTextSticker(textViewStickerList);
                    isAddEditText = false;
                    isChooseFilterOne = false;
                    setIsChooseFilter();
                    break;
                // Frame opens the frame list together with the transparency slider, whose current
                // value is shown in txtValue.
                case R.id.linearPressFrame:
                    isChooseText = false;
                    isChooseSticker = false;
                    isChooseFilter = false;
                    linearActionAdjust.setBackgroundResource(R.color.colorNearBlack);
                    linearActionCrop.setBackgroundResource(R.color.colorNearBlack);
                    linearActionSticker.setBackgroundResource(R.color.colorNearBlack);
                    linearActionFilter.setBackgroundResource(R.color.colorNearBlack);
                    linearActionFrame.setBackgroundResource(R.color.colorYellow);
                    linearActionText.setBackgroundResource(R.color.colorNearBlack);
                    recyclerView.setVisibility(View.VISIBLE);
                    seekBarNewFilter.setVisibility(View.GONE);
                    relativeSeekBar.setVisibility(View.GONE);

                    imgActionText.setEnabled(true);

                    detailTool.setVisibility(View.GONE);
                    // The frame adapter is rebuilt each time. Picks arrive in onFrameSelected.
                    adapterFrame = new AdapterFrame(this, this);
                    detailTool.setVisibility(View.VISIBLE);
                    seekBarFrame.setVisibility(View.VISIBLE);

                    linearSumText.setVisibility(View.GONE);

                    detailTool.startAnimation(animation);
                    recyclerView.setAdapter(adapterFrame);
                    txtValue.setVisibility(View.VISIBLE);
                    txtValue.setText(String.valueOf(seekBarFrame.getProgress()));
                    frameLayoutImage.removeView(editText);
                    isAddEditText = false;
                    Log.e("TAG", " height " + recyclerView.getHeight());
                    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    imgActionOkText.setVisibility(View.GONE);
                    imgActionSave.setVisibility(View.VISIBLE);
                    adapterFrame.notifyDataSetChanged();
                    imgActionOkTextVer2.setVisibility(View.GONE);
                    linearKindOfFilter.setVisibility(View.GONE);
                    setEditAllTextSticker(textViewStickerList);
                    hideAllTextSticker(textViewStickerList);
                    isChooseFilterOne = false;
                    setIsChooseFilter();

                    break;
                // Text attaches a new EditText to the image and swaps the save button for the text
                // confirm button.
                case R.id.linearPressText:
                    txtValue.setVisibility(View.GONE);
                    linearActionAdjust.setBackgroundResource(R.color.colorNearBlack);
                    linearActionCrop.setBackgroundResource(R.color.colorNearBlack);
                    linearActionSticker.setBackgroundResource(R.color.colorNearBlack);
                    linearActionFilter.setBackgroundResource(R.color.colorNearBlack);
                    linearActionFrame.setBackgroundResource(R.color.colorNearBlack);
                    linearActionText.setBackgroundResource(R.color.colorYellow);
                    seekBarNewFilter.setVisibility(View.GONE);
                    isChooseText = true;
                    isChooseSticker = false;
                    isChooseFilter = false;
                    // A new field must exist before addView, so setTextEditText runs first.
                    setTextEditText();
                    relativeSeekBar.setVisibility(View.GONE);

                    detailTool.setVisibility(View.GONE);
                    seekBarFrame.setVisibility(View.GONE);
                    linearSumText.setVisibility(View.VISIBLE);
                    linearSumText.startAnimation(animation);
                    frameLayoutImage.addView(editText);
                    imgActionSave.setVisibility(View.GONE);
                    imgActionOkText.setVisibility(View.VISIBLE);
                    linearKindOfFilter.setVisibility(View.GONE);
                    imgActionOkTextVer2.setVisibility(View.GONE);
                    // The text tool icon is disabled while the new field is pending. Other tool
                    // cases and the save button enable it again.
                    imgActionText.setEnabled(false);
                    isAddEditText = true;
                    // The next sticker starts from the default font and white, whatever the last
                    // sticker used.
                    resetValueText();
                    setEditAllTextSticker(textViewStickerList);
                    hideAllTextSticker(textViewStickerList);
                    isChooseFilterOne = false;
                    setIsChooseFilter();

                    break;

                // Sticker opens the list of sticker categories. Choosing one calls OnItemClicked,
                // which shows that category's grid.
                case R.id.linearStickerPress:
                    linearActionAdjust.setBackgroundResource(R.color.colorNearBlack);
                    linearActionCrop.setBackgroundResource(R.color.colorNearBlack);
                    linearActionSticker.setBackgroundResource(R.color.colorYellow);
                    linearActionFilter.setBackgroundResource(R.color.colorNearBlack);
                    linearActionFrame.setBackgroundResource(R.color.colorNearBlack);
                    linearActionText.setBackgroundResource(R.color.colorNearBlack);
                    relativeSeekBar.setVisibility(View.GONE);
                    seekBarFrame.setVisibility(View.GONE);
                    linearSumText.setVisibility(View.GONE);
                    frameLayoutImage.removeView(editText);
                    recyclerView.setVisibility(View.VISIBLE);
                    seekBarNewFilter.setVisibility(View.GONE);
                    isChooseSticker = true;
                    isChooseText = false;
                    isChooseFilter = false;
                    detailTool.setVisibility(View.VISIBLE);
                    imgActionText.setEnabled(true);
                    detailTool.startAnimation(animation);
                    adapterSticker = new AdapterSticker(this, this);
                    recyclerView.setAdapter(adapterSticker);
                    adapterSticker.notifyDataSetChanged();
                    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    imgActionSave.setVisibility(View.VISIBLE);
                    imgActionOkText.setVisibility(View.GONE);
                    linearKindOfFilter.setVisibility(View.GONE);
                    imgActionOkTextVer2.setVisibility(View.GONE);
                    txtValue.setVisibility(View.GONE);
                    isChooseFilterOne = false;
                    setIsChooseFilter();
                    break;
                // Font replaces the text row with a two-row horizontal grid of fonts. isChooseText
                // keeps back presses inside the text tool.
                case R.id.linearActionFontText:
                    linearSum.setVisibility(View.GONE);
                    recyclerViewDetail.setVisibility(View.VISIBLE);
                    isChooseText = true;
                    adapterFont = new AdapterFont(this, this);
                    recyclerViewDetail.setAdapter(adapterFont);
                    adapterFont.notifyDataSetChanged();
                    recyclerViewDetail.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.HORIZONTAL, false));
                    break;
                // Colour shows a two-row grid of colours the same way, and picks arrive in
                // onColorSelecte.
                case R.id.linearActionColorText:
                    linearSum.setVisibility(View.GONE);
                    isChooseText = true;
                    recyclerViewDetail.setVisibility(View.VISIBLE);
                    adapterColor = new AdapterColor(this, this);
                    recyclerViewDetail.setAdapter(adapterColor);
                    adapterColor.notifyDataSetChanged();
                    recyclerViewDetail.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.HORIZONTAL, false));
                    break;
                // Commits the EditText as a movable StickerTextView in the current font and
                // colour, and marks the image unsaved.
                case R.id.imgActionOkText:
                    imgActionOkText.setVisibility(View.GONE);
                    imgActionSave.setVisibility(View.VISIBLE);
                    isChooseText = false;
                    isChooseSticker = false;
                    isChooseFilter = false;
                    linearActionAdjust.setBackgroundResource(R.color.colorNearBlack);
                    linearActionCrop.setBackgroundResource(R.color.colorNearBlack);
                    linearActionSticker.setBackgroundResource(R.color.colorNearBlack);
                    linearActionFilter.setBackgroundResource(R.color.colorNearBlack);
                    linearActionFrame.setBackgroundResource(R.color.colorNearBlack);
                    linearActionText.setBackgroundResource(R.color.colorYellow);
                    linearSumText.setVisibility(View.VISIBLE);
                    recyclerViewDetail.setVisibility(View.GONE);
                    linearSum.setVisibility(View.VISIBLE);
                    // The line count is read before the field is detached. The sticker gets two
                    // extra lines to match the two blank lines appended to its text. Example: two
                    // typed lines make a four-line sticker view.
                    int line = editText.getLineCount();
                    seekBarNewFilter.setVisibility(View.GONE);
                    isSave = false;
                    isAddEditText = false;
                    textViewSticker = new StickerTextView(this);
                    textViewSticker.setText(editText.getText().toString().trim() + "  " + "\n" + "\n");
                    // Registers this activity so tapping the sticker later calls sendData.
                    textViewSticker.setSendData(this);
                    textViewSticker.setLines(line + 2);
                    frameLayoutImage.removeView(editText);
                    textViewSticker.setFontAndColor(EditPhotoActivity.this, selectedTypeface, colorText);
                    // The sticker is recorded in two lists plus stickerViewList: textStickerList
                    // size gates the font and colour loops, textViewStickerList is what those
                    // loops edit, and stickerViewList drives selection and border hiding.
                    textStickerList.add(new TextSticker(fontText, colorText, textViewSticker));
                    frameLayoutImage.addView(textViewSticker);
                    stickerViewList.add(textViewSticker);
                    imgActionSave.setVisibility(View.VISIBLE);
                    // The new sticker starts in edit mode, so the next font or colour pick
                    // restyles it.
                    textViewSticker.setEdit(true);
                    textViewStickerList.add(new TextSticker(fontText, colorText, textViewSticker));
                    // Restyles the detached field back to white and the default face, and resets
                    // the values for the next text.
                    resetEditText();
                    resetValueText();
                    break;
                // Save hides sticker controls and detaches the EditText before handing the frame
                // layout to a save task.
                case R.id.imgActionSave:
                    hideBorder();
                    imgActionText.setEnabled(true);
                    frameLayoutImage.removeView(editText);
                    isSave = true;
                    // A first-family filter selects SaveFilterBitmapOriginal. Otherwise
                    // SaveNewFilterBitmap receives filterConfig and indensity. Both start from the
                    // full-resolution originalImage and report back through onSaveImageSucceed.
                    if (filterProccess != null) {
                        SaveFilterBitmapOriginal saveFilterBitmapOriginal = new
                                SaveFilterBitmapOriginal(this, msConn, imageFrame, imgPhotoEdit, frameLayoutImage, bitmapFrame, frameAlpha, brightnessFinal, contrastFinal, saturationFinal, filterProccess, vignetteFinal, valueSharpen, valueBlur, temperatureFinal);
                        saveFilterBitmapOriginal.execute(originalImage);
                        saveFilterBitmapOriginal.setOnSaveImageSuccessListener(this);
                    } else {
                        // The config path also receives the frame overlay and its alpha, so the
                        // saved image includes the frame.
                        SaveNewFilterBitmap saveNewFilterBitmap = new SaveNewFilterBitmap(this, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal,
                                valueSharpen, valueBlur, temperatureFinal, imgFrame, imgPhotoEdit, frameLayoutImage, bitmapFrame, frameAlpha, indensity, filterConfig, msConn);
                        saveNewFilterBitmap.execute(originalImage);
                        saveNewFilterBitmap.setOnSaveImageSuccessListener(this);
                    }
                    break;
                // Confirms edits to an existing text sticker opened through sendData. It closes
                // the text panel, restores the save button and ends editing on every listed text
                // sticker.
                case R.id.imgActionOkTextVer2:
                    linearSumText.setVisibility(View.GONE);
                    imgActionSave.setVisibility(View.VISIBLE);
                    imgActionOkTextVer2.setVisibility(View.GONE);
                    imgActionOkText.setVisibility(View.GONE);
                    linearActionAdjust.setBackgroundResource(R.color.colorNearBlack);
                    linearActionCrop.setBackgroundResource(R.color.colorNearBlack);
                    linearActionSticker.setBackgroundResource(R.color.colorNearBlack);
                    linearActionFilter.setBackgroundResource(R.color.colorNearBlack);
                    linearActionFrame.setBackgroundResource(R.color.colorNearBlack);
                    linearActionText.setBackgroundResource(R.color.colorNearBlack);
                    linearSum.setVisibility(View.VISIBLE);
                    seekBarNewFilter.setVisibility(View.GONE);
                    recyclerViewDetail.setVisibility(View.GONE);
                    setEditAllTextSticker(textViewStickerList);
                    hideAllTextSticker(textViewStickerList);
                    break;
                // Family one: a new empty list and adapter are created with indexFilter
                // preselected, and prepareThumbnail fills the list in the background.
                case R.id.imgFilter1:
                    thumbnailItemList = new ArrayList<>();
                    adapterFilter = new AdapterFilter(this, thumbnailItemList, this, indexFilter);
                    recyclerView.setAdapter(adapterFilter);
                    recyclerView.scrollToPosition(indexFilter);

                    linearKindOfFilter.setVisibility(View.GONE);
                    detailTool.setVisibility(View.VISIBLE);
                    detailTool.startAnimation(animation);
                    recyclerView.setVisibility(View.VISIBLE);
                    isChooseFilter = true;
                    isChooseText = false;
                    isChooseSticker = false;
                    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

                    // The sample resource is scaled to 100×150 and the full-size decode is
                    // recycled. bitmapFilter must be set before prepareThumbnail(null) starts,
                    // because the worker reads it.
                    Bitmap sampleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_filter_3_01);
                    imgActionText.setEnabled(true);
                    seekBarNewFilter.setVisibility(View.GONE);
                    bitmapFilter = Bitmap.createScaledBitmap(sampleBitmap, 100, 150, true);
                    sampleBitmap.recycle();
                    prepareThumbnail(null);
                    isChooseFilter1 = true;
                    isChooseFilter2 = false;
                    isChooseFilter3 = false;
                    isChooseFilter4 = false;
                    break;
                // Family two: isChooseFilterOne is set only here, and it lets onStopTrackingTouch
                // give entries 10 to 14 their own strength handling.
                case R.id.imgFilter2:
                    linearKindOfFilter.setVisibility(View.GONE);
                    isChooseFilter = true;
                    isChooseText = false;
                    isChooseSticker = false;
                    isChooseFilterOne = true;
                    setUpFilter();
                    isChooseFilter1 = false;
                    isChooseFilter2 = true;
                    isChooseFilter3 = false;
                    isChooseFilter4 = false;
                    break;
                // Family three shows the strength slider as soon as its list opens, even before a
                // filter is picked.
                case R.id.imgFilter3:
                    linearKindOfFilter.setVisibility(View.GONE);
                    isChooseFilter = true;
                    isChooseText = false;
                    isChooseFilterOne = false;
                    seekBarNewFilter.setVisibility(View.VISIBLE);
                    isChooseSticker = false;
                    setUpFilterKind1();
                    isChooseFilter1 = false;
                    isChooseFilter2 = false;
                    isChooseFilter3 = true;
                    isChooseFilter4 = false;

                    break;
                // Family four likewise shows the slider at once and loads its list with
                // setUpFilterKind2.
                case R.id.imgFilter4:
                    linearKindOfFilter.setVisibility(View.GONE);
                    isChooseFilter = true;
                    isChooseFilterOne = false;
                    isChooseText = false;
                    seekBarNewFilter.setVisibility(View.VISIBLE);
                    isChooseSticker = false;
                    setUpFilterKind2();
                    isChooseFilter1 = false;
                    isChooseFilter2 = false;
                    isChooseFilter3 = false;
                    isChooseFilter4 = true;

                    break;
            }
        } catch (Exception ex) {
            // The original exception's text is kept in the message, but its stack trace is not
            // attached as the cause.
            throw new RuntimeException("Error EditPhotoActivity " + ex.toString());
        }

    }

    /**
     * True only while family two is open. The family-two button sets it, and every tool tab and
     * other family button clears it.
     */
    private boolean isChooseFilterOne = false;

    /**
     * Loads the family-two list, opens the detail panel with it, and scrolls to the remembered
     * indexFilter2 so the previous pick is visible.
     */
    private void setUpFilter() {
        listFilter = FilterList.getListFilter();
        detailTool.setVisibility(View.VISIBLE);
        detailTool.startAnimation(animation);
        recyclerView.setVisibility(View.VISIBLE);
        adapterFilterNew = new AdapterFilterNew(listFilter, this, this, indexFilter2);
        recyclerView.setAdapter(adapterFilterNew);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.scrollToPosition(indexFilter2);
    }

    /**
     * Same setup for family three, remembering indexFilter3.
     */
    private void setUpFilterKind1() {
        listFilterKind1 = FilterList.getListFilterKind1();
        detailTool.setVisibility(View.VISIBLE);
        detailTool.startAnimation(animation);
        recyclerView.setVisibility(View.VISIBLE);
        adapterFilterNewKind1 = new AdapterFilterNewKind1(listFilterKind1, this, this, indexFilter3);
        recyclerView.setAdapter(adapterFilterNewKind1);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.scrollToPosition(indexFilter3);
    }

    /**
     * Same setup for family four, remembering indexFilter4.
     */
    private void setUpFilterKind2() {
        listFilterKind2 = FilterList.getListFilterKind2();
        detailTool.setVisibility(View.VISIBLE);
        detailTool.startAnimation(animation);
        recyclerView.setVisibility(View.VISIBLE);
        adapterFilterNewKind2 = new AdapterFilterNewKind2(listFilterKind2, this, this, indexFilter4);
        recyclerView.setAdapter(adapterFilterNewKind2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.scrollToPosition(indexFilter4);
    }


    /**
     * Hides the controls of every text sticker, the same call hideBorder uses to remove them.
     */
    public void hideAllTextSticker(List<TextSticker> textStickerList) {
        if (textStickerList.size() > 0) {

            for (TextSticker textSticker : textStickerList) {
                textSticker.getTextView().setControlItemsVisible(false);
            }
        }
    }

    /**
     * Takes every listed text sticker out of edit mode, so font and colour picks no longer reach
     * any of them until one is selected again.
     */
    public void setEditAllTextSticker(List<TextSticker> textStickerList) {
        if (textStickerList.size() > 0) {

            for (TextSticker textSticker : textStickerList) {
                textSticker.getTextView().setEdit(false);
            }
        }
    }


    /**
     * Tap in family three. It resets strength and the other families' indices, marks the image
     * unsaved, and renders the config in the background.
     */
    @Override
    public void onNewFilterKind1Selected(Filter filter) {
        indensity = 1.0f;
        txtValue.setText(String.valueOf(100));
        isSave = false;
        filterProccess = null;
        filterConfig = filter.getConfig();
        indexFilter = 0;
        indexFilter2 = 0;
        indexFilter4 = 0;
        // Here "Normal" is compared with the config string. For other picks the index is the first
        // entry whose config equals the tapped one.
        if (filter.getConfig().equals("Normal") == false) {

            for (int i = 0; i < listFilterKind1.size(); i++) {
                if (filter.getConfig().equals(listFilterKind1.get(i).getConfig())) {
                    indexFilter3 = i;
                    break;
                }
            }
            txtValue.setVisibility(View.VISIBLE);
            seekBarNewFilter.setVisibility(View.VISIBLE);
            seekBarNewFilter.setProgress(100);
        } else {
            // "Normal" hides the slider and label and moves the remembered index back to 0.
            txtValue.setVisibility(View.GONE);
            indexFilter3 = 0;
            seekBarNewFilter.setVisibility(View.GONE);
        }
        new ProcessingFilter().execute(filter.getConfig());
    }

    /**
     * Tap in family four, handled exactly like family three but against listFilterKind2 and
     * indexFilter4.
     */
    @Override
    public void onNewFilterKind2Selected(Filter filter) {
        indexFilter = 0;
        indexFilter2 = 0;
        indexFilter3 = 0;
        indensity = 1.0f;
        txtValue.setText(String.valueOf(100));
        isSave = false;
        filterProccess = null;
        filterConfig = filter.getConfig();
        if (filter.getConfig().equals("Normal") == false) {

            for (int i = 0; i < listFilterKind2.size(); i++) {
                if (filter.getConfig().equals(listFilterKind2.get(i).getConfig())) {
                    indexFilter4 = i;
                    break;
                }
            }
            txtValue.setVisibility(View.VISIBLE);
            seekBarNewFilter.setVisibility(View.VISIBLE);
            seekBarNewFilter.setProgress(100);
        } else {
            txtValue.setVisibility(View.GONE);
            indexFilter4 = 0;
            seekBarNewFilter.setVisibility(View.GONE);
        }
        new ProcessingFilter().execute(filter.getConfig());
    }

    /**
     * Called by a sticker view when the user taps it. Only that sticker shows its controls, and
     * all others lose their controls and edit mode.
     */
    @Override
    public void sendData(StickerView stickerView) {

        // Clearing the family flags stops swipes from changing the filter while a sticker is
        // selected.
        setIsChooseFilter();

        for (StickerView sticker : stickerViewList) {
            if (sticker == stickerView) {
                sticker.setControlItemsVisible(true);
                // A text sticker also enters edit mode and opens the text panel with the second
                // confirm button, so font and colour picks restyle it.
                if (sticker instanceof StickerTextView) {
                    sticker.setEdit(true);
                    linearSumText.setVisibility(View.VISIBLE);
                    imgActionOkText.setVisibility(View.GONE);
                    imgActionSave.setVisibility(View.GONE);
                    imgActionOkTextVer2.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    txtValue.setVisibility(View.GONE);
                    linearActionAdjust.setBackgroundResource(R.color.colorNearBlack);
                    linearActionCrop.setBackgroundResource(R.color.colorNearBlack);
                    linearActionSticker.setBackgroundResource(R.color.colorNearBlack);
                    linearActionFilter.setBackgroundResource(R.color.colorNearBlack);
                    linearActionFrame.setBackgroundResource(R.color.colorNearBlack);
                    linearActionText.setBackgroundResource(R.color.colorYellow);
                    linearKindOfFilter.setVisibility(View.GONE);
                    relativeSeekBar.setVisibility(View.GONE);
                    detailTool.setVisibility(View.GONE);
                    seekBarFrame.setVisibility(View.GONE);
                    // An open font or colour grid is closed back to the text tool row.
                    if (recyclerViewDetail.getVisibility() == View.VISIBLE) {
                        linearSum.setVisibility(View.VISIBLE);
                        linearSum.startAnimation(animation);
                        recyclerViewDetail.setVisibility(View.GONE);
                    }

                    // A pending EditText is detached so only one text edit is active at a time.
                    if (isAddEditText) {
                        frameLayoutImage.removeView(editText);
                        isAddEditText = false;
                    }
                }
            } else {
                // Every other sticker leaves edit mode, which keeps font and colour callbacks to a
                // single target.
                sticker.setEdit(false);
                sticker.setControlItemsVisible(false);
            }
        }
    }

    /**
     * Restyles the temporary field to white text and hint with the default face after a sticker is
     * committed.
     */
    public void resetEditText() {
        editText.setTextColor(Color.WHITE);
        editText.setHint("Write your text here");
        editText.setHintTextColor(Color.WHITE);
        editText.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Opens the cropper with the same accent colour for border, guidelines and corners. The result
     * returns to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCrop(Uri uri) {
        CropImage.activity(uri).setBorderLineColor(Color.parseColor("#ffcc00")).setGuidelinesColor(Color.parseColor("#ffcc00"))
                .setBorderCornerColor(Color.parseColor("#ffcc00")).setCropMenuCropButtonIcon(R.drawable.bg_ic_collect)
                .start(this);
    }

    /**
     * Handles the cropper's result. On success the cropped file becomes the new full-size base,
     * the preview is fitted again, and sliders, filters and frame return to their neutral state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // Sticker views are detached from the frame layout before the cropped image is
                // loaded.
                for (StickerView sticker : stickerViewList) {
                    frameLayoutImage.removeView(sticker);
                }
                Uri resultUri = result.getUri();
                String url = resultUri.getPath();
                // The old full-size bitmap is recycled before its field is replaced by the decoded
                // crop file.
                originalImage.recycle();
                originalImage = BitmapFactory.decodeFile(url);
                imgFrame.setVisibility(View.GONE);

                // Repeats the fit from initVariable after the next layout pass, with the same
                // width-first or height-first rule, then resets bitmapOrignal and the preview.
                imgPhotoEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        int widthParentimage = imgPhotoEdit.getWidth();
                        int heightParent = imgPhotoEdit.getHeight();
                        Log.e("TAG", "width image " + widthParentimage + " height image " + heightParent);
                                int widthOriginalImage = originalImage.getWidth();
                        int heightOriginalImage = originalImage.getHeight();
                        if (widthOriginalImage >= heightOriginalImage) {
                            int heightImage = (heightOriginalImage * widthParentimage) / widthOriginalImage;
                            scaledBitmap = Bitmap.createScaledBitmap(originalImage, widthParentimage, heightImage, true);
                            imgPhotoEdit.setImageBitmap(scaledBitmap);
                            imgPhotoEdit.getLayoutParams().height = heightImage;
                            frameLayoutImage.getLayoutParams().width = widthParentimage;
                            frameLayoutImage.getLayoutParams().height = heightImage;
                            imgFrame.getLayoutParams().width = widthParentimage;
                            imgFrame.getLayoutParams().height = heightImage;
                            imgOrignalImage.getLayoutParams().height = heightImage;
                            imgOrignalImage.getLayoutParams().width = widthParentimage;
                            imgOrignalImage.requestLayout();
                            imgPhotoEdit.requestLayout();
                            frameLayoutImage.requestLayout();
                        } else {
                            int widthImage = (widthOriginalImage * heightParent) / heightOriginalImage;
                            scaledBitmap = Bitmap.createScaledBitmap(originalImage, widthImage, heightParent, true);
                            imgPhotoEdit.setImageBitmap(scaledBitmap);
                            imgPhotoEdit.getLayoutParams().height = heightParent;
                            imgPhotoEdit.getLayoutParams().width = widthImage;
                            frameLayoutImage.getLayoutParams().width = widthImage;
                            frameLayoutImage.getLayoutParams().height = heightParent;

                            imageFrame.getLayoutParams().width = widthImage;
                            imgFrame.getLayoutParams().height = heightParent;
                            imgOrignalImage.getLayoutParams().height = heightParent;
                            imgOrignalImage.getLayoutParams().width = widthImage;
                            imgPhotoEdit.requestLayout();
                            imgOrignalImage.requestLayout();
                            frameLayoutImage.requestLayout();
                        }
                        bitmapOrignal = scaledBitmap;
                        finalImage = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        imgPhotoEdit.setImageBitmap(bitmapOrignal);
                        Log.e("TAG after", "width image " + imgPhotoEdit.getWidth() + " height image " + imgPhotoEdit.getHeight());
                    }
                });
                // These are the neutral positions. setProgress fires onProgressChanged, which
                // resets brightness (100 gives 0), blur, sharpen, temperature (9) and frame alpha
                // (0 gives 1.0).
                seekBarBrightness.setProgress(100);
                seekBarContrast.setProgress(0);
                seekBarSaturation.setProgress(10);
                seekBarVignette.setProgress(0);
                seekBarSharpen.setProgress(0);
                seekBarBlur.setProgress(0);
                seekBarTemperature.setProgress(9);
                seekBarFrame.setProgress(0);
                // Contrast, saturation and vignette are stored only on stop-tracking, so their
                // values are reset by hand: contrast 1.0 matches progress 0, saturation 1.0
                // matches progress 10.
                contrastFinal = 1.0f;
                saturationFinal = 1.0f;
                vignetteFinal = 0;
                filterProccess = null;
                // With both filter fields cleared, later renders use the config path with an empty
                // config.
                filterConfig = "";
                // The frame overlay is dropped here and its image cleared below.
                bitmapFrame = null;
                // Each family list will open at its first entry again.
                indexFilter = 0;
                indexFilter2 = 0;
                indexFilter3 = 0;
                indexFilter4 = 0;
                linearActionAdjust.setBackgroundResource(R.color.colorNearBlack);
                linearActionCrop.setBackgroundResource(R.color.colorNearBlack);
                linearActionSticker.setBackgroundResource(R.color.colorNearBlack);
                linearActionFilter.setBackgroundResource(R.color.colorNearBlack);
                linearActionFrame.setBackgroundResource(R.color.colorNearBlack);
                linearActionText.setBackgroundResource(R.color.colorNearBlack);
                detailTool.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                linearSumText.setVisibility(View.GONE);
                linearKindOfFilter.setVisibility(View.GONE);
                BitmapProcess.resetValueBitmap(brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, filterConfig, valueSharpen, valueBlur, temperatureFinal, filterProccess, bitmapFrame, frameAlpha);
                imgFrame.setImageBitmap(null);
                // The cropped image counts as unsaved, so back asks whether to save it.
                isSave = false;

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A cropper error only shows a short toast. The previous image and edits stay as
                // they were.
                Toast.makeText(context, "not support", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * A colour applies to the pending EditText and becomes the colour for the next text. It also
     * marks the image unsaved.
     */
    @Override
    public void onColorSelecte(int color) {
        colorText = color;
        editText.setHintTextColor(colorText);
        editText.setTextColor(color);
        isSave = false;
        // After at least one sticker is committed, the first text sticker in edit mode is
        // restyled, keeping its own font.
        if (textStickerList.size() > 0) {
            for (TextSticker textSticker : textViewStickerList) {
                if (textSticker.getTextView().isEdit()) {
                    // The sticker's stored font name is read back to rebuild selectedTypeface, so
                    // the colour change does not reset its font.
                    colorText = color;
                    fontText = textSticker.getFontName();
                    selectedTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontText);
                    textSticker.getTextView().setFontAndColor(EditPhotoActivity.this, selectedTypeface, colorText);
                    textSticker.setColor(colorText);
                    break;
                }
            }
        }
    }

    /**
     * A font applies to the pending EditText and becomes the font for the next text, and the image
     * is marked unsaved.
     */
    @Override
    public void itemFontClicked(String fontStr) {
        fontText = fontStr;
        selectedTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontStr);
        editText.setTypeface(selectedTypeface);
        isSave = false;
        // The first text sticker in edit mode gets the new face with its own stored colour, and
        // its font name is recorded.
        if (textStickerList.size() > 0) {
            for (TextSticker textSticker : textViewStickerList) {
                if (textSticker.getTextView().isEdit()) {
                    colorText = textSticker.getColor();
                    fontText = fontStr;
                    selectedTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontText);
                    textSticker.getTextView().setFontAndColor(EditPhotoActivity.this, selectedTypeface, colorText);
                    textSticker.setFontName(fontText);
                    break;
                }
            }
        }
    }

    /**
     * Decodes the resource at full size into a new movable sticker, registers it for sendData,
     * adds it on top of the image and marks the image unsaved.
     */
    @Override
    public void fruitClicked(int id) {
        Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), id);
        StickerImageView imageView = new StickerImageView(this);
        imageView.setImageBitmap(stickerBitmap);
        imageView.setSendData(this);
        stickerViewList.add(imageView);
        frameLayoutImage.addView(imageView);
        isSave = false;

    }

    /**
     * The fish set adds stickers the same way as fruitClicked.
     */
    @Override
    public void onSelectFishSticker(int id) {
        Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), id);
        StickerImageView imageView = new StickerImageView(this);
        imageView.setImageBitmap(stickerBitmap);
        imageView.setSendData(this);
        stickerViewList.add(imageView);
        frameLayoutImage.addView(imageView);
        isSave = false;
    }

    /**
     * Tap in family two. setNewFilter runs first, returning entries 10 to 14 to full strength, and
     * the tapped filter's config is read after that.
     */
    @Override
    public void onNewFilterSelected(Filter filter) {
        indexFilter = 0;
        indexFilter3 = 0;
        indexFilter4 = 0;
        setNewFilter();
        indensity = 1.0f;
        txtValue.setText(String.valueOf(100));
        isSave = false;
        filterProccess = null;
        filterConfig = filter.getConfig();
        // Here "Normal" is checked by name, not by config. Other picks record the first matching
        // config's index and show the slider at 100.
        if (filter.getNameFilter().equals("Normal") == false) {

            for (int i = 0; i < listFilter.size(); i++) {
                if (filter.getConfig().equals(listFilter.get(i).getConfig())) {
                    indexFilter2 = i;
                    break;
                }
            }
            seekBarNewFilter.setProgress(100);
            seekBarNewFilter.setVisibility(View.VISIBLE);
            txtValue.setVisibility(View.VISIBLE);
        } else {
            // "Normal" keeps its own config in filterConfig, so the crop button still treats it as
            // no config filter.
            filterConfig = filter.getConfig();
            indexFilter2 = 0;
            seekBarNewFilter.setVisibility(View.GONE);
            txtValue.setVisibility(View.GONE);
        }
        new ProcessingFilter().execute(filter.getConfig());
    }

    /**
     * Hides the controls of every sticker in stickerViewList without changing their edit mode.
     */
    private void hideBorder() {
        for (StickerView stickerView : stickerViewList) {
            stickerView.setControlItemsVisible(false);
        }
    }

    /**
     * Restores the defaults for the next text sticker: Lato-Medium.ttf and white.
     */
    private void resetValueText() {
        selectedTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + "Lato-Medium.ttf");
        fontText = "Lato-Medium.ttf";
        colorText = Color.WHITE;
    }

    /**
     * Builds first-family thumbnails on a new thread. A "Normal" item without a filter comes
     * first, then one item per FilterPack filter, all sharing one thumbnail image.
     */
    public void prepareThumbnail(final Bitmap bitmap) {
        Runnable r = new Runnable() {
            public void run() {
                Bitmap thumbImage;
                if (bitmap == null) {
                    thumbImage = bitmapFilter;
                } else {
                    // A supplied bitmap is scaled to 200×200 without bilinear filtering. null uses
                    // bitmapFilter as it is.
                    int thumbSize = 200;
                    thumbImage = Bitmap.createScaledBitmap(bitmap, thumbSize, thumbSize, false);
                }

                // With no thumbnail image the method returns and the list stays empty.
                if (thumbImage == null)
                    return;

                // ThumbnailsManager holds static state, so it is cleared first to avoid duplicates
                // from an earlier call; the list itself is replaced on the UI thread below.
                ThumbnailsManager.clearThumbs();

                // add normal bitmap first
                ThumbnailItem thumbnailItem = new ThumbnailItem();
                thumbnailItem.image = thumbImage;
                thumbnailItem.filterName = "Normal";
                ThumbnailsManager.addThumb(thumbnailItem);

                // FilterPack gives the library's built-in filters. Their order after "Normal" is
                // the order indexFilter steps through.
                List<com.zomato.photofilters.imageprocessors.Filter> filters = FilterPack.getFilterPack(EditPhotoActivity.this);

                for (com.zomato.photofilters.imageprocessors.Filter filter : filters) {
                    ThumbnailItem filterItem = new ThumbnailItem();
                    filterItem.image = thumbImage;
                    filterItem.filter = filter;
                    filterItem.filterName = filter.getName();
                    ThumbnailsManager.addThumb(filterItem);
                }

                // processThumbs runs on this worker thread, so the filtered thumbnails are
                // produced off the UI thread.
                final List<ThumbnailItem> thumbs = ThumbnailsManager.processThumbs(EditPhotoActivity.this);

                // The adapter's list may only be changed and notified on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared and refilled in place because adapterFilter holds
                        // this same list object.
                        thumbnailItemList.clear();
                        thumbnailItemList.addAll(thumbs);
                        adapterFilter.notifyDataSetChanged();
                    }
                });
            }
        };

        // A plain thread is started on every call, so repeated presses start separate workers.
        new Thread(r).start();
    }


    /**
     * Layered back handling. While a tool's top row is showing, the text and sticker flags are
     * cleared. While the filter family row is showing, the filter flag is cleared.
     */
    @Override
    public void onBackPressed() {
        if (linearSum.getVisibility() == View.VISIBLE) {
            isChooseSticker = false;
            isChooseText = false;
        }
        if (linearKindOfFilter.getVisibility() == View.VISIBLE) {
            isChooseFilter = false;
        }
        // While any tool flag remains, nothing here exits and the steps below close the open
        // detail list instead.
        if (isChooseText || isChooseSticker || isChooseFilter) {

        } else {
            // With nothing unsaved, the activity closes at once.
            if (isSave == true) {

                super.onBackPressed();
                finish();
            } else {
                // Otherwise a dialog asks whether to save before leaving.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                builder.setTitle("Warning");
                builder.setMessage("Do you want to save this image ?");
                // "No" sets isSave and calls onBackPressed again, which then takes the saved
                // branch and closes the activity.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isSave = true;
                        EditPhotoActivity.this.onBackPressed();
                        finish();
                    }
                });
                // "Yes" picks the save task by the same rule as the save button. The activity
                // stays open so onSaveImageSucceed can show its result.
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isSave = true;
                        if (filterProccess != null) {
                            hideBorder();
                            try {
                                SaveFilterBitmapOriginal saveFilterBitmapOriginal = new
                                        SaveFilterBitmapOriginal(EditPhotoActivity.this, msConn, imageFrame, imgPhotoEdit, frameLayoutImage, bitmapFrame, frameAlpha, brightnessFinal, contrastFinal, saturationFinal, filterProccess, vignetteFinal, valueSharpen, valueBlur, temperatureFinal);
                                saveFilterBitmapOriginal.execute(originalImage);
                                saveFilterBitmapOriginal.setOnSaveImageSuccessListener(EditPhotoActivity.this);
                                imgActionText.setEnabled(true);
                                frameLayoutImage.removeView(editText);
                            } catch (Exception ex) {
                                throw new RuntimeException("Error dialog save image" + ex.toString());
                            }
                        } else {
                            hideBorder();
                            imgActionText.setEnabled(true);
                            frameLayoutImage.removeView(editText);
                            SaveNewFilterBitmap saveNewFilterBitmap = new SaveNewFilterBitmap
                                    (EditPhotoActivity.this, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal, imgFrame,
                                            imgPhotoEdit, frameLayoutImage, bitmapFrame, frameAlpha, indensity, filterConfig, msConn);
                            saveNewFilterBitmap.execute(originalImage);
                            saveNewFilterBitmap.setOnSaveImageSuccessListener(EditPhotoActivity.this);
                        }
                    }
                });
                builder.show();
            }
            // Whenever no tool flag was set, finalImage is recycled here, whether the activity
            // closes or the dialog was only shown.
            if (finalImage != null) {
                finalImage.recycle();
            }


        }

        // Inside the text tool, back closes a font or colour grid and returns to the text row.
        if (isChooseText) {
            if (linearSum.getVisibility() == View.GONE) {
                linearSum.setVisibility(View.VISIBLE);
                linearSum.startAnimation(animation);
                recyclerViewDetail.setVisibility(View.GONE);
                recyclerViewDetail.startAnimation(animationLeftToRight);
                recyclerView.setVisibility(View.GONE);
                detailTool.setVisibility(View.GONE);
                detailTool.startAnimation(animation);
                linearSumText.setVisibility(View.VISIBLE);
            }
        }
        // Inside the sticker tool, back closes a sticker grid and shows the category list again.
        if (isChooseSticker) {

            if (linearSum.getVisibility() == View.GONE) {
                linearSum.setVisibility(View.VISIBLE);
                linearSum.startAnimation(animation);
                recyclerViewDetail.setVisibility(View.GONE);
                recyclerViewDetail.startAnimation(animationLeftToRight);
                detailTool.setVisibility(View.VISIBLE);
                detailTool.startAnimation(animation);
                linearSumText.setVisibility(View.GONE);
            }

        }
        // Inside a filter family's list, back returns to the four family buttons and clears the
        // family flags so swipes stop.
        if (isChooseFilter) {
            if (detailTool.getVisibility() == View.VISIBLE) {
                setIsChooseFilter();
                linearKindOfFilter.setVisibility(View.VISIBLE);
                linearKindOfFilter.startAnimation(animation);
                detailTool.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                seekBarNewFilter.setVisibility(View.GONE);
                seekBarFrame.setVisibility(View.GONE);
                txtValue.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows only the slider that matches the chosen adjustment, with its value in txtValue, white
     * at the neutral point and accent colour when changed.
     */
    @Override
    public void onItemCLicked(Adjust adjust) {
        if (adjust.getTYPE() == TypeAdjust.Brightness) {
            relativeSeekBar.setVisibility(View.VISIBLE);
            seekBarBrightness.setVisibility(View.VISIBLE);
            seekBarVignette.setVisibility(View.GONE);
            seekBarContrast.setVisibility(View.GONE);
            seekBarBlur.setVisibility(View.GONE);
            seekBarSaturation.setVisibility(View.GONE);
            seekBarSharpen.setVisibility(View.GONE);
            seekBarTemperature.setVisibility(View.GONE);
            txtValue.setVisibility(View.VISIBLE);
            // Brightness shows the offset value rather than the raw progress. Example: progress
            // 130 shows 30.
            txtValue.setText(String.valueOf(brightnessFinal));
            // Neutral points checked here: brightness 100, contrast 0, blur 0, temperature 9,
            // saturation 10, vignette 0, sharpen 0.
            if (seekBarBrightness.getProgress() == 100) {
                txtValue.setTextColor(Color.WHITE);
            } else {
                txtValue.setTextColor(Color.parseColor("#ffcc00"));
            }

        }
        if (adjust.getTYPE() == TypeAdjust.Contract) {
            relativeSeekBar.setVisibility(View.VISIBLE);
            seekBarVignette.setVisibility(View.GONE);
            seekBarContrast.setVisibility(View.VISIBLE);
            seekBarBlur.setVisibility(View.GONE);
            seekBarSaturation.setVisibility(View.GONE);
            seekBarSharpen.setVisibility(View.GONE);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarTemperature.setVisibility(View.GONE);
            txtValue.setVisibility(View.VISIBLE);
            txtValue.setText(String.valueOf(seekBarContrast.getProgress()));
            if (seekBarContrast.getProgress() == 0) {
                txtValue.setTextColor(Color.WHITE);
            } else {
                txtValue.setTextColor(Color.parseColor("#ffcc00"));
            }
        }
        if (adjust.getTYPE() == TypeAdjust.Blur) {
            relativeSeekBar.setVisibility(View.VISIBLE);
            seekBarVignette.setVisibility(View.GONE);
            seekBarContrast.setVisibility(View.GONE);
            seekBarSaturation.setVisibility(View.GONE);
            seekBarSharpen.setVisibility(View.GONE);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarTemperature.setVisibility(View.GONE);
            seekBarBlur.setVisibility(View.VISIBLE);
            txtValue.setVisibility(View.VISIBLE);
            txtValue.setText(String.valueOf(seekBarBlur.getProgress()));
            if (seekBarBlur.getProgress() == 0) {
                txtValue.setTextColor(Color.WHITE);
            } else {
                txtValue.setTextColor(Color.parseColor("#ffcc00"));
            }
        }
        if (adjust.getTYPE() == TypeAdjust.Temperate) {
            relativeSeekBar.setVisibility(View.VISIBLE);
            seekBarVignette.setVisibility(View.GONE);
            seekBarContrast.setVisibility(View.GONE);
            seekBarSharpen.setVisibility(View.GONE);
            seekBarBlur.setVisibility(View.GONE);
            seekBarTemperature.setVisibility(View.VISIBLE);
            seekBarSaturation.setVisibility(View.GONE);
            seekBarBrightness.setVisibility(View.GONE);
            txtValue.setVisibility(View.VISIBLE);
            txtValue.setText(String.valueOf(seekBarTemperature.getProgress()));
            if (seekBarTemperature.getProgress() == 9) {
                txtValue.setTextColor(Color.WHITE);
            } else {
                txtValue.setTextColor(Color.parseColor("#ffcc00"));
            }
        }
        if (adjust.getTYPE() == TypeAdjust.Saturation) {
            relativeSeekBar.setVisibility(View.VISIBLE);
            seekBarContrast.setVisibility(View.GONE);
            seekBarVignette.setVisibility(View.GONE);
            seekBarSharpen.setVisibility(View.GONE);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarTemperature.setVisibility(View.GONE);
            seekBarBlur.setVisibility(View.GONE);
            seekBarSaturation.setVisibility(View.VISIBLE);
            txtValue.setVisibility(View.VISIBLE);
            txtValue.setText(String.valueOf(seekBarSaturation.getProgress()));
            if (seekBarSaturation.getProgress() == 10) {
                txtValue.setTextColor(Color.WHITE);
            } else {
                txtValue.setTextColor(Color.parseColor("#ffcc00"));
            }


        }
        if (adjust.getTYPE() == TypeAdjust.Vignette) {
            relativeSeekBar.setVisibility(View.VISIBLE);
            seekBarContrast.setVisibility(View.GONE);
            seekBarSaturation.setVisibility(View.GONE);
            seekBarSharpen.setVisibility(View.GONE);
            seekBarBlur.setVisibility(View.GONE);
            seekBarTemperature.setVisibility(View.GONE);
            seekBarVignette.setVisibility(View.VISIBLE);
            txtValue.setVisibility(View.VISIBLE);
            txtValue.setText(String.valueOf(seekBarVignette.getProgress()));
            seekBarBrightness.setVisibility(View.GONE);
            if (seekBarVignette.getProgress() == 0) {
                txtValue.setTextColor(Color.WHITE);
            } else {
                txtValue.setTextColor(Color.parseColor("#ffcc00"));
            }
        }

        if (adjust.getTYPE() == TypeAdjust.Sharpen) {
            relativeSeekBar.setVisibility(View.VISIBLE);
            seekBarContrast.setVisibility(View.GONE);
            seekBarSaturation.setVisibility(View.GONE);
            txtValue.setVisibility(View.VISIBLE);
            txtValue.setText(String.valueOf(seekBarSharpen.getProgress()));
            seekBarSharpen.setVisibility(View.VISIBLE);
            seekBarBlur.setVisibility(View.GONE);
            seekBarTemperature.setVisibility(View.GONE);
            seekBarVignette.setVisibility(View.GONE);
            seekBarBrightness.setVisibility(View.GONE);
            if (seekBarSharpen.getProgress() == 0) {
                txtValue.setTextColor(Color.WHITE);
            } else {
                txtValue.setTextColor(Color.parseColor("#ffcc00"));
            }
        }
    }

    /**
     * Tap in family one. It stores the filter, clears filterConfig and renders synchronously over
     * a copy of bitmapOrignal with the stored adjustments.
     */
    @Override
    public void onFilterSelected(com.zomato.photofilters.imageprocessors.Filter filter) {
        // The other families' indices are reset, and indexFilter is left as it was.
        indexFilter2 = 0;
        indexFilter3 = 0;
        indexFilter4 = 0;
        filterProccess = filter;
        filterConfig = "";
        imgPhotoEdit.setImageBitmap(bitmapProcessUtils.resetControlSeekbar(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), filter, brightnessFinal, contrastFinal,
                saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
    }

    /**
     * Opens the sticker set whose name matches in a two-row horizontal grid. Any name other than
     * the six checked opens the pink set.
     */
    @Override
    public void OnItemClicked(Sticker sticker) {
        if (sticker.getName().equals("Love")) {
            isChooseSticker = true;
            linearSum.setVisibility(View.GONE);
            recyclerViewDetail.setVisibility(View.VISIBLE);
            adapterStickerLove = new AdapterStickerLove(this, this);
            recyclerViewDetail.setAdapter(adapterStickerLove);
            recyclerViewDetail.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.HORIZONTAL, false));
        } else {
            if (sticker.getName().equals("Emotion")) {
                isChooseSticker = true;
                linearSum.setVisibility(View.GONE);
                recyclerViewDetail.setVisibility(View.VISIBLE);
                adapterStickerEmotion = new AdapterStickerEmotion(this, this);
                recyclerViewDetail.setAdapter(adapterStickerEmotion);
                recyclerViewDetail.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.HORIZONTAL, false));
            } else {
                if (sticker.getName().equals("Animals")) {
                    isChooseSticker = true;
                    linearSum.setVisibility(View.GONE);
                    recyclerViewDetail.setVisibility(View.VISIBLE);
                    adapterStickerAnimal = new AdapterStickerAnimal(this, this);
                    recyclerViewDetail.setAdapter(adapterStickerAnimal);
                    recyclerViewDetail.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.HORIZONTAL, false));
                } else {
                    if (sticker.getName().equals("Other")) {
                        isChooseSticker = true;
                        linearSum.setVisibility(View.GONE);
                        recyclerViewDetail.setVisibility(View.VISIBLE);
                        adapterStickerOther = new AdapterStickerOther(this, this);
                        recyclerViewDetail.setAdapter(adapterStickerOther);
                        recyclerViewDetail.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.HORIZONTAL, false));
                    } else {
                        if (sticker.getName().equals("Fruit")) {
                            isChooseSticker = true;
                            linearSum.setVisibility(View.GONE);
                            recyclerViewDetail.setVisibility(View.VISIBLE);
                            adapterFruits = new AdapterFruits(this, this);
                            recyclerViewDetail.setAdapter(adapterFruits);
                            recyclerViewDetail.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.HORIZONTAL, false));
                        } else {
                            if (sticker.getName().equals("Fish")) {
                                isChooseSticker = true;
                                linearSum.setVisibility(View.GONE);
                                recyclerViewDetail.setVisibility(View.VISIBLE);
                                adapterFish = new AdapterFish(this, this);
                                recyclerViewDetail.setAdapter(adapterFish);
                                recyclerViewDetail.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.HORIZONTAL, false));
                                adapterFish.notifyDataSetChanged();
                            } else {
                                // The pink set is the fallback, and picks from it arrive in
                                // pinkStickerClicked.
                                isChooseSticker = true;
                                linearSum.setVisibility(View.GONE);
                                recyclerViewDetail.setVisibility(View.VISIBLE);
                                adapterStickerPink = new AdapterStickerPink(this, this);
                                recyclerViewDetail.setAdapter(adapterStickerPink);
                                recyclerViewDetail.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.HORIZONTAL, false));
                                adapterStickerPink.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }


    }

    /**
     * Category-list taps add a sticker the same way as fruitClicked.
     */
    @Override
    public void itemStickerClicked(int stickerNum) {
        Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), stickerNum);
        StickerImageView imageView = new StickerImageView(this);
        imageView.setImageBitmap(stickerBitmap);
        imageView.setSendData(this);
        stickerViewList.add(imageView);
        frameLayoutImage.addView(imageView);
        isSave = false;
    }

    /**
     * Emotion picks add a sticker the same way as fruitClicked.
     */
    @Override
    public void emotionClicked(int id) {
        Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), id);
        StickerImageView imageView = new StickerImageView(this);
        imageView.setImageBitmap(stickerBitmap);
        imageView.setSendData(this);
        stickerViewList.add(imageView);
        frameLayoutImage.addView(imageView);
        isSave = false;
    }


    /**
     * Animal picks add a sticker the same way as fruitClicked.
     */
    @Override
    public void animalClicked(int id) {
        Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), id);
        StickerImageView imageView = new StickerImageView(this);
        imageView.setImageBitmap(stickerBitmap);
        imageView.setSendData(this);
        stickerViewList.add(imageView);
        frameLayoutImage.addView(imageView);
        isSave = false;
    }


    /**
     * Picks from the "Other" set add a sticker the same way as fruitClicked.
     */
    @Override
    public void otherStickerClicked(int id) {
        Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), id);
        StickerImageView imageView = new StickerImageView(this);
        imageView.setImageBitmap(stickerBitmap);
        imageView.setSendData(this);
        stickerViewList.add(imageView);
        frameLayoutImage.addView(imageView);
        isSave = false;
    }

    /**
     * Runs on each slider step, including setProgress calls. It updates txtValue and stores
     * brightness, blur, frame alpha, temperature and sharpen. Contrast, saturation, vignette and
     * strength wait for onStopTrackingTouch, which also re-renders.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch (seekBar.getId()) {
            case R.id.seekbar_brightness:
                // Brightness is stored as an offset from 100. Example: progress 70 gives −30.
                brightnessFinal = seekBar.getProgress() - 100;
                if (seekBar.getProgress() == 100) {
                    txtValue.setTextColor(Color.WHITE);
                } else {
                    txtValue.setTextColor(Color.parseColor("#ffcc00"));
                }
                txtValue.setText(String.valueOf(brightnessFinal));
                break;
            case R.id.seekbar_contrast:
                if (seekBar.getProgress() == 0) {
                    txtValue.setTextColor(Color.WHITE);
                } else {
                    txtValue.setTextColor(Color.parseColor("#ffcc00"));
                }
                txtValue.setText(String.valueOf(seekBar.getProgress()));
                break;
            case R.id.seekbar_Vigette:
                int vignetteProgress = seekBar.getProgress();
                if (vignetteProgress == 0) {
                    txtValue.setTextColor(Color.WHITE);
                } else {
                    txtValue.setTextColor(Color.parseColor("#ffcc00"));
                }
                txtValue.setText(String.valueOf(vignetteProgress));
                break;
            case R.id.seekBarBlur:
                valueBlur = seekBar.getProgress();
                if (valueBlur == 0) {
                    txtValue.setTextColor(Color.WHITE);
                } else {
                    txtValue.setTextColor(Color.parseColor("#ffcc00"));
                }
                txtValue.setText(String.valueOf(valueBlur));
                break;

            case R.id.seekBarFrame:
                // Frame opacity is applied to the overlay view on every step. Example: progress 25
                // gives alpha 0.75.
                frameAlpha = 1.0f - (seekBar.getProgress() * 0.01f);
                imageFrame.setAlpha(frameAlpha);

                if (seekBar.getProgress() == 0) {
                    txtValue.setTextColor(Color.WHITE);
                } else {
                    txtValue.setTextColor(Color.parseColor("#ffcc00"));
                }
                txtValue.setText(String.valueOf(seekBarFrame.getProgress()));
                break;

            case R.id.seekbar_saturation:
                if (seekBar.getProgress() == 10) {
                    txtValue.setTextColor(Color.WHITE);
                } else {
                    txtValue.setTextColor(Color.parseColor("#ffcc00"));
                }
                txtValue.setText(String.valueOf(seekBar.getProgress()));
                break;
            case R.id.seekBarTemperature:
                // Temperature is stored raw, so 9 stays 9.
                temperatureFinal = seekBar.getProgress();
                if (seekBar.getProgress() == 9) {
                    txtValue.setTextColor(Color.WHITE);
                } else {
                    txtValue.setTextColor(Color.parseColor("#ffcc00"));
                }
                txtValue.setText(String.valueOf(temperatureFinal));
                break;
            case R.id.seekBarNewFilter:
                // Strength is shown as the raw progress, with 100 as full strength in white.
                if (seekBar.getProgress() == 100) {
                    txtValue.setTextColor(Color.WHITE);
                } else {
                    txtValue.setTextColor(Color.parseColor("#ffcc00"));
                }
                txtValue.setText(String.valueOf(seekBar.getProgress()));
                break;
            case R.id.seekBarSharpen:
                if (seekBar.getProgress() == 0) {
                    txtValue.setTextColor(Color.WHITE);
                } else {
                    txtValue.setTextColor(Color.parseColor("#ffcc00"));
                }
                // Sharpen reads the field's own slider, the same bar that fired this call.
                valueSharpen = seekBarSharpen.getProgress();
                txtValue.setText(String.valueOf(valueSharpen));
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Re-renders once the finger lifts rather than on every step. Each case stores its value,
     * marks the image unsaved and rebuilds from a fresh copy of bitmapOrignal.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Each case uses resetControlSeekbar when a first-family filter is set, otherwise
        // editBitmapWithNewFilter with filterConfig and indensity.
        switch (seekBar.getId()) {
            case R.id.seekbar_brightness:
                isSave = false;
                // Brightness is stored again from the final position, matching the value
                // onProgressChanged computed.
                brightnessFinal = seekBar.getProgress() - 100;
                if (filterProccess != null) {
                    imgPhotoEdit.setImageBitmap(bitmapProcessUtils.resetControlSeekbar(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), filterProccess, brightnessFinal, contrastFinal,
                            saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                } else {
                    imgPhotoEdit.setImageBitmap(bitmapProcessUtils.editBitmapWithNewFilter(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true),
                            indensity, filterConfig, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                }
                break;
            case R.id.seekbar_contrast:
                isSave = false;
                // Contrast is stored as (progress + 10) × 0.1. Example: 0 gives 1.0 and 5 gives
                // 1.5.
                contrastFinal = (seekBar.getProgress() + 10) * .1f;
                if (filterProccess != null) {
                    imgPhotoEdit.setImageBitmap(bitmapProcessUtils.resetControlSeekbar(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), filterProccess, brightnessFinal, contrastFinal,
                            saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                } else {
                    imgPhotoEdit.setImageBitmap(bitmapProcessUtils.editBitmapWithNewFilter(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true),
                            indensity, filterConfig, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                }
                break;
            case R.id.seekbar_Vigette:
                isSave = false;
                // Vignette is stored raw and applied only here, never while dragging.
                vignetteFinal = seekBar.getProgress();
                if (filterProccess != null) {
                    imgPhotoEdit.setImageBitmap(bitmapProcessUtils.resetControlSeekbar(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), filterProccess, brightnessFinal, contrastFinal,
                            saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                } else {
                    imgPhotoEdit.setImageBitmap(bitmapProcessUtils.editBitmapWithNewFilter(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true),
                            indensity, filterConfig, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                }

                break;
            case R.id.seekBarFrame:
                isSave = false;
                // The frame only stores its alpha. The overlay view already shows it, so no
                // re-render runs.
                frameAlpha = 1.0f - (seekBar.getProgress() * 0.01f);
                break;
            case R.id.seekbar_saturation:
                isSave = false;
                // Saturation is stored as progress × 0.1. Example: 10 gives 1.0 and 0 gives 0.
                saturationFinal = seekBar.getProgress() * .1f;
                if (filterProccess != null) {
                    imgPhotoEdit.setImageBitmap(bitmapProcessUtils.resetControlSeekbar(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), filterProccess, brightnessFinal, contrastFinal,
                            saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                } else {
                    imgPhotoEdit.setImageBitmap(bitmapProcessUtils.editBitmapWithNewFilter(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true),
                            indensity, filterConfig, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                }

                break;
            case R.id.seekBarTemperature:
                isSave = false;
                // Temperature is stored again and the preview re-rendered with it.
                temperatureFinal = seekBar.getProgress();
                if (filterProccess != null) {
                    imgPhotoEdit.setImageBitmap(bitmapProcessUtils.resetControlSeekbar(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), filterProccess, brightnessFinal, contrastFinal,
                            saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                } else {
                    imgPhotoEdit.setImageBitmap(bitmapProcessUtils.editBitmapWithNewFilter(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true),
                            indensity, filterConfig, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                }

                break;
            case R.id.seekBarBlur:
                isSave = false;
                valueBlur = seekBar.getProgress();
                if (filterProccess != null) {
                    imgPhotoEdit.setImageBitmap(bitmapProcessUtils.resetControlSeekbar(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), filterProccess, brightnessFinal, contrastFinal,
                            saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                } else {
                    imgPhotoEdit.setImageBitmap(bitmapProcessUtils.editBitmapWithNewFilter(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true),
                            indensity, filterConfig, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                }
                break;
            // Strength change. While family two is open, entries 10 to 14 have their config
            // rebuilt with the new strength and written back into the list.
            case R.id.seekBarNewFilter:
                isSave = false;
                // isChooseFilterOne is true only for family two, whose list holds these indexed
                // entries.
                if (isChooseFilterOne) {
                    // filterConfig is compared with entry 10's current config, which stays equal
                    // after each rebuild because both are updated together. Strength here is
                    // progress × 0.01, about 0.5 for 50.
                    if (filterConfig.equals(listFilter.get(10).getConfig())) {
                        indensity = seekBarNewFilter.getProgress() * 0.01f;
                        filterConfig = "#unpack @style sketch " + indensity;
                        listFilter.get(10).setConfig(filterConfig);
                        Log.e("TAG", "Filter config " + filterConfig);
                        imgPhotoEdit.setImageBitmap(bitmapProcessUtils.editBitmapWithNewFilter
                                (bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), indensity, filterConfig, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                    } else if (filterConfig.equals(listFilter.get(11).getConfig())) {
                        // Entries 11 to 14 use the raw progress as strength. Example: 40 gives
                        // 40.0, and that number is appended to the config and also passed as
                        // intensity.
                        indensity = seekBar.getProgress();
                        filterConfig = "#unpack @krblend sr hehe.jpg " + indensity;
                        listFilter.get(11).setConfig(filterConfig);
                        imgPhotoEdit.setImageBitmap(bitmapProcessUtils.editBitmapWithNewFilter
                                (bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), indensity, filterConfig, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                    } else if (filterConfig.equals(listFilter.get(12).getConfig())) {
                        indensity = seekBar.getProgress();
                        filterConfig = "#unpack @krblend ol hehe.jpg " + indensity;
                        listFilter.get(12).setConfig(filterConfig);
                        imgPhotoEdit.setImageBitmap(bitmapProcessUtils.editBitmapWithNewFilter
                                (bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), indensity, filterConfig, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                    } else if (filterConfig.equals(listFilter.get(13).getConfig())) {
                        indensity = seekBar.getProgress();
                        filterConfig = "#unpack @krblend add hehe.jpg " + indensity;
                        listFilter.get(13).setConfig(filterConfig);
                        imgPhotoEdit.setImageBitmap(bitmapProcessUtils.editBitmapWithNewFilter
                                (bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), indensity, filterConfig, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                    } else if (filterConfig.equals(listFilter.get(14).getConfig())) {
                        indensity = seekBar.getProgress();
                        filterConfig = "#unpack @krblend darken hehe.jpg " + indensity;
                        listFilter.get(14).setConfig(filterConfig);
                        imgPhotoEdit.setImageBitmap(bitmapProcessUtils.editBitmapWithNewFilter
                                (bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), indensity, filterConfig, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                    } else {
                        // Any other family-two entry keeps its config and only scales strength,
                        // progress × 0.01.
                        indensity = seekBarNewFilter.getProgress() * 0.01f;
                        imgPhotoEdit.setImageBitmap(bitmapProcessUtils.editBitmapWithNewFilter
                                (bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), indensity, filterConfig, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                    }
                } else {
                    // Families three and four scale strength the same way and keep their config.
                    indensity = seekBarNewFilter.getProgress() * 0.01f;
                    imgPhotoEdit.setImageBitmap(bitmapProcessUtils.editBitmapWithNewFilter
                            (bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), indensity, filterConfig, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                }
                // Strength is logged after every release, whatever the family.
                Log.e("TAG", "indensity " + indensity);
                break;
            case R.id.seekBarSharpen:
                isSave = false;
                valueSharpen = seekBarSharpen.getProgress();
                if (filterProccess != null) {
                    imgPhotoEdit.setImageBitmap(bitmapProcessUtils.resetControlSeekbar(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), filterProccess, brightnessFinal, contrastFinal,
                            saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                } else {
                    imgPhotoEdit.setImageBitmap(bitmapProcessUtils.editBitmapWithNewFilter(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true),
                            indensity, filterConfig, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal));
                }
                break;
        }
    }

    /**
     * Returns family-two entries 10 to 14 to their default full-strength configs. listFilter must
     * be loaded and hold at least 15 entries, since every family-two selection and swipe calls
     * this.
     */
    private void setNewFilter() {
        listFilter.get(10).setConfig("#unpack @style sketch 1");
        listFilter.get(11).setConfig("#unpack @krblend sr hehe.jpg 100");
        listFilter.get(12).setConfig("#unpack @krblend ol hehe.jpg 100");
        listFilter.get(13).setConfig("#unpack @krblend add hehe.jpg 100");
        listFilter.get(14).setConfig("#unpack @krblend darken hehe.jpg 100");


    }


    /**
     * Releases the ad manager and pending save messages, then deletes the files in the CropTest
     * and Test folders on external storage and recycles the base bitmaps.
     */
    @Override
    protected void onDestroy() {
        if (mInterstitialAdManager != null) {
            mInterstitialAdManager.destroy();
        }
        // Removing queued messages keeps a delayed saved-image dialog from being built after the
        // activity is destroyed.
        handleShowSavedImage.removeCallbacksAndMessages(null);
        super.onDestroy();

        // msConnCrop is passed to FileUtils so deletions go through the same helper the crop tasks
        // use.
        FileUtils fileUtils = new FileUtils(EditPhotoActivity.this, msConnCrop);
        File cropTestFolder = new File(Environment.getExternalStorageDirectory() + "/CropTest");
        // listFiles is called only after the folder is known to exist, and an empty folder is
        // skipped.
        if (cropTestFolder.exists() && cropTestFolder.listFiles().length > 0) {
            File[] arrayFiles = cropTestFolder.listFiles();
            for (File file : arrayFiles) {
                fileUtils.deleteImage(file);
            }
        }
        File testFolder = new File(Environment.getExternalStorageDirectory() + "/Test");
        if (testFolder.exists() && testFolder.listFiles().length > 0) {
            File[] arrayFiles = testFolder.listFiles();
            for (File file : arrayFiles) {
                fileUtils.deleteImage(file);
            }
        }
        Log.e("TAG", "On destroy");
        // The preview base is recycled together with the full-size image whenever originalImage is
        // set.
        if (originalImage != null) {
            bitmapOrignal.recycle();
            originalImage.recycle();
        }
    }


    /**
     * Prepares a crop without a config filter. It renders the full-size image with the
     * first-family filter, if any, and the stored adjustments, draws the overlays, writes the file
     * to CropTest and opens the cropper on it.
     */
    class OrignalBitmap extends AsyncTask<com.zomato.photofilters.imageprocessors.Filter, Void, Bitmap> {
        /**
         * A progress dialog in the crop style covers the background work.
         */
        private SpotsDialog spotsDialog = new SpotsDialog(EditPhotoActivity.this, R.style.PrepareCrop);
        private FileUtils fileUtils;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog window is made transparent so only the progress indicator shows over the
            // editor.
            spotsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            fileUtils = new FileUtils(EditPhotoActivity.this, msConnCrop);
            // The folder is created on the UI thread before the background step writes into it.
            // mkdir simply returns false when the folder already exists.
            imageFileFolderCrop = new File(Environment.getExternalStorageDirectory(), "CropTest");
            imageFileFolderCrop.mkdir();
            spotsDialog.show();
        }

        @Override
        protected Bitmap doInBackground(com.zomato.photofilters.imageprocessors.Filter... filters) {
            // Works on a copy so originalImage stays unfiltered for later saves.
            Bitmap result = bitmapProcessUtils.resetControlSeekbar
                    (originalImage.copy(Bitmap.Config.ARGB_8888, true), filterProccess, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal);
            // Draws the frame and the views on frameLayoutImage onto the result, using the preview
            // views for sizes.
            bitmapProcessUtils.drawStickerOnBitmapVersion2(result, imageFrame, imgPhotoEdit, frameLayoutImage, bitmapFrame, frameAlpha);
            imageFileNameCrop = fileUtils.savePhotoCrop(result, imageFileFolderCrop);
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Clears the first-family filter once the crop image is written. onActivityResult
            // resets the rest after a successful crop.
            filterProccess = null;
            spotsDialog.dismiss();
            // imageFileNameCrop is set by the background step and read here. The cropper result
            // comes back in onActivityResult.
            startCrop(Uri.fromFile(new File(imageFileNameCrop.getAbsolutePath())));
            Toast.makeText(EditPhotoActivity.this, "Crop is ready", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prepares a crop when a config filter is active. The CGE filter runs on the scaled
     * bitmapOrignal with the current strength, then adjustments and overlays are applied, and the
     * file is written for the cropper.
     */
    class NewFilterBitmap extends AsyncTask<String, Void, Bitmap> {
        private SpotsDialog spotsDialog = new SpotsDialog(EditPhotoActivity.this, R.style.PrepareCrop);
        private FileUtils fileUtils;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike OrignalBitmap, this task keeps the dialog's default window background.
            fileUtils = new FileUtils(EditPhotoActivity.this, msConnCrop);
            imageFileFolderCrop = new File(Environment.getExternalStorageDirectory(), "CropTest");
            imageFileFolderCrop.mkdir();
            spotsDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // strings[0] is the config passed by the crop button, which is the current
            // filterConfig.
            Bitmap filteredBitmap = CGENativeLibrary.filterImage_MultipleEffects(bitmapOrignal, strings[0], indensity);
            // Adjustments are applied to a copy of the filtered bitmap, with filterProccess passed
            // as well.
            Bitmap result = bitmapProcessUtils.resetControlSeekbar(filteredBitmap.copy
                    (Bitmap.Config.ARGB_8888, true), filterProccess, brightnessFinal, contrastFinal, saturationFinal,
                    vignetteFinal, valueSharpen, valueBlur, temperatureFinal);
            bitmapProcessUtils.drawStickerOnBitmapVersion2(result, imageFrame, imgPhotoEdit, frameLayoutImage, bitmapFrame, frameAlpha);
            imageFileNameCrop = fileUtils.savePhotoCrop(result, imageFileFolderCrop);
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Clears the first-family filter before the cropper opens, like OrignalBitmap.
            filterProccess = null;
            spotsDialog.dismiss();
            startCrop(Uri.fromFile(new File(imageFileNameCrop.getAbsolutePath())));
        }
    }


    /**
     * Applies one CGE config to bitmapOrignal with the current strength off the UI thread, then
     * applies the stored adjustments to a copy. The raw filter output stays in
     * bitmapProcessNewFilter.
     */
    class ProcessingFilter extends AsyncTask<String, Void, Bitmap> {
        public ProcessingFilter() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Strength and the adjustment fields are read on the worker thread when it runs, not
            // when execute is called.
            bitmapProcessNewFilter = CGENativeLibrary.filterImage_MultipleEffects(bitmapOrignal, params[0], indensity);
            return bitmapProcessUtils.resetControlSeekbar(bitmapProcessNewFilter.copy(Bitmap.Config.ARGB_8888, true), filterProccess, brightnessFinal,
                    contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, temperatureFinal);
        }

        @Override
        protected void onPostExecute(Bitmap filteredBitmap) {
            super.onPostExecute(filteredBitmap);
            // The rendered result replaces the preview on the UI thread.
            imgPhotoEdit.setImageBitmap(filteredBitmap);
        }
    }

    /**
     * Clears all four family flags, so flings no longer step through any filter list.
     */
    private void setIsChooseFilter() {
        isChooseFilter1 = false;
        isChooseFilter2 = false;
        isChooseFilter3 = false;
        isChooseFilter4 = false;
    }

    /**
     * Receives touches that reach the activity. ACTION_UP restores the edited view after a
     * long-press preview. Every event then goes to gestureDetector for flings and long press.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            frameLayoutImage.setVisibility(View.VISIBLE);
            imgOrignalImage.setVisibility(View.GONE);
        }
        // A touch down away from the stickers hides all sticker controls and ends text editing on
        // every text sticker.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (StickerView stickerView : stickerViewList) {
                stickerView.setControlItemsVisible(false);
            }

            for (TextSticker textSticker : textViewStickerList) {
                textSticker.getTextView().setControlItemsVisible(false);
                textSticker.getTextView().setEdit(false);
            }

            // Unless a new EditText is pending, an open text panel is closed, the tabs are
            // un-highlighted and the text defaults are restored.
            if (isAddEditText == false) {
                if (linearSumText.getVisibility() == View.VISIBLE) {
                    linearSumText.setVisibility(View.GONE);
                    linearActionAdjust.setBackgroundResource(R.color.colorNearBlack);
                    linearActionCrop.setBackgroundResource(R.color.colorNearBlack);
                    linearActionSticker.setBackgroundResource(R.color.colorNearBlack);
                    linearActionFilter.setBackgroundResource(R.color.colorNearBlack);
                    linearActionFrame.setBackgroundResource(R.color.colorNearBlack);
                    linearActionText.setBackgroundResource(R.color.colorNearBlack);
                    resetValueText();

                }
            }

        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * One drawable id is the no-frame choice. It hides the overlay and clears bitmapFrame so saves
     * draw no frame.
     */
    @Override
    public void onFrameSelected(int id) {
        isSave = false;
        if (id == R.drawable.f33_01) {
            imgFrame.setVisibility(View.GONE);
            bitmapFrame = null;
        } else {
            imgFrame.setVisibility(View.VISIBLE);
            // Other frames are decoded, then stretched to bitmapOrignal's size so the overlay
            // matches the preview. bitmapOrignal must already exist.
            bitmapFrame = BitmapFactory.decodeResource(getResources(), id);
            bitmapFrame = Bitmap.createScaledBitmap(bitmapFrame, bitmapOrignal.getWidth(), bitmapOrignal.getHeight(), true);
            imageFrame.setImageBitmap(bitmapFrame);
            imageFrame.setAdjustViewBounds(true);
        }
    }

    @Override
    public void pinkStickerClicked(int id) {
        Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), id);
        StickerImageView imageView = new StickerImageView(this);
        imageView.setImageBitmap(stickerBitmap);
        imageView.setSendData(this);
        stickerViewList.add(imageView);
        frameLayoutImage.addView(imageView);
        isSave = false;
    }


    /**
     * Shows the saved-image dialog for the path in msg.obj. It is created on the main thread
     * during construction, so it runs on the UI thread.
     */
    Handler handleShowSavedImage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String absolutePath = (String) msg.obj;
            Logger.d('C' + "ONCRETE", "Selfie Camera| Saved Image = " + absolutePath);
            mSaveImageSuccessfullyDialog = new SaveImageSuccessfullyDialog(EditPhotoActivity.this, absolutePath);
            mSaveImageSuccessfullyDialog.show();
            // arg1 1 means no ad was shown, so the cover image is reloaded at once. With 0 the
            // ad-closed listener reloads it.
            if (msg.arg1 == 1) {
                mSaveImageSuccessfullyDialog.reloadCoverImage();
            }
        }
    };


    /**
     * Save tasks call this with the written file. If an interstitial is ready, it is shown and the
     * dialog follows 500 ms later. Otherwise the dialog is shown immediately.
     */
    @Override
    public void onSaveImageSucceed(final File outputImageFile) {
        if (outputImageFile != null) {
            Logger.e(getClass(), "CONCRETE| onSaveImageSucceed: File = " + outputImageFile.getAbsolutePath());
            String outputImagePath = outputImageFile.getAbsolutePath();
            //Show Ads
            if (mInterstitialAdManager != null && mInterstitialAdManager.isLoaded()) {
                // appRunning tells the ad manager whether the activity is in the foreground.
                mInterstitialAdManager.showInterstitialAds(appRunning);
                Message msg = new Message();
                msg.obj = outputImagePath;
                msg.arg1 = 0;
                handleShowSavedImage.sendMessageDelayed(msg, 500);
            }
            //Show Save Image Dialog
            else {
                Message msg = new Message();
                msg.obj = outputImagePath;
                msg.arg1 = 1;
                handleShowSavedImage.sendMessage(msg);
            }
        } else {
            // A null file is only logged, and no dialog or ad follows.
            Logger.e(getClass(), "CONCRETE| onSaveImageSucceed: File is NULL");

        }
    }

    /**
     * Back in the foreground: the flag is set, the ad manager resumes, and an existing saved-image
     * dialog refreshes its cover.
     */
    @Override
    protected void onResume() {
        super.onResume();
        appRunning = true;
        if (mInterstitialAdManager != null) {
            mInterstitialAdManager.resume();
        }
        if (mSaveImageSuccessfullyDialog != null) {
            mSaveImageSuccessfullyDialog.reloadCoverImage();
        }
    }

    /**
     * The flag is cleared before super.onPause so an ad shown now sees the activity as
     * backgrounded.
     */
    @Override
    protected void onPause() {
        appRunning = false;
        if (mInterstitialAdManager != null) {
            mInterstitialAdManager.pause();
        }
        super.onPause();
    }

    /**
     * Also clears the flag when the activity stops.
     */
    @Override
    protected void onStop() {

        appRunning = false;
        super.onStop();

    }


    /**
     * Clears the flag before closing, so no ad is shown while the activity is finishing.
     */
    @Override
    public void finish() {
        appRunning = false;
        super.finish();
    }
}
