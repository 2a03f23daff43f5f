/*
 * Checks the vote prompt counter that MConfig keeps in the VOTEAPP preferences.
 * checkDisplayVoteAppMode returns true on every third call. After setVoteAppDone it stays false,
 * and the stored value is -1.
 */
package com.prisaren.photoeffect.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MConfigTest {

    @Test
    public void voteAppModeEveryThirdCallUntilDone() {
        Context context = RuntimeEnvironment.getApplication();
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            seen.append(MConfig.checkDisplayVoteAppMode(context) ? 'T' : 'f');
        }
        MConfig.setVoteAppDone(context);
        for (int i = 0; i < 3; i++) {
            seen.append(MConfig.checkDisplayVoteAppMode(context) ? 'T' : 'f');
        }
        assertEquals("ffTffTfff", seen.toString());
        assertEquals(-1, context.getSharedPreferences("VOTEAPP", Context.MODE_PRIVATE).getInt("VOTEAPP", 0));
    }
}
