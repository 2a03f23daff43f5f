/*
 * Works as two objects of one class: a loader built with a Context in the host app, and the
 * full-screen activity instance the system creates through the no-argument constructor. The
 * loader's loadAd picks a random ad and warms Glide's cache for its images. show then registers a
 * receiver for a fresh action string, reports the ad as opened, and starts the activity with the
 * ad and that action as extras. The activity reads the extras, displays the ad, and broadcasts the
 * action when finishing, which the loader's receiver turns into one closed callback. loadAd must
 * run before show, or the activity gets a null model and leaves its views unfilled.
 */
package jalvovo.library.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import jalvovo.library.ad.listener.FadeRequestListener;
import jalvovo.library.ad.model.JalvoVoAppModel;
import jalvovo.library.ad.tools.Logger;
import jalvovo.library.ad.tools.Utils;

public class JalvoVoInterstitialAd extends Activity implements View.OnClickListener {

    /**
     * Set only on the loader and left null in the activity instance, which is how dismiss tells
     * the two apart.
     */
    private Context mContext;
    private JalvoVoAppModel model;
    private TextView tvAppName;
    private TextView tvAppDes;
    private RatingBar ratingBar;
    private ImageView ivIcon;
    private ImageView btnClose;
    private ImageView ivVerticalImage;
    private Button btnInstall;
    /**
     * Action name shared by both sides: the loader generates it in show and passes it to the
     * activity, which broadcasts it from finish.
     */
    private String actionBroadcast;
    public OnJalvoVoInterstitialAdsListener mOnJalvoVoInterstitialAdsListener;

    public JalvoVoInterstitialAd() {
    }

    /**
     * Create ads
     *
     * @param context context used to load and show the ad
     */
    public JalvoVoInterstitialAd(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        initUI();
        initControl();
    }

    private void getData() {
        // These extra keys must match the ones show puts into the intent.
        model = (JalvoVoAppModel) getIntent().getSerializableExtra("model");
        actionBroadcast = getIntent().getStringExtra("action_broadcast");
    }

    private void initUI() {
        // Window features have to be requested before setContentView; Android throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_jalvovo_interstitial_ad);
        getWindow().setBackgroundDrawableResource(R.color.bg_black);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        tvAppName = findViewById(R.id.tv_app_name);
        tvAppDes = findViewById(R.id.tv_app_des);
        ratingBar = findViewById(R.id.rating_bar);
        ivIcon = findViewById(R.id.iv_icon);
        ivVerticalImage = findViewById(R.id.iv_vertical_image);
        btnInstall = findViewById(R.id.btn_install);
        btnClose = findViewById(R.id.iv_close_ad);
    }

    private void initControl() {
        tvAppName.setSelected(true);
        btnInstall.setOnClickListener(this);
        ivIcon.setClickable(true);
        ivIcon.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnClose.setClickable(true);
        if (model != null) {
            Logger.e(this.getClass(), "Display data");
            Glide.with(this).load(model.getIcon()).addListener(new FadeRequestListener(ivIcon)).into(ivIcon);
            tvAppName.setText(model.getName());
            Glide.with(this).load(model.getImageVertical()).addListener(new FadeRequestListener(ivVerticalImage)).into(ivVerticalImage);
            tvAppDes.setText(model.getDes());
            // The displayed rating comes from the package name length alone and ranges from 4.0 to
            // 4.9. Example: a 12-character name gives 12 % 10 = 2, so 4 + 2 / 10 = 4.2.
            float rateValue = 4 + (float) (model.getPackageName().length() % 10) / 10;
            Logger.e(this.getClass(), "Fake Rated Value = " + rateValue);
            ratingBar.setRating(rateValue);
        } else {
            Logger.e(this.getClass(), "model = " + model);
        }
    }

    /**
     * Picks a random ad and preloads its images.
     */
    public void loadAd() {
        // The ad is chosen synchronously, while preload only starts background fetches, so the
        // model is ready before the images are.
        model = Utils.getRandomJalvoVoAd(mContext);
        if (model != null) {
            Logger.e(this.getClass(), "Preload Package Name = " + model.getPackageName());
            Logger.e(this.getClass(), "Preloading Image");
            Glide.with(mContext).load(model.getIcon()).preload();
            Glide.with(mContext).load(model.getImageVertical()).preload();
        } else {
            Logger.e(this.getClass(), "Load Model Failed!");
            try {
                if (mOnJalvoVoInterstitialAdsListener != null) {
                    mOnJalvoVoInterstitialAdsListener.onJalvoVoInterstitialAdFailed(model);
                }
            } catch (IllegalArgumentException e) {
                FirebaseCrashlytics.getInstance().log("mContext = " + mContext);
                FirebaseCrashlytics.getInstance().recordException(e);
                FirebaseCrashlytics.getInstance().sendUnsentReports();
            }
        }
    }

    /**
     * to check if the ad has been loaded or not
     *
     * @return true if ad is loaded, false if haven't done loading yet
     */
    public boolean isLoaded() {
        // Becomes true as soon as loadAd finds an ad, whether or not its images have finished
        // preloading.
        return model != null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivIcon.getId() || v.getId() == btnInstall.getId()) {
            // This runs in the activity instance, so the package comes from the ad passed in the
            // intent.
            Utils.voteApp(this, model.getPackageName());
            dismiss();
        } else if (v.getId() == btnClose.getId()) {
            dismiss();
        }
    }

    /**
     * show ads
     */
    public void show() {
        // The receiver is registered before the activity starts, so the close broadcast cannot
        // arrive before anything is listening for it.
        registerBroadcast();
        Logger.e(this.getClass(), "CONCRETE ##EE| mOnJalvoVoInterstitialAdsListener = " + mOnJalvoVoInterstitialAdsListener);
        if (mOnJalvoVoInterstitialAdsListener != null) {
            mOnJalvoVoInterstitialAdsListener.onJalvoVoInterstitialAdOpened(model);
        }
        Intent intent = new Intent(mContext, JalvoVoInterstitialAd.class);
        intent.putExtra("model", model);
        intent.putExtra("action_broadcast", actionBroadcast);
        // A context that is not an activity, such as the application, can only start it in a new
        // task.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }


    /**
     * Close ads
     */
    public void dismiss() {
        // Only the shown activity instance is dismissed; the loader, built with a context, was
        // never started and has nothing to finish.
        if (mContext == null) {
            this.finish();
        }
    }

    @Override
    public void finish() {
        // The broadcast is sent first, so the loader hears of every way the activity closes,
        // including the back button, which goes through finish.
        Intent intent = new Intent();
        intent.setAction(actionBroadcast);
        sendBroadcast(intent);
        super.finish();
    }

    public void setOnJalvoVoInterstitialAdsListener(OnJalvoVoInterstitialAdsListener listener) {
        this.mOnJalvoVoInterstitialAdsListener = listener;
    }

    /**
     * register broadcast to receive signal from activity which shows ad.
     */
    private void registerBroadcast() {
        // Derived from the current time, which gives each show its own action name for the
        // activity to broadcast back.
        actionBroadcast = Utils.md5("" + System.currentTimeMillis());
        IntentFilter filter = new IntentFilter();
        filter.addAction(actionBroadcast);
        mContext.registerReceiver(broadcastReceiverAdActivityClose, filter);

    }

    /**
     * broadcast to receive signal from activity which shows ad.
     */
    private BroadcastReceiver broadcastReceiverAdActivityClose = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters itself first, so each show yields at most one closed
            // callback and the receiver does not outlive the ad.
            mContext.unregisterReceiver(broadcastReceiverAdActivityClose);
            if (mOnJalvoVoInterstitialAdsListener != null) {
                Logger.e(this.getClass(), "CONCRETE ##EE| Close Pom Coong Ad Listenner");
                mOnJalvoVoInterstitialAdsListener.onJalvoVoInterstitialAdClosed(model);
            }
        }
    };

    /**
     * Callbacks to the host. In this class, opened is sent from show, closed from the receiver,
     * and failed from loadAd.
     */
    public interface OnJalvoVoInterstitialAdsListener {
        void onJalvoVoInterstitialAdLoaded(JalvoVoAppModel model);

        void onJalvoVoInterstitialAdOpened(JalvoVoAppModel model);

        void onJalvoVoInterstitialAdClosed(JalvoVoAppModel model);

        void onJalvoVoInterstitialAdFailed(JalvoVoAppModel model);
    }
}
