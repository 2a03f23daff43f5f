package jalvovo.library.ad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import jalvovo.library.ad.tools.Logger;

/**
 * Shows an adaptive AdMob banner and switches to the JalvoVo banner when AdMob fails. The context
 * must be an Activity, because of getAdSize.
 */
public class BannerAdManager {
    private Context mContext;

    private AdView admobBanner;
    private JalvoVoBannerAd jalvovoBannerAd;
    private ViewGroup admobHolder;
    private ViewGroup jalvovoAdHolder;
    private int heightOfAd;

    public BannerAdManager(Context mContext, String adUnitId, ViewGroup admobHolder, ViewGroup jalvovoAdHolder) {
        this.mContext = mContext;
        this.admobHolder = admobHolder;
        this.jalvovoAdHolder = jalvovoAdHolder;

        this.initBanner(adUnitId);
    }

    private void initBanner(String adUnitId){
        // Order matters: initAdmob sets heightOfAd, which the JalvoVo banner is built with, so
        // swapping these calls would give it a height of 0.
        initAdmob(adUnitId);
        initJalvoVoBannerAd();
    }

    private void initAdmob(String adUnitId){
        admobBanner = new AdView(mContext);
        admobBanner.setAdUnitId(adUnitId);
        admobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Logger.e("ADMOB","Admob banner| Load failed, start load FB Banner Ads");
                admobBanner.setVisibility(View.GONE);
                // The fallback banner is loaded only after an AdMob failure, so the two banners
                // never load at the same time from here.
                jalvovoBannerAd.setVisibility(View.VISIBLE);
                jalvovoBannerAd.loadAd();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A successful AdMob load hides the fallback banner, even one that an earlier
                // failure had shown.
                jalvovoBannerAd.setVisibility(View.GONE);
                Logger.e("ADMOB","Admob banner| Load successfully");
            }
        });

        admobBanner.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(mContext.getString(R.string.admob_test_device_id)).build();
        AdSize adSize = getAdSize();

        // Get adaptive ad height.
        heightOfAd = adSize.getHeightInPixels(mContext);
        Logger.e("ADMOB","Admob Banner| Height in Pixel = " + heightOfAd);

        // Set the adaptive ad size on the ad view.
        admobBanner.setAdSize(adSize);
        admobHolder.addView(admobBanner);
        // Start loading the ad in the background.
        admobBanner.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Uses the full screen width; dividing by density turns it into dp, as the adaptive size
        // expects. For example, 1080 px / 2.625 = 411 dp.
        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    private void initJalvoVoBannerAd(){
        jalvovoBannerAd = new JalvoVoBannerAd(mContext,jalvovoAdHolder,heightOfAd);

    }


    /**
     * Both calls are null-checked, so these lifecycle methods can be forwarded at any point.
     */
    public void pause(){
        if (admobBanner != null){
            admobBanner.pause();
        }

        if (jalvovoBannerAd != null){
            jalvovoBannerAd.pause();
        }
    }

    public void resume(){
        if (admobBanner != null){
            admobBanner.resume();
        }

        if (jalvovoBannerAd != null){
            jalvovoBannerAd.resume();
        }
    }

    public void destroy(){
        if (admobBanner != null){
            admobBanner.destroy();
        }
        if (jalvovoBannerAd != null){
            jalvovoBannerAd.destroy();
        }
    }


}
