/*
 * Drives SaveActivity under Robolectric with a real JPEG in the app's photo folder, then checks
 * the details it shows, the share chooser, the return to the editor and the vote dialog. Each test
 * writes saved.jpg first, may seed the COUNT preference, and then calls start, which waits for the
 * asynchronous load to fill the name field. The COUNT and VOTE preferences are the shared state:
 * the tests read what the activity stores there, and a seeded count makes the dialog appear.
 */
package com.prisaren.photoeffect.uis.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisaren.photoeffect.Phone;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.fragment.DialogFragmentVoteHome;
import com.prisaren.photoeffect.utils.MConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    /**
     * Writes a 200 by 120 JPEG named saved.jpg into the folder that MConfig.createFolders returns.
     * The intent passes only the bare name, and the editor path checks show the activity resolves
     * that name inside this folder.
     */
    private File photo() throws Exception {
        return Phone.writePhoto(new File(MConfig.createFolders(), "saved.jpg"), 200, 120);
    }

    /**
     * Starts the activity with the file name and a creation time in milliseconds, passed as a
     * string. It then calls Phone.settle up to 20 times until the name field has text, because the
     * details arrive later. One extra settle lets work queued after the text finish. If the text
     * never appears, the loop just stops and the assertions that follow fail.
     */
    private SaveActivity start(long time) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class)
                .putExtra("path", "saved.jpg").putExtra("timeBitmap", String.valueOf(time));
        SaveActivity activity = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.txtNamePhoto);
        for (int i = 0; i < 20 && name.getText().length() == 0; i++) {
            Phone.settle();
        }
        Phone.settle();
        return activity;
    }

    private SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns the first DialogFragmentVoteHome attached to the activity, or null when none is
     * shown, so tests can assert both presence and absence.
     */
    private Fragment voteDialog(SaveActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragmentVoteHome) {
                return f;
            }
        }
        return null;
    }

    // Name, date and size of the saved photo, share, then back to the editor on the same file; a photo
    // that cannot be read is not shared.
    @Test
    public void showsSavedPhotoSharesAndGoesBackToEditor() throws Exception {
        File file = photo();
        Calendar when = Calendar.getInstance();
        when.set(2024, Calendar.MARCH, 5, 14, 7);
        SaveActivity activity = start(when.getTimeInMillis());

        assertEquals("saved.jpg", ((TextView) activity.findViewById(R.id.txtNamePhoto)).getText().toString());
        // The date comes from the timeBitmap extra: 5 March 2024 at 14:07 is shown as
        // day/month/year, then three spaces, then hours:minutes.
        assertEquals("05/03/2024   14:07", ((TextView) activity.findViewById(R.id.txtDateCreate)).getText().toString());
        String size = ((TextView) activity.findViewById(R.id.txtSizePhoto)).getText().toString();
        // A 200 by 120 JPEG is far under a megabyte, so the size is expected as 0. followed by
        // digits and MB.
        assertTrue(size, size.matches("0\\.\\d+ MB"));
        assertNotNull(((ImageView) activity.findViewById(R.id.imageViewPhotoSave)).getDrawable());
        // The first start sets the save counter to 1, which is below the count that brings up the
        // dialog, so no vote dialog is shown.
        assertEquals("1", prefs("COUNT").getString("KEY", null));
        assertNull(voteDialog(activity));

        activity.findViewById(R.id.imgActionShare).performClick();
        // Share goes through a chooser that wraps an ACTION_SEND intent carrying the photo as
        // EXTRA_STREAM.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Back does more than close: it starts EditPhotoActivity with the full path of the same
        // file and then finishes.
        activity.onBackPressed();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), editor.getStringExtra("pathImage"));
        assertTrue(activity.isFinishing());

        // The same start on a deleted file: the share button shows a toast and starts nothing, so
        // no next started activity is recorded.
        assertTrue(file.delete());
        SaveActivity missing = start(when.getTimeInMillis());
        missing.findViewById(R.id.imgActionShare).performClick();
        assertEquals("Photo is not loaded", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(missing).getNextStartedActivity());
    }

    // The sixth save shows the vote dialog; a vote opens the store and is stored, with no cast error.
    @Test
    public void sixthSaveShowsVoteDialogAndVoteOpensStore() throws Exception {
        photo();
        // The counter is stored as a string. commit, unlike apply, writes synchronously, so the
        // value is in place before the activity reads it.
        prefs("COUNT").edit().putString("KEY", "6").commit();
        SaveActivity activity = start(System.currentTimeMillis());

        Fragment dialog = voteDialog(activity);
        assertNotNull(dialog);
        // Settling after the click lets queued work finish before the store intent and the VOTE
        // preferences are read.
        dialog.getView().findViewById(R.id.btnVote).performClick();
        Phone.settle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://details?id=com.prisaren.photoeffect"));
        assertEquals("Yes", prefs("VOTE").getString("STATE", null));
        assertEquals("Good", prefs("VOTE").getString("KEY_VOTE", null));
        // After a vote the dialog is expected to be gone from the fragment manager.
        assertNull(voteDialog(activity));
    }

    // Rule: past six saves the dialog shows too; its quit key tells SaveActivity, which leaves for the editor.
    @Test
    public void pastSixSavesDialogQuitGoesToEditor() throws Exception {
        File file = photo();
        prefs("COUNT").edit().putString("KEY", "7").commit();
        SaveActivity activity = start(System.currentTimeMillis());

        Fragment dialog = voteDialog(activity);
        assertNotNull(dialog);
        // Unlike the vote button, quit needs no settle: the editor intent with the same absolute
        // path is already recorded and the activity is finishing.
        dialog.getView().findViewById(R.id.btnQuit).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), editor.getStringExtra("pathImage"));
        assertTrue(activity.isFinishing());
    }
}
