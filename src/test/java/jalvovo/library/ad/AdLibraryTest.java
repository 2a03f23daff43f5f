/*
 * Exercises the ad library's fallback from AdMob to its own banner, interstitial and native ads.
 * It uses an app list stored offline and images served by PromoServer. setUp starts the server,
 * stores one app whose icon and images point at it, and builds a plain host activity. Each test
 * then settles until images load and checks the texts, the store intent for the app's package and
 * the close behaviour. The AdMob requests end in onAdFailedToLoad with the no-fill code, posted to
 * the main looper, and that moves each manager to the fallback.
 */
package jalvovo.library.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prisaren.photoeffect.Phone;
import com.prisaren.photoeffect.promo.PromoServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import jalvovo.library.ad.tools.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {
    /**
     * The one advertised package; every store intent in these tests is expected to target it.
     */
    private static final String PACKAGE = "com.example.promo.starpuzzle";
    private PromoServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = PromoServer.start();
        String img = server.baseUrl() + "/img/starpuzzle_";
        // All image URLs share the server's base address and one prefix. Priority is a string, as
        // the parser reads it.
        JSONObject app = new JSONObject().put("id", 2).put("name", "Star Puzzle").put("package", PACKAGE)
                .put("des", "Slide the tiles into a star.").put("icon", img + "icon.png")
                .put("image_vertical", img + "vertical.png").put("image_horizontal", img + "horizontal.png")
                .put("priority", "1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Saved in the shape the parser reads: success 1 and a data array holding the single app.
        Utils.setAdsRespondeOffline(activity, new JSONObject().put("success", 1).put("data", new JSONArray().put(app)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the next intent the given activity started and checks it is a market details link for
     * PACKAGE. Reading consumes it, so each check sees a new start.
     */
    private void assertStoreOpened(Activity from) {
        Intent store = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + PACKAGE, store.getDataString());
    }

    /**
     * Settles at most 20 times and stops early once the condition holds. If it never holds, the
     * caller's assertions fail.
     */
    private static void settleUntil(BooleanSupplier done) {
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            Phone.settle();
        }
    }

    /**
     * Adds a full-width, content-high FrameLayout to root and returns it as the slot for one ad.
     */
    private FrameLayout holderIn(FrameLayout root) {
        FrameLayout holder = new FrameLayout(activity);
        root.addView(holder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    // AdMob banner fails, the JalvoVo banner shows the app, scrolls its image, opens the store and closes.
    @Test
    public void bannerFallsBackToScrollingJalvoVoBanner() {
        FrameLayout root = new FrameLayout(activity);
        FrameLayout admobHolder = holderIn(root);
        FrameLayout jalvovoHolder = holderIn(root);
        activity.setContentView(root);
        new BannerAdManager(activity, "unit", admobHolder, jalvovoHolder);
        ImageView image = jalvovoHolder.findViewById(R.id.iv_image_horizontal);
        settleUntil(() -> image.getDrawable() != null);

        assertEquals(View.GONE, admobHolder.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, jalvovoHolder.getVisibility());
        // The fallback banner gives its holder a fixed height of 50 pixels.
        assertEquals(50, jalvovoHolder.getLayoutParams().height);
        assertEquals("Star Puzzle", ((TextView) jalvovoHolder.findViewById(R.id.tv_name)).getText().toString());
        assertNotNull(image.getDrawable());
        // Idling the main looper for three seconds of virtual time lets the horizontal image start
        // scrolling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(jalvovoHolder.findViewById(R.id.sv_image_horizotal_holder).getScrollY() > 0);

        jalvovoHolder.findViewById(R.id.view_go_to_store).performClick();
        assertStoreOpened(activity);
        jalvovoHolder.findViewById(R.id.iv_close_ad).performClick();
        assertEquals(View.GONE, jalvovoHolder.getVisibility());
    }

    // AdMob interstitial fails, the JalvoVo interstitial shows the app; install opens the store, close finishes.
    @Test
    public void interstitialFallsBackToJalvoVoActivity() {
        // One-element array so the anonymous listener can count closes.
        final int[] closed = {0};
        InterstitialAdManager manager = new InterstitialAdManager(activity, "unit");
        manager.setOnInterstitialAdsClosedListener(new InterstitialAdManager.OnInterstitialAdsClosedListener() {
            @Override
            public void onInterstitialAdsClosed() {
                closed[0]++;
            }
        });
        // Settling delivers the posted no-fill, after which the manager reports loaded through the
        // fallback.
        Phone.settle();
        assertTrue(manager.isLoaded());

        manager.showInterstitialAds(true);
        assertTrue(manager.isShowing);
        // The ad activity is built from the intent the host activity recorded, because Robolectric
        // records the start but does not launch the activity.
        JalvoVoInterstitialAd ad = Robolectric.buildActivity(JalvoVoInterstitialAd.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Star Puzzle", ((TextView) ad.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("Slide the tiles into a star.", ((TextView) ad.findViewById(R.id.tv_app_des)).getText().toString());
        // A 4.8 rating is expected even though the stored app data has no rating field.
        assertEquals(4.8f, ((RatingBar) ad.findViewById(R.id.rating_bar)).getRating(), 0.01f);
        ad.findViewById(R.id.btn_install).performClick();
        assertStoreOpened(ad);
        assertTrue(ad.isFinishing());
        // The close is reported only after settling, once for each shown ad, and isShowing is then
        // cleared.
        Phone.settle();
        assertEquals(1, closed[0]);
        assertFalse(manager.isShowing);

        // A second show works, so the manager is ready again after a close. This time close
        // finishes without starting anything.
        manager.showInterstitialAds(true);
        ad = Robolectric.buildActivity(JalvoVoInterstitialAd.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ad.findViewById(R.id.iv_close_ad).performClick();
        assertTrue(ad.isFinishing());
        assertNull(shadowOf(ad).getNextStartedActivity());
        Phone.settle();
        assertEquals(2, closed[0]);

        // a loader built from the application context starts the ad in a new task; its dismiss is harmless
        JalvoVoInterstitialAd loader = new JalvoVoInterstitialAd(activity.getApplicationContext());
        loader.loadAd();
        loader.show();
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(JalvoVoInterstitialAd.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        loader.dismiss();
    }

    // The native ad fills its holder and opens the store; with no stored list it hides and reports -1.
    @Test
    public void nativeAdShowsStoredAppOrReportsError() {
        FrameLayout holder = new FrameLayout(activity);
        activity.setContentView(holder);
        // One slot receives either the loaded package name or the error number, so the most recent
        // delegate call wins.
        final Object[] delegate = new Object[1];
        JalvoVoNativeAd nativeAd = new JalvoVoNativeAd(activity, holder, 20);
        nativeAd.setOnAdLoadedDelegate(model -> delegate[0] = model.getPackageName());
        nativeAd.setOnAdErrorDelegate(numError -> delegate[0] = numError);
        nativeAd.loadAd();
        ImageView image = holder.findViewById(R.id.iv_image_horizontal);
        settleUntil(() -> image.getDrawable() != null);

        assertEquals(PACKAGE, delegate[0]);
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertEquals("Star Puzzle", ((TextView) holder.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Slide the tiles into a star.", ((TextView) holder.findViewById(R.id.tv_des)).getText().toString());
        assertNotNull(image.getDrawable());
        // The image keeps a 16:10 shape: its height is width times 10 divided by 16, in integer
        // pixels.
        assertEquals(image.getLayoutParams().width * 10 / 16, image.getLayoutParams().height);
        holder.findViewById(R.id.btn_install).performClick();
        assertStoreOpened(activity);

        // Clearing the RESPONDE preferences removes the stored list. The next load then fails at
        // once with -1 and sets the holder to INVISIBLE, so it keeps its space.
        activity.getSharedPreferences("RESPONDE", Context.MODE_PRIVATE).edit().clear().commit();
        nativeAd.loadAd();
        assertEquals(-1, delegate[0]);
        assertEquals(View.INVISIBLE, holder.getVisibility());
    }
}
