/*
 * Manages a pair of interstitials: an AdMob one that is requested at construction and after every
 * close, and a JalvoVo one that is loaded only when an AdMob request fails or reloadJalvoVoAd is
 * called. showInterstitialAds picks AdMob when it is ready, else JalvoVo, and sets isShowing;
 * either close callback requests AdMob again, tells the closed listener, then clears isShowing.
 * The two listeners are optional and may be null.
 */
package jalvovo.library.ad;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import jalvovo.library.ad.model.JalvoVoAppModel;
import jalvovo.library.ad.tools.Logger;

/**
 * Keeps an AdMob interstitial with a JalvoVo interstitial as fallback. AdMob is preferred
 * whenever both are loaded.
 */
public class InterstitialAdManager {
    /**
     * Passed to both ad objects and used to read the test device ID string for each request.
     */
    private Context mContext;

    // InterstitialAd
    public JalvoVoInterstitialAd interstitialJalvoVoAd;
    /**
     * Its failure callback is what triggers the JalvoVo fallback load.
     */
    private InterstitialAd interstitialAdmob;


    // Check show or not
    public boolean isShowing = false;

    // Delegate
    private OnInterstitialAdsClosedListener mOnInterstitialAdsClosedListener;
    private OnInterstitialAdsDisplayedListener mOnInterstitialAdsDisplayedListener;

    public InterstitialAdManager(Context mContext, String adUnitID) {
        this.mContext = mContext;

        this.initInterstitialAds(adUnitID);
    }

    private void initInterstitialAds(String adUnitID){
        initAdMob(adUnitID);
        // Must run before loadInterstitialAds below: an AdMob failure callback calls
        // interstitialJalvoVoAd.loadAd(), which needs this field set.
        initJalvoVoAd();

        loadInterstitialAds();
    }

    private void initAdMob(String adUnitId){
        interstitialAdmob = new InterstitialAd(mContext);
        interstitialAdmob.setAdUnitId(adUnitId);
        interstitialAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Logger.e("ADS","CONCRETE| Admob Interstitial| Ad is failed errorCode = " + errorCode);
                // Fall back to the JalvoVo ad
                interstitialJalvoVoAd.loadAd();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Logger.e("ADS","CONCRETE| Admob Interstitial| Ad is closed and load new Admob");
                // Requests the next AdMob ad before notifying; the closed listener runs while
                // isShowing is still true.
                loadInterstitialAds();
                if (mOnInterstitialAdsClosedListener != null){
                    mOnInterstitialAdsClosedListener.onInterstitialAdsClosed();
                }
                isShowing = false;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.e("ADS","Admob| Ad is loaded");
            }
        });
    }

    private void initJalvoVoAd(){
        interstitialJalvoVoAd = new JalvoVoInterstitialAd(mContext);
        // Loaded and failed events are ignored; a JalvoVo close requests AdMob again but does not
        // reload the JalvoVo ad itself.
        interstitialJalvoVoAd.setOnJalvoVoInterstitialAdsListener(new JalvoVoInterstitialAd.OnJalvoVoInterstitialAdsListener() {
            @Override
            public void onJalvoVoInterstitialAdLoaded(JalvoVoAppModel appModel) {

            }

            @Override
            public void onJalvoVoInterstitialAdOpened(JalvoVoAppModel appModel) {
                Logger.e(getClass(),"CONCRETE| JalvoVo Interstitial Ad Opened!");
            }

            @Override
            public void onJalvoVoInterstitialAdFailed(JalvoVoAppModel appModel) {

            }

            @Override
            public void onJalvoVoInterstitialAdClosed(JalvoVoAppModel appModel) {
                Logger.e(getClass(),"CONCRETE| JalvoVo Interstitial Ad Closed!");
                loadInterstitialAds();
                if (mOnInterstitialAdsClosedListener != null){
                    mOnInterstitialAdsClosedListener.onInterstitialAdsClosed();
                }
                isShowing = false;
            }
        });
    }

    public void loadInterstitialAds(){
        if (interstitialAdmob != null){
            // Skips the request when an AdMob ad is already loaded, so a ready ad is kept;
            // otherwise each call sends a new request.
            if (!interstitialAdmob.isLoaded()){
                interstitialAdmob.loadAd(new AdRequest.Builder().addTestDevice(mContext.getString(R.string.admob_test_device_id)).build());
            }
        }
    }

    /**
     * isActivityActive is supplied by the caller; when false nothing is shown. The displayed
     * listener fires right after show() returns, not from an ad callback, and an Exception from
     * showing is caught and logged rather than passed to the caller.
     */
    public void showInterstitialAds(boolean isActivityActive){
        if (isActivityActive){
            try {
                if (interstitialAdmob != null && interstitialAdmob.isLoaded()){
                    interstitialAdmob.show();
                    isShowing = true;
                    if (mOnInterstitialAdsDisplayedListener != null){
                        mOnInterstitialAdsDisplayedListener.onInterstitialAdsDisplayed();
                    }
                }
                else if (interstitialJalvoVoAd != null && interstitialJalvoVoAd.isLoaded()){
                    interstitialJalvoVoAd.show();
                    isShowing = true;
                    if (mOnInterstitialAdsDisplayedListener != null){
                        mOnInterstitialAdsDisplayedListener.onInterstitialAdsDisplayed();
                    }
                }else {
                    Logger.e("ADS","Interstitial Ads | There was no available ad");
                }
            }catch (Exception e){
                e.printStackTrace();
                Logger.e("ADS","Interstitial Ads | Loi vo mom");
            }
        }else {
            Logger.e("ADS","Activity is destroyed!");
        }
    }

    /**
     * Uses the same two checks, in the same order, as showInterstitialAds, so true means a show
     * call would have an ad to display.
     */
    public boolean isLoaded(){
        if (interstitialAdmob != null && interstitialAdmob.isLoaded()){
            return true;
        }
        if (interstitialJalvoVoAd != null && interstitialJalvoVoAd.isLoaded()){
            return true;
        }

        return false;
    }

    public void pause(){

    }
    public void resume(){

    }
    public void destroy(){

    }

    /**
     * Loads the JalvoVo ad whatever the AdMob state is.
     */
    public void reloadJalvoVoAd(){
        if (interstitialJalvoVoAd != null){
            interstitialJalvoVoAd.loadAd();
            Logger.e("CONCRETE","RELOAD JALVOVO INTERSTITIAL ADS 2");
        }

    }

    /**
     * Called from inside showInterstitialAds after either ad's show call.
     */
    public interface OnInterstitialAdsDisplayedListener{
        void onInterstitialAdsDisplayed();
    }

    public void setOnInterstitialAdsDisplayedListener(OnInterstitialAdsDisplayedListener mOnInterstitialAdsDisplayedListener) {
        this.mOnInterstitialAdsDisplayedListener = mOnInterstitialAdsDisplayedListener;
    }

    /**
     * Called when either ad closes, after the next AdMob request has been sent.
     */
    public interface OnInterstitialAdsClosedListener{
        void onInterstitialAdsClosed();
    }

    public void setOnInterstitialAdsClosedListener(OnInterstitialAdsClosedListener mOnInterstitialAdsClosedListener) {
        this.mOnInterstitialAdsClosedListener = mOnInterstitialAdsClosedListener;
    }
}
