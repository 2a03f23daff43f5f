/*
 * Robolectric tests drive FirstActivity through its camera and gallery buttons, settings popup,
 * back key and vote dialog. They check which activity or intent starts, which toast shows, and
 * what ends up in shared preferences. The helpers share state only through the "VOTE" and "COUNT"
 * preference files: store seeds them before open builds a fresh activity, and count reads the
 * counter back after an action. Started intents come off the activity's queue one at a time, so
 * each check takes the intent the preceding click produced. A table test fixes, for each vote
 * state, feeling and counter, whether a back press quits or shows the dialog.
 */
package com.prisaren.photoeffect.uis.activities;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupMenu;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.prisaren.photoeffect.Phone;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.fragment.DialogFragmentVoteHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    /**
     * Short aliases for the result codes put into the grant arrays passed to
     * onRequestPermissionsResult.
     */
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * setup() runs create, start and resume, so views and click listeners exist before a test
     * clicks. Each call builds a new instance, which reads the preferences as they are at that
     * moment.
     */
    private static FirstActivity open() {
        return Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    /**
     * These are the same private preference files the activity reads, so values written here reach
     * the next activity that is built.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * commit() writes synchronously, so the values are in place before open() builds the activity.
     * State and feeling go to "VOTE", and the counter goes to "COUNT" as a string.
     */
    private static void store(String state, String feel, String count) {
        prefs("VOTE").edit().putString("STATE", state).putString("KEY_VOTE", feel).commit();
        prefs("COUNT").edit().putString("KEY", count).commit();
    }

    /**
     * Returns null if the counter was never written.
     */
    private static String count() {
        return prefs("COUNT").getString("KEY", null);
    }

    /**
     * The main looper is idled first because the dialog fragment is added by a queued transaction;
     * without the idle, the fragment list would not yet hold it. Only a fragment whose dialog is
     * showing counts, so a dismissed dialog gives null.
     */
    private static DialogFragmentVoteHome voteDialog(FirstActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragmentVoteHome && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragmentVoteHome) f;
            }
        }
        return null;
    }

    /**
     * Takes the next started intent off the queue. It gives null when nothing started or when the
     * intent has no component (an implicit intent); otherwise it loads the class so it can be
     * compared with class literals.
     */
    private static Class<?> started(FirstActivity activity) throws ClassNotFoundException {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
    }

    // With both permissions the camera and gallery buttons open their screens
    @Test
    public void cameraAndGalleryOpenWithPermissions() throws Exception {
        // Permissions are granted before the activity is built, so the checks made at click time
        // already see them.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FirstActivity activity = open();
        activity.findViewById(R.id.imgActionCamera).performClick();
        assertEquals(TakePhotoActivity.class, started(activity));
        activity.findViewById(R.id.imgActionGallery).performClick();
        assertEquals(ChoosePhotoActivity.class, started(activity));
    }

    // Without permissions the buttons ask; a grant opens the screen, a refusal (even of one) shows the toast
    @Test
    public void buttonsAskForPermissionsAndRefusalToasts() throws Exception {
        FirstActivity activity = open();
        activity.findViewById(R.id.imgActionCamera).performClick();
        // Without permission the click only requests permissions and starts nothing.
        assertNull(started(activity));
        assertEquals(FirstActivity.REQUEST_CAMERA, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));
        // Simulates the user's answer. With both granted, the pending camera action goes on to
        // TakePhotoActivity.
        activity.onRequestPermissionsResult(FirstActivity.REQUEST_CAMERA, asked, new int[]{GRANTED, GRANTED});
        assertEquals(TakePhotoActivity.class, started(activity));
        activity.onRequestPermissionsResult(FirstActivity.REQUEST_CAMERA, asked, new int[]{DENIED, DENIED});
        assertNull(started(activity));
        assertEquals("Need acess external and camera to use camera and gallery", ShadowToast.getTextOfLatestToast());

        // Clears the earlier toast, so the later toast assertion cannot pass on the camera
        // refusal's text.
        ShadowToast.reset();
        activity.findViewById(R.id.imgActionGallery).performClick();
        assertEquals(FirstActivity.REQUEST_GALLERY, shadowOf(activity).getLastRequestedPermission().requestCode);
        asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));
        // One denial out of two is enough to block the gallery and show the toast.
        activity.onRequestPermissionsResult(FirstActivity.REQUEST_GALLERY, asked, new int[]{GRANTED, DENIED});
        assertNull(started(activity));
        assertEquals("Need acess external and camera to use camera and gallery", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(FirstActivity.REQUEST_GALLERY, asked, new int[]{GRANTED, GRANTED});
        assertEquals(ChoosePhotoActivity.class, started(activity));
    }

    // The settings popup offers Rate (store), Share (chooser) and Version (toast)
    @Test
    public void settingsPopupRateShareVersion() {
        FirstActivity activity = open();
        activity.findViewById(R.id.imgActionSetting).performClick();
        // The click builds a popup menu; the shadow hands back the most recent one so its items
        // can be invoked directly.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        assertEquals("Rate", popup.getMenu().getItem(0).getTitle());

        // performIdentifierAction runs the item listener as a tap on that item would.
        popup.getMenu().performIdentifierAction(R.id.itemRate, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.prisaren.photoeffect&hl=vi", rate.getDataString());

        popup.getMenu().performIdentifierAction(R.id.itemShare, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        String link = share.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("com.prisaren.photoeffect", Uri.parse(link.substring(link.indexOf("https://"))).getQueryParameter("id"));

        popup.getMenu().performIdentifierAction(R.id.itemVersion, 0);
        assertEquals("Version 1.0", ShadowToast.getTextOfLatestToast());
    }

    // With no store app, Rate opens the store's web page for this app
    @Test
    public void rateWithoutStoreAppOpensWebListing() {
        // With activity checking on, starting an intent that nothing resolves fails. The only
        // registered resolver is a browser for https VIEW intents, so the market: intent cannot
        // start and the intent the test sees is the web one.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        FirstActivity activity = open();
        activity.findViewById(R.id.imgActionSetting).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.itemRate, 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("play.google.com", web.getData().getHost());
        assertEquals("com.prisaren.photoeffect", web.getData().getQueryParameter("id"));
    }

    // With no vote yet, the back press at count 2 shows the vote dialog; Quit steps the count and quits
    @Test
    public void backShowsVoteDialogAndQuitLeaves() {
        // No vote and counter 2 is a dialog row in the table below.
        store("No", "Good", "2");
        FirstActivity activity = open();
        activity.onBackPressed();
        DialogFragmentVoteHome dialog = voteDialog(activity);
        assertNotNull(dialog);
        assertFalse(activity.isFinishing());
        // The toast shows even though the dialog is also on screen.
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        dialog.getDialog().findViewById(R.id.btnQuit).performClick();
        // Quit steps the counter from 2 to 3 before finishing.
        assertEquals("3", count());
        assertTrue(activity.isFinishing());
    }

    // Back key rules: state/feel/count -> quits or shows the dialog, and the count stored afterwards
    @Test
    public void backKeyCounterAndVoteStateRules() {
        // Columns are stored state, feeling, stored counter, expected outcome and counter
        // afterwards. For example, {"No","Good","6"} quits and wraps the counter to "0", and
        // dialog rows leave the counter as it was (2 stays 2). {"Yes","Good","4"} quits without
        // changing the counter, while {"Yes","Sad","6"} still shows the dialog.
        String[][] cases = {
                {"No", "Good", "0", "quit", "1"}, {"No", "Good", "1", "quit", "2"}, {"No", "Good", "2", "dialog", "2"},
                {"No", "Good", "3", "quit", "4"}, {"No", "Good", "4", "dialog", "4"}, {"No", "Good", "5", "quit", "6"},
                {"No", "Good", "6", "quit", "0"}, {"Yes", "Good", "4", "quit", "4"}, {"Yes", "Sad", "5", "quit", "6"},
                {"Yes", "Sad", "6", "dialog", "6"}};
        for (String[] c : cases) {
            store(c[0], c[1], c[2]);
            FirstActivity activity = open();
            activity.onBackPressed();
            // The row text prefixes every assertion message, so a failure names its case.
            String at = Arrays.toString(c);
            boolean dialog = voteDialog(activity) != null;
            assertEquals(at, c[3].equals("dialog"), dialog);
            // The activity must be finishing exactly when no dialog was shown.
            assertEquals(at, !dialog, activity.isFinishing());
            assertEquals(at, c[4], count());
            if (dialog) {
                // A second press while the dialog is up must quit.
                activity.onBackPressed();
                assertTrue(at + " second press quits", activity.isFinishing());
            }
        }
    }

    // DialogFragmentVoteHome: cancel closes it and steps the count; a vote marks the state Yes with its feeling
    @Test
    @Config(shadows = Phone.NativeHeap.class)
    public void voteDialogCancelAndVoteUpdateState() {
        store("No", "Good", "2");
        FirstActivity activity = open();
        activity.onBackPressed();
        // Cancel dismisses the dialog without finishing and steps the counter from 2 to 3.
        voteDialog(activity).getDialog().findViewById(R.id.imgCancel).performClick();
        assertNull(voteDialog(activity));
        assertFalse(activity.isFinishing());
        assertEquals("3", count());

        store("No", "Good", "4");
        activity = open();
        activity.onBackPressed();
        DialogFragmentVoteHome dialog = voteDialog(activity);
        // The second star records the feeling "Sad". The vote then opens a chooser around a mailto
        // intent and moves the counter from 4 to 5.
        dialog.getDialog().findViewById(R.id.imgStar2).performClick();
        dialog.getDialog().findViewById(R.id.btnVote).performClick();
        assertNull(voteDialog(activity));
        assertEquals("Yes", prefs("VOTE").getString("STATE", null));
        assertEquals("Sad", prefs("VOTE").getString("KEY_VOTE", null));
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, email.getAction());
        assertEquals("mailto", ((Intent) email.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getScheme());
        assertEquals("5", count());

        store("No", "Good", "2");
        activity = open();
        activity.onBackPressed();
        // Voting without picking a star keeps the feeling "Good" and opens the store through the
        // market: URI.
        voteDialog(activity).getDialog().findViewById(R.id.btnVote).performClick();
        assertEquals("Good", prefs("VOTE").getString("KEY_VOTE", null));
        assertEquals("market://details?id=com.prisaren.photoeffect&hl=vi", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
