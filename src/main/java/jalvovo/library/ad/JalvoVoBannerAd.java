/*
 * Shows one randomly chosen app promotion in a container supplied by the caller: an icon, a name,
 * and a tall image that slowly scrolls up and down inside a ScrollView. The constructor inflates
 * the layout into the container and sizes it. loadAd picks an ad and binds it, and once the tall
 * image arrives it starts a Handler loop that moves the scroll offset one pixel per tick between 0
 * and maxScrollY. Tapping the store area resets the loop, loads a fresh ad and opens the store
 * page, while tapping close hides the container and stops the loop.
 */
package jalvovo.library.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import jalvovo.library.ad.listener.FadeRequestListener;
import jalvovo.library.ad.model.JalvoVoAppModel;
import jalvovo.library.ad.tools.Logger;
import jalvovo.library.ad.tools.Utils;

public class JalvoVoBannerAd {

    private Context mContext;
    private ViewGroup viewGroup;
    private ImageView ivIcon;
    private TextView tvName;
    private ImageView ivImageHozirontal;
    private ImageView ivCloseAd;
    private ScrollView svHorizontalImageHolder;
    /**
     * Container height in pixels, applied as its layout height and subtracted when computing the
     * scroll range; defaults to 100.
     */
    private int height = 100;
    /**
     * Pixels moved per tick, where the sign is the direction: +1 scrolls down toward maxScrollY
     * and -1 scrolls back up to 0.
     */
    private int stepScroll = 1;
    /**
     * Furthest scroll offset, set when the tall image loads; until then it is 0 and the loop does
     * not move.
     */
    private int maxScrollY;
    private View viewGoToStore;
    /**
     * Milliseconds between ticks, so one pass over N pixels takes about N × 50 ms.
     */
    private final long TIME_DELAY_SCROLL = 50;

    public JalvoVoBannerAd(Context context, ViewGroup viewGroup) {
        this.mContext = context;
        this.viewGroup = viewGroup;
        init();
    }

    public JalvoVoBannerAd(Context context, ViewGroup viewGroup, int height) {
        this.mContext = context;
        this.viewGroup = viewGroup;
        this.height = height;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_jalvovo_banner_ads, null, false);
        viewGroup.addView(v);
        // These are the container's own layout params, so the container must sit inside a
        // FrameLayout or this cast throws.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewGroup.getLayoutParams();
        layoutParams.height = height;
        viewGroup.setLayoutParams(layoutParams);
        ivIcon = v.findViewById(R.id.iv_icon);
        tvName = v.findViewById(R.id.tv_name);
        ivImageHozirontal = v.findViewById(R.id.iv_image_horizontal);
        ivCloseAd = v.findViewById(R.id.iv_close_ad);
        svHorizontalImageHolder = v.findViewById(R.id.sv_image_horizotal_holder);
        viewGoToStore = v.findViewById(R.id.view_go_to_store);
    }

    /**
     * Replaces whatever ad is shown with a new random one. Images arrive asynchronously through
     * Glide, so this returns before the scroll loop starts. The click listeners are reattached on
     * each call and capture that call's model.
     */
    public void loadAd() {
        JalvoVoAppModel model = Utils.getRandomJalvoVoAd(mContext);
        if (model != null) {
            Logger.e(this.getClass(), "Show JalvoVo Ad");
            viewGroup.setVisibility(View.VISIBLE);
            try {
                Glide.with(mContext).load(model.getIcon()).addListener(new FadeRequestListener(ivIcon)).into(ivIcon);
                tvName.setText(model.getName());
                // The tall image is loaded as a raw Bitmap rather than straight into the view
                // because its pixel size is needed to work out the scroll range.
                Glide.with(mContext).asBitmap().load(model.getImageHorizontal()).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                        ivImageHozirontal.setImageBitmap(resource);
                        final AlphaAnimation animationFadeIn = new AlphaAnimation(0.0f, 1.0f);
                        animationFadeIn.setInterpolator(new DecelerateInterpolator());
                        animationFadeIn.setDuration(1000);
                        ivImageHozirontal.startAnimation(animationFadeIn);
                        Logger.e(this.getClass(), "SCROLLVIEW | Bitmap: Width = " + resource.getWidth() + " | Height = " + resource.getHeight());
                        Logger.e(this.getClass(), "SCROLLVIEW | Screensize = " + Utils.getWidthScreen((Activity) mContext));
                        // Scaled height of the image at screen width minus the container height,
                        // in integer arithmetic. Example: a 1000 × 2000 bitmap on a
                        // 1080-pixel-wide screen with height 100 gives 2000 × 1080 / 1000 − 100 =
                        // 2060. If the image is shorter than the container the result is negative,
                        // and the loop then just flips direction each tick without scrolling.
                        int maxScrollY = ((resource.getHeight() * Utils.getWidthScreen((Activity) mContext) / resource.getWidth()) - height);
                        Logger.e(this.getClass(), "SCROLLVIEW | maxScrollY = " + maxScrollY);
                        JalvoVoBannerAd.this.maxScrollY = maxScrollY;
                        handlerAutoScrollScrollViewUpDown.sendEmptyMessage(1);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
                viewGoToStore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToAppStore(model.getPackageName());
                    }
                });
                ivCloseAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setVisibility(View.GONE);
                        // The handler reposts itself on every tick, so it has to be stopped
                        // explicitly or it keeps running while hidden.
                        handlerAutoScrollScrollViewUpDown.removeCallbacksAndMessages(null);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log("mContext = " + mContext + "| urlIcon = " + model.getIcon() + "| urlImageHorizontal = " + model.getImageHorizontal());
                FirebaseCrashlytics.getInstance().setCustomKey("str_key", "mContext = " + mContext + "| urlIcon = " + model.getIcon() + "| urlImageHorizontal = " + model.getImageHorizontal());
                FirebaseCrashlytics.getInstance().recordException(e);
                FirebaseCrashlytics.getInstance().sendUnsentReports();
            }

        } else {
            Logger.e(this.getClass(), "There is no JalvoVo Ad");
            viewGroup.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Order matters here: the loop is stopped and the scroll reset first so the next ad starts at
     * the top, then a new ad is loaded, then the store page for the clicked package opens.
     */
    private void goToAppStore(String packageName) {
        clearAutoScroll();
        loadAd();
        Utils.voteApp((Activity) mContext, packageName);
    }

    public void setVisibility(int visibility) {
        viewGroup.setVisibility(visibility);
    }

    private void clearAutoScroll() {
        handlerAutoScrollScrollViewUpDown.removeCallbacksAndMessages(null);
        stepScroll = 1;
        svHorizontalImageHolder.smoothScrollTo(0, 0);
    }

    public void pause() {
        // Keeps the scroll offset and direction, so a later resume continues from where it
        // stopped.
        handlerAutoScrollScrollViewUpDown.removeCallbacksAndMessages(null);
    }

    public void resume() {
        // The loop restarts only while the container is visible, so a closed or empty banner stays
        // idle.
        if (viewGroup.getVisibility() == View.VISIBLE) {
            // A loop already running is replaced, so only one scrolls the banner.
            handlerAutoScrollScrollViewUpDown.removeCallbacksAndMessages(null);
            handlerAutoScrollScrollViewUpDown.sendEmptyMessage(1);
        }
    }

    public void destroy() {
        handlerAutoScrollScrollViewUpDown.removeCallbacksAndMessages(null);
    }

    /**
     * Handler that scrolls the banner image up and down automatically: 0 -> maxScrollY -> 0
     */
    Handler handlerAutoScrollScrollViewUpDown = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int nextScrollY;
            int currentScrollY = svHorizontalImageHolder.getScrollY();
            if (stepScroll > 0) {
                if (currentScrollY < maxScrollY) {
                    nextScrollY = currentScrollY + stepScroll;
                    svHorizontalImageHolder.smoothScrollTo(0, nextScrollY);
                } else {
                    stepScroll = stepScroll * -1;
                }
                handlerAutoScrollScrollViewUpDown.sendEmptyMessageDelayed(1, TIME_DELAY_SCROLL);

            } else {
                if (currentScrollY > 0) {
                    nextScrollY = currentScrollY + stepScroll;
                    svHorizontalImageHolder.smoothScrollTo(0, nextScrollY);
                } else {
                    stepScroll = stepScroll * -1;
                }
                handlerAutoScrollScrollViewUpDown.sendEmptyMessageDelayed(1, TIME_DELAY_SCROLL);
            }
        }
    };
}
