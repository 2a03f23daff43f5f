/*
 * Drives VoteAppDialog's two buttons on a bare Robolectric activity and checks what each one does:
 * the store intent it starts, the vote flag read through MConfig.checkDisplayVoteAppMode, and
 * whether the host finishes. The second test makes Robolectric refuse intents that no installed
 * activity can handle, so the store launch fails while Yes must still record the choice.
 */
package com.prisaren.photoeffect.dialog;

import android.app.Activity;
import android.content.Intent;

import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.utils.MConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoteAppDialogTest {

    // Yes opens the store page and ends the vote prompts; No closes the host screen
    @Test
    public void yesOpensStoreAndStopsPromptsNoFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VoteAppDialog dialog = new VoteAppDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.bt_yes).performClick();
        assertFalse(dialog.isShowing());
        // getNextStartedActivity pops the recorded launch, so the later null check sees only what
        // No started.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.prisaren.photoeffect", store.getDataString());
        // Asked three times in a row and false every time, so the choice lasts rather than
        // applying to a single call.
        assertFalse(MConfig.checkDisplayVoteAppMode(activity));
        assertFalse(MConfig.checkDisplayVoteAppMode(activity));
        assertFalse(MConfig.checkDisplayVoteAppMode(activity));
        assertFalse(activity.isFinishing());

        // A new dialog is needed because the first one has been dismissed.
        dialog = new VoteAppDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.bt_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // Yes on a phone without a store app still stops the vote prompts
    @Test
    public void yesWithoutStoreAppStillStopsPrompts() {
        // With checkActivities on, starting an intent that nothing can handle throws, as on a
        // phone without a store app; the click must still return normally.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VoteAppDialog dialog = new VoteAppDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.bt_yes).performClick();
        // Nothing is recorded as started, because the launch was refused.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(MConfig.checkDisplayVoteAppMode(activity));
        assertFalse(MConfig.checkDisplayVoteAppMode(activity));
        assertFalse(MConfig.checkDisplayVoteAppMode(activity));
    }
}
