/*
 * Robolectric tests drive HomeActivity and the screens it opens, with the Phone.NativeHeap shadow
 * applied to the whole class. Before each test, a local PromoServer is started and its list URL is
 * written into API.BASE_API_LIST_APP; it is stopped after the test. The row of promoted apps and
 * the back-key dialogs are waited for by calling Phone.settle repeatedly until a condition holds
 * or 40 rounds pass, and startHome returns once the row has items. Intents come off each
 * activity's started-intent queue, and open builds the target activity from the intent the last
 * click queued, after checking it names the expected class.
 */
package com.prisaren.photoeffect.uis.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.libraryvote.dialog.DialogVote;
import com.prisaren.photoeffect.Phone;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.dialog.ChoosePhotoFromCameraOrGalleryDialog;
import com.prisaren.photoeffect.dialog.ExitDialogGridView;
import com.prisaren.photoeffect.dialog.SaveImageSuccessfullyDialog;
import com.prisaren.photoeffect.dialog.YesNoDialog;
import com.prisaren.photoeffect.promo.PromoServer;
import com.prisaren.photoeffect.utils.API;
import com.prisaren.photoeffect.utils.MConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.NativeHeap.class)
public class HomeActivityTest {
    /**
     * Package id expected in store URIs and share text for the app itself.
     */
    private static final String SELF = "com.prisaren.photoeffect";
    /**
     * A fresh server per test, set in setUp and stopped in tearDown.
     */
    private PromoServer server;

    @Before
    public void setUp() throws Exception {
        Phone.forgetFileProviderRoots();
        server = PromoServer.start();
        // This is a static field, so every activity built afterwards fetches from this test's
        // server.
        API.BASE_API_LIST_APP = server.listUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * until gives up silently after 40 rounds. If the row never fills, the failure shows up in the
     * later assertions, not here.
     */
    private HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        until(() -> rowCount(home) > 0);
        return home;
    }

    private static void until(BooleanSupplier condition) {
        // Bounded at 40 settle calls, and a timeout raises no error; each caller asserts the
        // outcome itself.
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            Phone.settle();
        }
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks the queued intent's target before building, so a wrong target fails here rather
        // than building the wrong type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets work posted during setup run before the test reads views.
        Phone.settle();
        return activity;
    }

    private static void back(HomeActivity home) {
        // The dialog seen before the press lets until wait for a different one. idleFor moves the
        // main looper clock 500 ms, so tasks due within that time run.
        Dialog before = ShadowDialog.getLatestDialog();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        until(() -> ShadowDialog.getLatestDialog() != before);
    }

    private static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test if the latest dialog is not on screen.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String nextData(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    /**
     * The adapter's item count doubles as the readiness signal for startHome.
     */
    private static int rowCount(HomeActivity home) {
        return ((RecyclerView) home.findViewById(R.id.recyclerview_list_tools)).getAdapter().getItemCount();
    }

    // The row shows the served apps less the app itself, higher priority first; a tap opens the store.
    @Test
    public void startFillsRowFromService() {
        HomeActivity home = startHome();
        RecyclerView row = home.findViewById(R.id.recyclerview_list_tools);
        assertEquals(4, row.getAdapter().getItemCount());
        row.getChildAt(0).performClick();
        // The first child is the highest-priority app, and tapping it gives its market: URI.
        assertEquals("market://details?id=com.example.promo.starpuzzle", nextData(home));
    }

    // Offline: with the service gone or answering an empty list, the row and exit dialog use the stored answer.
    @Test
    public void serviceGoneOrEmptyFillsFromStoredAnswer() throws Exception {
        // The first start fetches and stores the answer. After the server stops, the second start
        // can only fill from what was stored.
        startHome();
        server.stop();
        HomeActivity offline = startHome();
        assertEquals(4, rowCount(offline));

        ConnectivityManager cm = (ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null network info makes the device look offline when the back press builds the exit
        // dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        back(offline);
        ExitDialogGridView exit = (ExitDialogGridView) shown();
        assertEquals(4, ((GridView) exit.findViewById(R.id.gv_listapp)).getAdapter().getCount());
        // A second offline press again shows the stored four apps.
        back(offline);
        assertEquals(4, ((GridView) ((ExitDialogGridView) shown()).findViewById(R.id.gv_listapp)).getAdapter().getCount());

        // This server answers with an empty data list, which must not replace the stored apps.
        HttpServer empty = Phone.servePromoAnswer("{\"success\":1,\"data\":[]}");
        try {
            assertEquals(4, rowCount(startHome()));
        } finally {
            // stop(0) closes at once; putting it in finally frees the server even if the assertion
            // fails.
            empty.stop(0);
        }
    }

    // Online: presses 1, 2 refetch and show the exit grid (Close stays, More apps opens the store), press 3 the vote dialog, Exit finishes.
    @Test
    public void backKeyOnlineShowsExitDialogAndEveryThirdTheVote() {
        HomeActivity home = startHome();
        back(home);
        ExitDialogGridView exit = (ExitDialogGridView) shown();
        GridView grid = exit.findViewById(R.id.gv_listapp);
        assertEquals(4, grid.getAdapter().getCount());
        // Passing a null convertView makes the adapter inflate a fresh row, whose name text is
        // then read.
        TextView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_comic_name);
        assertEquals("Star Puzzle", first.getText().toString());
        exit.findViewById(R.id.bt_close).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        back(home);
        exit = (ExitDialogGridView) shown();
        exit.findViewById(R.id.bt_watch).performClick();
        assertEquals(home.getString(R.string.market_url_more_app), nextData(home));
        assertFalse(exit.isShowing());

        // The third press shows the vote dialog instead of the exit grid.
        back(home);
        assertTrue(shown() instanceof DialogVote);
        shown().findViewById(R.id.imgCancel).performClick();

        // The fourth press is back to the exit grid, whose Exit button finishes Home.
        back(home);
        exit = (ExitDialogGridView) shown();
        exit.findViewById(R.id.bt_exit).performClick();
        assertTrue(home.isFinishing());
    }

    // 4 stars opens the store and no later back press asks for a vote again.
    @Test
    public void voteHighOpensStoreAndStopsLaterPrompts() {
        HomeActivity home = startHome();
        home.findViewById(R.id.bt_vote).performClick();
        Dialog vote = shown();
        vote.findViewById(R.id.imgStar4).performClick();
        vote.findViewById(R.id.btnVote).performClick();
        assertEquals("market://details?id=" + SELF, nextData(home));
        assertFalse(vote.isShowing());
        // Three presses in a row each give the exit grid; without the high vote, the third would
        // be the vote dialog.
        for (int i = 0; i < 3; i++) {
            back(home);
            assertTrue(shown() instanceof ExitDialogGridView);
            shown().findViewById(R.id.bt_close).performClick();
        }
    }

    // 1-3 stars open a feedback mail; cancel keeps Home, quit finishes it.
    @Test
    public void voteLowSendsMailCancelStaysQuitFinishes() {
        // A mail app is registered for ACTION_SENDTO with mailto:, so the feedback intent has
        // somewhere to resolve.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "com.example.mail.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        HomeActivity home = startHome();

        home.findViewById(R.id.bt_vote).performClick();
        Dialog vote = shown();
        vote.findViewById(R.id.imgStar2).performClick();
        vote.findViewById(R.id.btnVote).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The "VOTEAPP" preference reads 1 when absent and must not be -1 after a low vote.
        assertNotEquals(-1, home.getSharedPreferences("VOTEAPP", Context.MODE_PRIVATE).getInt("VOTEAPP", 1));

        // The vote dialog can still be opened after a low vote.
        home.findViewById(R.id.bt_vote).performClick();
        vote = shown();
        vote.findViewById(R.id.imgCancel).performClick();
        assertFalse(vote.isShowing());
        assertFalse(home.isFinishing());

        home.findViewById(R.id.bt_vote).performClick();
        shown().findViewById(R.id.btnQuit).performClick();
        assertTrue(home.isFinishing());
    }

    // Edit photo, Camera: the camera app writes the photo it was asked for; the editor opens on it.
    @Test
    public void editPhotoCameraOpensEditorOnCapturedPhoto() throws Exception {
        // With camera permission already granted, choosing Camera starts the capture intent
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = startHome();
        home.findViewById(R.id.ll_edit_photo).performClick();
        Dialog chooser = shown();
        assertTrue(chooser instanceof ChoosePhotoFromCameraOrGalleryDialog);
        chooser.findViewById(R.id.ll_camera).performClick();
        assertFalse(chooser.isShowing());

        Intent capture = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera app: a 40x30 JPEG at quality 90 is written through the content resolver
        // to the EXTRA_OUTPUT URI.
        try (OutputStream out = home.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The URI's last path segment names the file inside the folder from
        // MConfig.createFolders(). A nonzero length shows the write reached that file.
        File photo = new File(MConfig.createFolders(), output.getLastPathSegment());
        assertTrue(photo.length() > 0);
        // Delivers RESULT_OK for the capture intent, which leads Home to start the editor.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);

        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra("pathImage"));
    }

    // Your photo lists the saved photos; a tap opens the saved-photo dialog; Yes on delete removes the file.
    @Test
    public void yourPhotoShowsSavedPhotosAndDeletes() throws Exception {
        File older = Phone.writePhoto(new File(MConfig.createFolders(), "older.jpg"), 40, 30);
        // Backdating the older file puts the newer one at position 0, so tapping the first cell
        // and deleting removes "newer.jpg".
        older.setLastModified(1_000_000L);
        File newer = Phone.writePhoto(new File(MConfig.createFolders(), "newer.jpg"), 40, 30);
        HomeActivity home = startHome();
        home.findViewById(R.id.ll_your_photo).performClick();
        GalleryActivity gallery = open(GalleryActivity.class, shadowOf(home).getNextStartedActivity());
        GridView grid = gallery.findViewById(R.id.gridViewGallery);
        assertEquals(2, grid.getCount());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Dialog saved = shown();
        assertTrue(saved instanceof SaveImageSuccessfullyDialog);
        saved.findViewById(R.id.iv_delete_image).performClick();
        Dialog ask = shown();
        assertTrue(ask instanceof YesNoDialog);
        ask.findViewById(R.id.bt_yes).performClick();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        // The grid drops from two photos to one after the delete.
        assertEquals(1, grid.getCount());
        assertFalse(saved.isShowing());
    }

    // More apps lists the stored promoted apps, higher priority first; a tap opens the store.
    @Test
    public void moreAppsListsStoredAppsAndOpensStore() {
        HomeActivity home = startHome();
        home.findViewById(R.id.tv_more_apps).performClick();
        // Built from the intent that the More apps tap queued.
        JalvoVoListAdsActivity list = open(JalvoVoListAdsActivity.class, shadowOf(home).getNextStartedActivity());
        ListView lv = list.findViewById(R.id.lv_list_apps);
        assertEquals(4, lv.getCount());
        TextView name = lv.getChildAt(0).findViewById(R.id.tv_comic_name);
        assertEquals("Star Puzzle", name.getText().toString());
        lv.getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.promo.starpuzzle", nextData(list));
    }

    // Settings: version line, e-mail, share, vote, update (store), Facebook without its app (toast).
    @Test
    public void settingsItems() {
        HomeActivity home = startHome();
        home.findViewById(R.id.iv_settings).performClick();
        SettingActivity settings = open(SettingActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());

        settings.findViewById(R.id.ll_email_us).performClick();
        // The started intent is a chooser; the mail intent sits in its EXTRA_INTENT.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));

        settings.findViewById(R.id.ll_share_with_friends).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + SELF));

        settings.findViewById(R.id.ll_vote_app).performClick();
        Dialog vote = shown();
        assertTrue(vote instanceof DialogVote);
        // Quit in this dialog only closes it; the settings screen stays open.
        vote.findViewById(R.id.btnQuit).performClick();
        assertFalse(vote.isShowing());
        assertFalse(settings.isFinishing());

        settings.findViewById(R.id.ll_version_app).performClick();
        assertEquals("market://details?id=" + SELF, nextData(settings));

        // With activity checking on, the social link has no app to resolve to, so the click shows
        // the toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.ll_facebook).performClick();
        assertEquals("Facebook application not found", ShadowToast.getTextOfLatestToast());
    }
}
