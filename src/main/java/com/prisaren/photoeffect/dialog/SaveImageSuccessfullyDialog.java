/*
 * Shows a full-screen dialog with a just-saved image and offers sharing, a prompt to get a video
 * app and, when a position was given, deleting the image. Construction builds the view, starts
 * Glide loads of a background drawable and the image file, and creates the fallback native ad. The
 * AdMob ad is requested only on the first reloadCoverImage call. An AdMob load hides the fallback
 * ad and shows the AdMob one, while an AdMob error loads the fallback instead. Deletion is
 * confirmed through YesNoDialog and reported to OnDeleteImageListener with the path and position,
 * and then this dialog closes.
 */
package com.prisaren.photoeffect.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.prisaren.photoeffect.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;

import jalvovo.library.ad.AdmobNativeAdsManager;
import jalvovo.library.ad.JalvoVoNativeAd;
import jalvovo.library.ad.listener.FadeRequestListener;
import jalvovo.library.ad.model.JalvoVoAppModel;
import jalvovo.library.ad.tools.Logger;
import jalvovo.library.ad.tools.Utils;

public class SaveImageSuccessfullyDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Button btShare;
    private Button btCreateVideo;
    private ImageView ivImageSaved;
    private ImageView ivBackground;
    private ImageView ivDeleteImage;
    private String pathImage;
    private Dialog mDialogGoToVideoCreator;
    /**
     * Guards reloadCoverImage so that the AdMob request happens only once per dialog instance.
     */
    private boolean isFirstTimeShowNativeAds = true;
    private JalvoVoNativeAd nativeAdJalvoVo;
    private AdmobNativeAdsManager admobNativeAdsManager;
    /**
     * -1 means no position was given, as with the two-argument constructor, and it hides the
     * delete icon. Any other value shows the icon and is passed back on delete.
     */
    private int position = -1;

    public SaveImageSuccessfullyDialog(Context context, String pathImage) {
        super(context);
        mContext = context;
        this.pathImage = pathImage;
        initUI();
        initControl();
        initJalvoVoNativeAds();
        Logger.d("CONCRETE", "Saved Image on Dialog = " + pathImage);
    }

    public SaveImageSuccessfullyDialog(Context context, String pathImage, int position) {
        super(context);
        mContext = context;
        this.pathImage = pathImage;
        // This is set before initUI runs, because initUI reads it to decide whether the delete
        // icon is visible.
        this.position = position;
        initUI();
        initControl();
        initJalvoVoNativeAds();
        Logger.d("CONCRETE", "Saved Image on Dialog = " + pathImage);
    }

    private void initUI() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_save_image_successfully);
        getWindow().setBackgroundDrawableResource(R.color.bg_black);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        ivImageSaved = findViewById(R.id.iv_saved);
        // The preview keeps its width but its height becomes two fifths of the screen height, so a
        // 1920-pixel-tall screen gives 768 pixels. The cast requires the view's layout params to
        // be FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivImageSaved.getLayoutParams();
        int iHeight = Utils.getHeightScreen((Activity) mContext);
        ivImageSaved.setLayoutParams(new FrameLayout.LayoutParams(layoutParams.width,
                iHeight * 2 / 5));
        btShare = findViewById(R.id.bt_share);
        btCreateVideo = findViewById(R.id.bt_create_video);
        ivBackground = findViewById(R.id.iv_background);
        ivDeleteImage = findViewById(R.id.iv_delete_image);
        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        ivDeleteImage.setVisibility(position != -1 ? View.VISIBLE : View.INVISIBLE);
    }

    private void initControl() {
        btShare.setOnClickListener(this);
        btCreateVideo.setOnClickListener(this);
        ivDeleteImage.setOnClickListener(this);
        // A load into a destroyed Activity throws IllegalArgumentException from Glide. The catch
        // reports it to Crashlytics, and both images may then stay empty.
        try {
            Glide.with(mContext).load(R.drawable.cpr_bg_home2)
                    .addListener(new FadeRequestListener(ivBackground))
                    .into(ivBackground);
            // pathImage is a plain file path, so the file scheme is prepended for Glide.
            Glide.with(mContext).load("file://" + pathImage)
                    .addListener(new FadeRequestListener(ivImageSaved))
                    .into(ivImageSaved);
        } catch (IllegalArgumentException iae) {
            FirebaseCrashlytics.getInstance().log("mContext = " + mContext);
            FirebaseCrashlytics.getInstance().recordException(iae);
            FirebaseCrashlytics.getInstance().sendUnsentReports();
        }
    }

    /**
     * Callers may call this repeatedly; only the first call requests ads, and later calls just
     * log.
     */
    public void reloadCoverImage() {
        Logger.d("CONCRETE", "Reload cover image in SaveImageSuccessfully activity");
        if (isFirstTimeShowNativeAds) {
            isFirstTimeShowNativeAds = false;
            Logger.d("CONCRETE", "Fist time showing Native Ads in Dialog");
            initAdmobNativeAds();
        } else {
            Logger.d("CONCRETE", "It not the fist time showing Native Ads in Dialog. Do not do anything");
        }
    }

    private void initAdmobNativeAds() {
        FrameLayout holder = findViewById(R.id.admob_native_ad_container);
        // The container is emptied before it is handed to the AdMob manager, so earlier views in
        // it are removed.
        holder.removeAllViews();
        admobNativeAdsManager = new AdmobNativeAdsManager(mContext, mContext.getString(R.string.admob_native), holder,
                (int) mContext.getResources().getDimension(R.dimen.small));
        admobNativeAdsManager.setOnAdLoadedDelegate(new AdmobNativeAdsManager.OnAdLoadedDelegate() {
            @Override
            public void onAdmobNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                Logger.e("ADMOB", "LOAD ADMOB NATIVE SUCCESSFUL!");
                // On an AdMob load the fallback ad is hidden; on an AdMob error the fallback is
                // loaded instead. Both depend on initJalvoVoNativeAds having run in the
                // constructor.
                nativeAdJalvoVo.hide();
                admobNativeAdsManager.show();
            }
        });
        admobNativeAdsManager.setOnAdErrorDelegate(new AdmobNativeAdsManager.OnAdErrorDelegate() {
            @Override
            public void onAdmobNativeAdError(int errorCode) {
                Logger.e("ADMOB", "Start load StartApp instead");
                nativeAdJalvoVo.loadAd();
            }
        });
        admobNativeAdsManager.loadAd();
    }

    private void initJalvoVoNativeAds() {
        nativeAdJalvoVo = new JalvoVoNativeAd(mContext,
                (FrameLayout) findViewById(R.id.fl_jalvovo_ad_holder),
                (int) mContext.getResources().getDimension(R.dimen.small));
        // Both fallback delegates are empty, so the fallback ad's own load result triggers nothing
        // in this dialog.
        nativeAdJalvoVo.setOnAdLoadedDelegate(new JalvoVoNativeAd.OnAdLoadedDelegate() {
            @Override
            public void onJalvoVoNativeAdLoaded(JalvoVoAppModel jalvoVoAppModel) {

            }
        });
        nativeAdJalvoVo.setOnAdErrorDelegate(new JalvoVoNativeAd.OnAdErrorDelegate() {
            @Override
            public void onJalvoVoNativeAdError(int errorCode) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btShare.getId()) {
            Logger.e(getClass(), "CONCRETE | Sharing... ");
            // Below Android M a raw file URI is shared. From M on, the file goes through a
            // FileProvider whose authority is the application package name plus ".provider", and
            // getUriForFile throws if no provider with that authority covers the file.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Logger.e(getClass(), "CONCRETE | URL IMAGE = " + pathImage);
                Intent intentShare = new Intent(Intent.ACTION_SEND);
                // The image is declared as JPEG whatever the path's extension.
                intentShare.setType("image/jpeg");
                intentShare.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + pathImage));
                mContext.startActivity(Intent.createChooser(intentShare, "Share Image"));
            } else {
                Logger.e(getClass(), "CONCRETE | URL IMAGE = " + pathImage);
                File file = new File(pathImage);
                Uri uri = FileProvider.getUriForFile(
                        mContext,
                        mContext.getApplicationContext().getPackageName() + ".provider",
                        file);
                Intent intentShare = new Intent(Intent.ACTION_SEND);
                intentShare.setType("image/jpeg");
                intentShare.putExtra(Intent.EXTRA_STREAM, uri);
                mContext.startActivity(Intent.createChooser(intentShare, "Share Image"));
            }
        } else if (btCreateVideo.getId() == v.getId()) {
            // The video-app prompt is created on the first tap and reused on later taps.
            if(null == mDialogGoToVideoCreator) {
                mDialogGoToVideoCreator = new GoToVideoCreatorAppDialog(mContext);
            }
            mDialogGoToVideoCreator.show();
        } else if(ivDeleteImage.getId() == v.getId()) {
            // A new confirmation dialog is built on each tap. Its buttons are public fields, so
            // their labels are set directly before it is shown.
            YesNoDialog yesNoDialog = new YesNoDialog(mContext, "Warning!", "Do you want to delete this photo?");
            yesNoDialog.setOnActionClickListener(new YesNoDialog.OnActionClickListener() {
                @Override
                public void actionYes() {
                    // The listener receives the path and position; this dialog does not touch the
                    // file itself. With no listener set, yes only closes the dialog.
                    if(mOnDeleteImageListener != null) {
                        mOnDeleteImageListener.onDeleteImage(pathImage, position);
                    }
                    // This dismisses the outer dialog; YesNoDialog has already dismissed itself
                    // before calling actionYes.
                    dismiss();
                }

                @Override
                public void actionNo() {

                }
            });
            yesNoDialog.btYes.setText("Yes");
            yesNoDialog.btNo.setText("No");
            yesNoDialog.show();
        }
    }

    public interface OnDeleteImageListener {
        void onDeleteImage(String pathImage, int position);
    }

    private OnDeleteImageListener mOnDeleteImageListener;

    /**
     * Must be set before the user confirms a delete, or the deletion is not reported.
     */
    public void setOnDeleteImageListener(OnDeleteImageListener mListener) {
        mOnDeleteImageListener = mListener;
    }
}
