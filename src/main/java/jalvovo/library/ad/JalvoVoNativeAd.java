/*
 * Shows one randomly chosen app promotion as a card in a container supplied by the caller: an
 * icon, a name, a description, a wide image and an install button. The constructor inflates the
 * card and sizes the wide image from the screen width. loadAd binds a random ad and reports the
 * outcome through the optional loaded or error delegate. Tapping the icon or the install button
 * swaps in the next ad and opens the store page for the one that was tapped.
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import jalvovo.library.ad.listener.FadeRequestListener;
import jalvovo.library.ad.model.JalvoVoAppModel;
import jalvovo.library.ad.tools.Logger;
import jalvovo.library.ad.tools.Utils;

public class JalvoVoNativeAd {
    private Context mContext;
    private ViewGroup viewGroup;
    private ImageView ivIcon;
    private TextView tvName;
    private ImageView ivImageHozirontal;
    private TextView tvDes;
    private Button btnInstall;
    private OnAdLoadedDelegate mOnAdLoadedDelegate;
    private OnAdErrorDelegate mOnAdErrorDelegate;

    public interface OnAdLoadedDelegate {
        void onJalvoVoNativeAdLoaded(JalvoVoAppModel model);
    }

    public interface OnAdErrorDelegate {
        void onJalvoVoNativeAdError(int numError);
    }

    /**
     * Horizontal margin in pixels on each side of the card, taken off the image width twice.
     */
    private int marginPx;

    public JalvoVoNativeAd(Context context, ViewGroup viewGroup, int marginPx) {
        this.mContext = context;
        this.viewGroup = viewGroup;
        this.marginPx = marginPx;
        init();
    }

    /**
     * mContext is cast to Activity here, so the card must be built with an Activity context.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_jalvovo_native_ads, null, false);
        viewGroup.addView(v);
        ivIcon = v.findViewById(R.id.iv_icon);
        tvName = v.findViewById(R.id.tv_name);
        ivImageHozirontal = v.findViewById(R.id.iv_image_horizontal);
        // This cast requires the image's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivImageHozirontal.getLayoutParams();
        Logger.e(getClass(), "marginPx = " + marginPx);
        // Width is the screen width minus the pixels Utils.getPixelsFromDPs returns for 10 and
        // minus both margins, and height keeps a 16:10 ratio in integer arithmetic. Example: a
        // 1080-pixel screen, 30 pixels for the 10 and a margin of 20 give 1080 − 30 − 40 = 1010
        // and 1010 × 10 / 16 = 631.
        int imageWidth = Utils.getWidthScreen((Activity) mContext) - Utils.getPixelsFromDPs((Activity) mContext, 10) - marginPx * 2;
        layoutParams.width = imageWidth;
        layoutParams.height = imageWidth * 10 / 16;
        tvDes = v.findViewById(R.id.tv_des);
        btnInstall = v.findViewById(R.id.btn_install);
    }

    /**
     * Delegates must be set before this call to hear its result. The loaded callback fires once
     * text and listeners are bound, before Glide has delivered either image.
     */
    public void loadAd() {
        JalvoVoAppModel model = Utils.getRandomJalvoVoAd(mContext);
        if (model != null) {
            Logger.e(this.getClass(), "Show JalvoVo Ad");
            viewGroup.setVisibility(View.VISIBLE);
            try {
                Glide.with(mContext).load(model.getIcon()).addListener(new FadeRequestListener(ivIcon)).into(ivIcon);
                tvName.setText(model.getName());
                Glide.with(mContext).load(model.getImageHorizontal()).addListener(new FadeRequestListener(ivImageHozirontal)).into(ivImageHozirontal);
                tvDes.setText(model.getDes());
                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The next ad is loaded before the store opens, but the package comes from
                        // the model this listener captured, so the tapped ad is the one opened.
                        loadAd();
                        Utils.voteApp((Activity) mContext, model.getPackageName());
                    }
                });
                btnInstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadAd();
                        Utils.voteApp((Activity) mContext, model.getPackageName());
                    }
                });
                if (mOnAdLoadedDelegate != null) {
                    mOnAdLoadedDelegate.onJalvoVoNativeAdLoaded(model);
                }
            } catch (Exception e) {
                // A failure while binding is logged to Crashlytics with both image URLs and then
                // reported through the same error code as an empty result.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log("mContext = " + mContext + "| urlIcon = " + model.getIcon() + "| urlImageHorizontal = " + model.getImageHorizontal());
                FirebaseCrashlytics.getInstance().setCustomKey("str_key", "mContext = " + mContext + "| urlIcon = " + model.getIcon() + "| urlImageHorizontal = " + model.getImageHorizontal());
                FirebaseCrashlytics.getInstance().recordException(e);
                FirebaseCrashlytics.getInstance().sendUnsentReports();
                if (mOnAdErrorDelegate != null) {
                    mOnAdErrorDelegate.onJalvoVoNativeAdError(-1);
                }
            }

        } else {
            Logger.e(this.getClass(), "There is no JalvoVo Ad");
            viewGroup.setVisibility(View.INVISIBLE);
            if (mOnAdErrorDelegate != null) {
                // -1 is the only error code sent, meaning no ad could be shown.
                mOnAdErrorDelegate.onJalvoVoNativeAdError(-1);
            }
        }
    }

    public void hide() {
        viewGroup.setVisibility(View.INVISIBLE);
    }

    public void show() {
        viewGroup.setVisibility(View.VISIBLE);
    }

    public void setOnAdLoadedDelegate(OnAdLoadedDelegate delegate) {
        this.mOnAdLoadedDelegate = delegate;
    }

    public void setOnAdErrorDelegate(OnAdErrorDelegate delegate) {
        this.mOnAdErrorDelegate = delegate;
    }

    /**
     * Nothing to release: unlike the banner, this class starts no handler loop or receiver.
     */
    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
