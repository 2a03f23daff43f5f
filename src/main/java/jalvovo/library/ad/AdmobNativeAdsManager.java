/*
 * Loads AdMob native ads and shows each one in a given container. The constructor builds one
 * AdLoader whose native-ad callback notifies the loaded delegate, inflates the ad layout, fills it
 * through populateAppInstallAdView and swaps it into the container; failures and opens go only to
 * the optional delegates. Nothing is requested until loadAd is called, and each load can replace
 * the ad on screen. The context is cast to Activity when sizing the media view, so it has to be
 * one.
 */
package jalvovo.library.ad;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import jalvovo.library.ad.listener.FadeRequestListener;
import jalvovo.library.ad.tools.Logger;
import jalvovo.library.ad.tools.Utils;

public class AdmobNativeAdsManager {
    /**
     * Used for inflation, image loading and screen measurements; it must be an Activity for the
     * casts in populateAppInstallAdView.
     */
    private Context mContext;
    private FrameLayout adContainer;
    /**
     * Horizontal margin in pixels, subtracted once per side from the media width.
     */
    private int marginPx;
    private AdLoader adLoader;

    // Delegate
    private OnAdLoadedDelegate mOnAdLoadedDelegate;
    private OnAdErrorDelegate mOnAdErrorDelegate;
    private OnAdOpenedDelegate mOnAdOpenedDelegate;

    public AdmobNativeAdsManager(final Context mContext, String adUnitID, final FrameLayout adContainer, final int marginPx) {
        this.mContext = mContext;
        this.adContainer = adContainer;
        this.marginPx = marginPx;

        this.init(adUnitID);
    }

    private void init(String adUnitID){
        AdLoader.Builder builder = new AdLoader.Builder(mContext, adUnitID);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // The delegate runs before the ad view is built, so at that moment the container
                // still holds its previous content.
                if (mOnAdLoadedDelegate != null){
                    mOnAdLoadedDelegate.onAdmobNativeAdLoaded(ad);
                }
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the layout root's layout_ attributes are not applied
                // and addView gives it the container's default params.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.layout_admob_native_ads, null);
                populateAppInstallAdView(ad, adView);
                // Clearing first keeps exactly one ad view in the container, so each newly loaded
                // ad replaces the one before.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });

        // This listener covers only failures and opens; a successful load is reported through the
        // native-ad listener above.
        this.adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.e("ADMOB","NAVITE ADS| Failed to load native ad: " + errorCode);
                if (mOnAdErrorDelegate != null){
                    mOnAdErrorDelegate.onAdmobNativeAdError(errorCode);
                }
            }

            @Override
            public void onAdOpened() {
                if (mOnAdOpenedDelegate != null){
                    mOnAdOpenedDelegate.onAdmobNativeAdOpened();
                }
            }
        }).build();
    }
    private void populateAppInstallAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));

        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        // Let image children of the MediaView adjust their bounds
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imgChild = (ImageView) child;
                    imgChild.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });

        // Worked example: if the dp helper returns 30 and marginPx is 15, paddingTotal is 60; if
        // the screen width helper returns 1080, widthImage is 1020 and heightImage is 9180/16,
        // truncated to 573, a 16:9 box.
        int paddingTotal = Utils.getPixelsFromDPs((Activity) mContext, 10) + (marginPx * 2);
        int widthImage = Utils.getWidthScreen((Activity) mContext) - paddingTotal;
        int heightImage = (widthImage * 9) / 16;

        // Set new layout param for MediaView
        // This cast holds only while the MediaView's parent in the layout is a FrameLayout; any
        // other parent makes it throw ClassCastException.
        FrameLayout.LayoutParams lp_frame_adview = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
        lp_frame_adview.width = widthImage;
        lp_frame_adview.height = heightImage;
        mediaView.setLayoutParams(lp_frame_adview);
        adView.setMediaView(mediaView);

        // Only logs each image URI; getUri() is called on every entry of the list.
        List<NativeAd.Image> list = nativeAd.getImages();
        for (int i = 0; i < list.size(); i++) {
            Logger.w("ADS","ADMOB COVER i = " + i + " = " + list.get(i).getUri().toString());
        }
        // Set other ad assets.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        ImageView iconView = (ImageView) adView.findViewById(R.id.appinstall_app_icon);

        // The icon is loaded asynchronously by Glide with a fade listener; a throw from the Glide
        // call is printed and recorded to Crashlytics with the URI, and the rest of the binding
        // still runs.
        NativeAd.Image iconAd = nativeAd.getIcon();
        if (iconAd != null) {
            if (mContext != null) {
                try {
                    Glide.with(mContext)
                            .load(nativeAd.getIcon().getUri().toString())
                            .addListener(new FadeRequestListener(iconView))
                            .into(iconView);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log("mContext = " + mContext + "| iconAd.getUri() = " + iconAd.getUri());
                    FirebaseCrashlytics.getInstance().setCustomKey("str_key", "| iconAd.getUri() = " + iconAd.getUri());
                    FirebaseCrashlytics.getInstance().recordException(e);
                    FirebaseCrashlytics.getInstance().sendUnsentReports();
                }
            } else {
                Logger.e("ADMOB","NAVITE ADS| Context is null, Activity is destroyed ");
            }
        }else {
            Logger.e("ADMOB","NAVITE ADS| Image Native Ad = null ");
        }


        // INVISIBLE rather than GONE keeps the price view's space, so the layout does not shift
        // between ads with and without a price.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }


        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }


    /**
     * Must follow construction, since adLoader is built there; each call sends a fresh request
     * tagged with the test device ID from resources, and its result arrives in the callbacks set
     * up in init.
     */
    public void loadAd() {
        adLoader.loadAd(new AdRequest.Builder().addTestDevice(mContext.getString(R.string.admob_test_device_id)).build());
    }

    /**
     * Only changes visibility; a load already in flight still swaps its view into the hidden
     * container.
     */
    public void hide() {
        adContainer.setVisibility(View.GONE);
    }

    public void show() {
        adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Delegates are read when each callback fires, so one set after a load finishes misses that
     * load; passing null turns the callback off.
     */
    public void setOnAdLoadedDelegate(OnAdLoadedDelegate mOnAdLoadedDelegate) {
        this.mOnAdLoadedDelegate = mOnAdLoadedDelegate;
    }

    public void setOnAdErrorDelegate(OnAdErrorDelegate mOnAdErrorDelegate) {
        this.mOnAdErrorDelegate = mOnAdErrorDelegate;
    }

    public void setOnAdOpendDelegate(OnAdOpenedDelegate mOnAdOpenedDelegate) {
        this.mOnAdOpenedDelegate = mOnAdOpenedDelegate;
    }

    // Define Delegate
    public interface OnAdLoadedDelegate {
        /**
         * Receives the ad object before it is bound into the view.
         */
        void onAdmobNativeAdLoaded(UnifiedNativeAd ad);
    }

    public interface OnAdErrorDelegate {
        /**
         * Gets the raw error code from onAdFailedToLoad.
         */
        void onAdmobNativeAdError(int error);
    }

    public interface OnAdOpenedDelegate {
        void onAdmobNativeAdOpened();
    }
}
