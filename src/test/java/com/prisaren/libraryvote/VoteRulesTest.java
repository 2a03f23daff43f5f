/*
 * Checks when the vote library shows its prompt and how it steps the stored counter, then drives
 * DialogVote's quit and cancel buttons. Each check seeds a counter file and a state/vote file,
 * calls VoteConfig.isShowDialogVote with both, and reads the counter back.
 */
package com.prisaren.libraryvote;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.prisaren.libraryvote.dialog.DialogVote;
import com.prisaren.libraryvote.utils.VoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VoteRulesTest {

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // state, vote, stored count -> shown, count afterwards
    private static void check(String state, String vote, String count, boolean shown, String after) {
        SharedPreferences p = prefs(VoteConfig.COUNT);
        SharedPreferences p1 = prefs(VoteConfig.STATE);
        // commit rather than apply, so both writes are done before the rule reads them.
        p.edit().putString(VoteConfig.KEY_COUNT, count).commit();
        p1.edit().putString(VoteConfig.KEY_STATE, state).putString(VoteConfig.KEY_VOTE, vote).commit();
        String at = state + "/" + vote + "/" + count;
        // The rule answers and may also rewrite the counter, so the value checked afterwards can
        // differ from the one seeded.
        assertEquals(at, shown, VoteConfig.isShowDialogVote(p, p1));
        assertEquals(at, after, p.getString(VoteConfig.KEY_COUNT, null));
    }

    @Test
    public void isShowDialogVoteFollowsStateAndCounter() {
        // With state "No", an odd or zero counter climbs to the next even value without a prompt,
        // 2 and 4 prompt and stay, and 6 wraps to 0 without a prompt. For example, 3 becomes 4,
        // and 4 stays 4 and shows the prompt.
        check("No", "Good", "0", false, "2");
        check("No", "Good", "1", false, "2");
        check("No", "Good", "2", true, "2");
        check("No", "Good", "3", false, "4");
        check("No", "Good", "4", true, "4");
        check("No", "Good", "5", false, "6");
        check("No", "Good", "6", false, "0");
        // With state "Yes", Good leaves 6 alone and never prompts; Sad still steps 5 to 6 and
        // prompts at 6.
        check("Yes", "Good", "6", false, "6");
        check("Yes", "Sad", "5", false, "6");
        check("Yes", "Sad", "6", true, "6");
    }

    // DialogVote: quit steps the counter and tells the host; closing (stop) steps it again and resets it from 6
    @Test
    public void dialogVoteQuitAndStopCounters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The counter is seeded at 5 so that quit lands on 6, the value that closing resets.
        SharedPreferences p = prefs("COUNT");
        final List<String> said = new ArrayList<>();
        p.edit().putString("KEY", "5").commit();
        // Records each state the dialog reports, in order, so the last assertion checks both the
        // words and their order.
        DialogVote dialog = new DialogVote(activity, "com.prisaren.photoeffect", new com.prisaren.libraryvote.listener.OnDialogVoteClicked() {
            @Override
            public void onDialogVoteClick(String state) {
                said.add(state);
            }
        });
        dialog.show();
        dialog.findViewById(R.id.btnQuit).performClick();
        assertEquals("6", p.getString("KEY", null));
        assertTrue(dialog.isShowing());
        // After cancel the counter reads 0, not 7, so from 6 it was reset rather than stepped.
        dialog.findViewById(R.id.imgCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("0", p.getString("KEY", null));
        assertEquals("[quit, exit]", said.toString());
    }
}
