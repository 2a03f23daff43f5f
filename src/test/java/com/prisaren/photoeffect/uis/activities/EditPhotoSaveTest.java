/*
 * Checks what the editor saves and what happens around saving: the saved JPEG's pixels, the
 * interstitial and native ads served by a local PromoServer, the share and video-app actions, and
 * the save prompt shown on back. The tests use EditPhotoDecorTest's static helpers to open the
 * editor and replay touches. They read results from the folder that MConfig.createFolders()
 * returns, which each test expects to hold at most one saved photo. The tests that don't need ads
 * point the app-list URL at a local address on port 9.
 */
package com.prisaren.photoeffect.uis.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisaren.photoeffect.Phone;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.dialog.GoToVideoCreatorAppDialog;
import com.prisaren.photoeffect.dialog.SaveImageSuccessfullyDialog;
import com.prisaren.photoeffect.promo.PromoServer;
import com.prisaren.photoeffect.utils.API;
import com.prisaren.photoeffect.utils.MConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import jalvovo.library.ad.JalvoVoInterstitialAd;
import jalvovo.library.ad.model.JalvoVoAppModel;
import jalvovo.library.ad.tools.Utils;

import static com.prisaren.photoeffect.uis.activities.EditPhotoDecorTest.at;
import static com.prisaren.photoeffect.uis.activities.EditPhotoDecorTest.click;
import static com.prisaren.photoeffect.uis.activities.EditPhotoDecorTest.open;
import static com.prisaren.photoeffect.uis.activities.EditPhotoDecorTest.pick;
import static com.prisaren.photoeffect.uis.activities.EditPhotoDecorTest.slide;
import static com.prisaren.photoeffect.uis.activities.EditPhotoDecorTest.swipe;
import static com.prisaren.photoeffect.uis.activities.EditPhotoDecorTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoSaveTest {

    private static File onlySavedPhoto() {
        // The output folder must hold exactly one .jpg, so a save that wrote nothing or wrote
        // twice fails here.
        File[] files = MConfig.createFolders().listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpg"));
        return files[0];
    }

    private static void assertNear(int color, int r, int g, int b) {
        // The failure message shows the seen RGB against the expected one. The tolerance is the
        // same below-30 per-channel test as EditPhotoDecorTest.near.
        String seen = Color.red(color) + "," + Color.green(color) + "," + Color.blue(color);
        assertTrue(seen + " is not " + r + "," + g + "," + b, Math.abs(Color.red(color) - r) < 30
                && Math.abs(Color.green(color) - g) < 30 && Math.abs(Color.blue(color) - b) < 30);
    }

    private static void addSticker(EditPhotoActivity activity, int position) {
        // Always picks from the first category, then takes grid item position from it.
        click(activity, R.id.linearStickerPress);
        pick(activity, R.id.recyclerViewDetailTool, 0, R.id.linearSticker);
        pick(activity, R.id.recyclerViewDetail, position, R.id.linearStickerDetail);
    }

    // Save writes the full-size JPEG with adjustment, turned sticker (no controls) and frame; the dialog
    // shows it after the interstitial, with share, create video and the promoted native ad.
    @Before
    public void freshPhone() throws Exception {
        // Runs before each test.
        Phone.forgetFileProviderRoots();
    }

    @Test
    public void saveWritesEditedJpegAndShowsSavedDialogAfterInterstitial() throws Exception {
        PromoServer server = PromoServer.start();
        try {
            API.BASE_API_LIST_APP = server.listUrl();
            InputStream in = PromoServer.class.getResourceAsStream("apps.json");
            // The \A delimiter makes Scanner return the whole stream as one token. Every {base}
            // placeholder is then pointed at the running server, so ad images and links load from
            // it.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replace("{base}", server.baseUrl());
            Utils.setAdsRespondeOffline(RuntimeEnvironment.getApplication(), new JSONObject(json));
            List<String> promoted = new ArrayList<>();
            JSONArray apps = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < apps.length(); i++) {
                // The app's own package is left out, because the ad picked must be one of the
                // other apps.
                if (!apps.getJSONObject(i).getString("package").equals("com.prisaren.photoeffect")) {
                    promoted.add(apps.getJSONObject(i).getString("name"));
                }
            }

            EditPhotoActivity activity = open();
            click(activity, R.id.linearPressAdjust);
            pick(activity, R.id.recyclerViewDetailTool, 0, R.id.linearItemAdjust);
            SeekBar brightness = activity.findViewById(R.id.seekbar_brightness);
            slide(activity, brightness, 0.25f);
            // Starting from a red channel of 255, brightness moves it by progress - 100. For
            // example, a progress of 50 gives 205, which passes the check below 220 that proves
            // the slide darkened the photo.
            int darker = 255 + brightness.getProgress() - 100;
            assertTrue(darker < 220);

            addSticker(activity, 8);
            activity.onBackPressed();
            FrameLayout image = activity.findViewById(R.id.frameLayoutEditImage);
            FrameLayout sticker = (FrameLayout) image.getChildAt(2);
            swipe(activity, at(sticker, 0, 0), at(sticker, -60, 0));
            float[] centre = at(sticker, 0, 0);
            float[] grab = at(sticker.getChildAt(3), 0, 0);
            float dx = grab[0] - centre[0];
            float dy = grab[1] - centre[1];
            float c = (float) Math.sqrt(0.5);
            // Rotates the handle offset by 45 degrees, using cos and sin both equal to sqrt(0.5),
            // and keeps its length. For example, (40, 0) becomes about (28.3, 28.3), so the
            // sticker turns without scaling.
            float[] turned = {centre[0] + dx * c - dy * c, centre[1] + dx * c + dy * c};
            touch(activity, MotionEvent.ACTION_DOWN, grab);
            touch(activity, MotionEvent.ACTION_MOVE, turned);
            touch(activity, MotionEvent.ACTION_UP, turned);
            assertEquals(45f, sticker.getRotation(), 0.5f);

            click(activity, R.id.linearPressFrame);
            pick(activity, R.id.recyclerViewDetailTool, 3, R.id.imageViewFrame);
            click(activity, R.id.imgActionSave);

            File saved = onlySavedPhoto();
            Bitmap jpeg = BitmapFactory.decodeFile(saved.getAbsolutePath());
            // The save is at the photo's full 400 by 300, not the on-screen size.
            assertEquals(400, jpeg.getWidth());
            assertEquals(300, jpeg.getHeight());
            // View coordinates are scaled to photo pixels by the ratio of photo width to
            // edit-frame width. The sticker centre then maps to x 125.
            float scale = 400f / image.getWidth();
            int cx = Math.round((sticker.getX() + sticker.getWidth() / 2f) * scale);
            int cy = Math.round((sticker.getY() + sticker.getHeight() / 2f) * scale);
            assertEquals(125, cx);
            // The sticker colour shows at the centre and at three diagonal points 25 px away. The
            // photo colour, darkened red, shows on the axes 35 px out and at the far points, which
            // checks the 45-degree turn as it appears in the saved pixels.
            int[][] arms = {{0, 0}, {25, -25}, {-25, 25}, {25, 25}};
            for (int[] p : arms) {
                assertNear(jpeg.getPixel(cx + p[0], cy + p[1]), 0xbb, 0xa0, 0x1a);
            }
            int[][] photo = {{35, 0}, {0, -35}, {0, -85}, {0, 85}, {21, -64}, {-65, -110}};
            for (int[] p : photo) {
                assertNear(jpeg.getPixel(cx + p[0], cy + p[1]), darker, 0, 0);
            }
            // The right half of the photo is blue, darkened by the same amount. The border points
            // at x 3, x 396 and y 3 must carry the frame colour seen in EditPhotoDecorTest.
            assertNear(jpeg.getPixel(300, 150), 0, 0, darker);
            assertNear(jpeg.getPixel(3, 150), 0xaf, 0xd8, 0x26);
            assertNear(jpeg.getPixel(396, 150), 0xaf, 0xd8, 0x26);
            assertNear(jpeg.getPixel(200, 3), 0xaf, 0xd8, 0x26);

            Intent ad = shadowOf(activity).getNextStartedActivity();
            assertEquals(JalvoVoInterstitialAd.class.getName(), ad.getComponent().getClassName());
            JalvoVoAppModel model = (JalvoVoAppModel) ad.getSerializableExtra("model");
            assertTrue(promoted.contains(model.getName()));
            // The saved dialog shows after a 600 ms delay, but its native ad holder stays
            // invisible while the interstitial is open.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            SaveImageSuccessfullyDialog dialog = (SaveImageSuccessfullyDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            View nativeAd = dialog.findViewById(R.id.fl_jalvovo_ad_holder);
            assertEquals(View.INVISIBLE, nativeAd.getVisibility());

            // The interstitial is built from the intent that was actually sent. Closing it
            // finishes it and makes the dialog's native ad visible with one of the promoted app
            // names.
            JalvoVoInterstitialAd adScreen = Robolectric.buildActivity(JalvoVoInterstitialAd.class, ad).setup().get();
            assertEquals(model.getName(), ((TextView) adScreen.findViewById(R.id.tv_app_name)).getText().toString());
            adScreen.findViewById(R.id.iv_close_ad).performClick();
            Phone.settle();
            assertTrue(adScreen.isFinishing());
            assertEquals(View.VISIBLE, nativeAd.getVisibility());
            assertTrue(promoted.contains(((TextView) nativeAd.findViewById(R.id.tv_name)).getText().toString()));
            Phone.settle();

            dialog.findViewById(R.id.bt_share).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps an ACTION_SEND of image/jpeg whose stream is a content URI under
            // the app's provider authority. Reading it through the content resolver must give the
            // same pixels as the saved file.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", stream.getScheme());
            assertEquals("com.prisaren.photoeffect.provider", stream.getAuthority());
            InputStream shared = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream);
            assertTrue(BitmapFactory.decodeStream(shared).sameAs(jpeg));

            dialog.findViewById(R.id.bt_create_video).performClick();
            Dialog video = ShadowDialog.getLatestDialog();
            assertTrue(video instanceof GoToVideoCreatorAppDialog);
            // Yes closes the video dialog and opens the Play Store page of the app linked by the
            // served list.
            video.findViewById(R.id.bt_yes).performClick();
            assertFalse(video.isShowing());
            assertEquals(Uri.parse("market://details?id=com.example.promoapp"), shadowOf(activity).getNextStartedActivity().getData());
        } finally {
            // Stops the server even when an assertion fails, so it doesn't outlive the test.
            server.stop();
        }
    }

    // A long press shows the original until release; back leaves at once without edits, else (also after
    // "no frame" and "Normal") asks and No leaves.
    @Test
    public void longPressShowsOriginalAndBackAsksOnlyWithUnsavedEdits() throws Exception {
        API.BASE_API_LIST_APP = "http://127.0.0.1:9/";
        EditPhotoActivity plain = open();
        View edited = plain.findViewById(R.id.frameLayoutEditImage);
        View original = plain.findViewById(R.id.imgOrignalBitmap);
        // A held touch on the edited image shows the original after one second of looper time. The
        // release is aimed at the original because the edited view is gone by then.
        touch(plain, MotionEvent.ACTION_DOWN, at(edited, -80, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals(View.GONE, edited.getVisibility());
        touch(plain, MotionEvent.ACTION_UP, at(original, -80, 0));
        assertEquals(View.GONE, original.getVisibility());
        assertEquals(View.VISIBLE, edited.getVisibility());

        plain.onBackPressed();
        // With no edits, back finishes the activity at once and creates no alert.
        assertTrue(plain.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        EditPhotoActivity activity = open();
        addSticker(activity, 0);
        // The first back only closes the sticker panel, so no prompt appears yet.
        activity.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // taking the frame away, or picking "Normal", leaves the sticker unsaved
        click(activity, R.id.linearPressFrame);
        pick(activity, R.id.recyclerViewDetailTool, 0, R.id.imageViewFrame);
        activity.onBackPressed();
        // Clearing the frame still counts the sticker as unsaved, so back prompts. The prompt is
        // dismissed here so the next step can run.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(activity, R.id.linearPressFilter);
        click(activity, R.id.imgFilter2);
        pick(activity, R.id.recyclerViewDetailTool, 0, R.id.imageViewFilter);
        click(activity, R.id.linearPressAdjust);
        // The reset clears the latest alert, so the one read next comes from this back press and
        // not from an earlier one.
        ShadowAlertDialog.reset();
        activity.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to save this image ?", shadowOf(ask).getMessage().toString());
        assertFalse(activity.isFinishing());
        Button no = ask.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("No", no.getText().toString());
        no.performClick();
        Phone.settle();
        assertTrue(activity.isFinishing());
        // No writes nothing to the output folder.
        assertEquals(0, MConfig.createFolders().listFiles().length);
    }

    // Yes saves through the thumbnail-filter saver (filtered JPEG with the sticker, saved dialog); back then leaves.
    @Test
    public void yesOnBackSavesFilteredPhotoWithSticker() throws Exception {
        API.BASE_API_LIST_APP = "http://127.0.0.1:9/";
        EditPhotoActivity activity = open();
        click(activity, R.id.linearPressFilter);
        click(activity, R.id.imgFilter1);
        pick(activity, R.id.recyclerViewDetailTool, 5, R.id.imageViewFilter);
        addSticker(activity, 0);
        activity.onBackPressed();
        // The first back closes the sticker panel and the second one raises the save prompt.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.settle();

        Bitmap jpeg = BitmapFactory.decodeFile(onlySavedPhoto().getAbsolutePath());
        assertEquals(400, jpeg.getWidth());
        int grey = jpeg.getPixel(60, 150);
        // Comparing red to green, green to blue and blue to red, each within 29, requires nearly
        // equal channels, meaning the filter made that spot grey.
        assertNear(grey, Color.green(grey), Color.blue(grey), Color.red(grey));
        // The photo centre carries the sticker colour, so the sticker is drawn into the filtered
        // save.
        assertNear(jpeg.getPixel(200, 150), 0xbb, 0xa0, 0x1a);
        SaveImageSuccessfullyDialog dialog = (SaveImageSuccessfullyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // This save path leaves the activity open and starts no interstitial or other activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.dismiss();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        activity.onBackPressed();
        // After the saved dialog closes, back raises no new prompt and finishes the activity.
        assertSame(latest, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }
}
