/*
 * Decides from two SharedPreferences stores whether a vote dialog is due, and wraps showing and
 * cancelling a DialogVote. The counter lives in countPrefs under KEY_COUNT as a decimal string,
 * while the vote state and result are read from votePrefs under KEY_STATE and KEY_VOTE. Each check
 * may step or reset that counter, so calling it has a side effect even when it returns false.
 */
package com.prisaren.libraryvote.utils;

import android.content.SharedPreferences;

import com.prisaren.libraryvote.dialog.DialogVote;

public class VoteConfig {
    public static final String KEY_COUNT = "KEY";
    public static final String KEY_STATE = "STATE";
    public static final String COUNT = "COUNT";
    public static final String STATE = "VOTE";
    public static final String KEY_VOTE = "KEY_VOTE";
    public static final String CONTENT = "quit";

    /**
     * Returns whether the vote dialog should show now. The counter in countPrefs is a string;
     * "No" state shows it on counts 2 and 4, a "Sad" vote shows it once the count reaches 6.
     */
    public static boolean isShowDialogVote(SharedPreferences countPrefs, SharedPreferences votePrefs) {
        boolean isShow = false;
        String count = countPrefs.getString(KEY_COUNT, "0");
        String state = votePrefs.getString(KEY_STATE, "No");
        String vote = votePrefs.getString(KEY_VOTE, "Good");
        if (state.equals("No")) {
            // A missing counter reads as "0". It is written as "1" synchronously with commit and
            // then falls into the "1" branch, so a first check ends with "2" stored and returns
            // false.
            if (count.equals("0")) {
                countPrefs.edit().putString(KEY_COUNT, "1").commit();
                count = "1";
            }
            // Counts 1, 3 and 5 step to the next value, and count 6 wraps back to "0"; none of
            // these show. Any other string leaves the counter untouched and returns false.
            if (count.equals("1")) {
                countPrefs.edit().putString(KEY_COUNT, "2").apply();
            } else if (count.equals("2")) {
                isShow = true;
            } else if (count.equals("3")) {
                countPrefs.edit().putString(KEY_COUNT, "4").apply();
            } else if (count.equals("4")) {
                isShow = true;
            } else if (count.equals("5")) {
                countPrefs.edit().putString(KEY_COUNT, "6").apply();
            } else if (count.equals("6")) {
                countPrefs.edit().putString(KEY_COUNT, "0").apply();
            }
        } else if (state.equals("Yes") && vote.equals("Good")) {

        } else if (state.equals("Yes") && vote.equals("Sad")) {
            // parseInt throws NumberFormatException if the stored counter is not a decimal string.
            // Example: "4" is stored as "5" and the method returns false; from "6" upward it
            // returns true on every call without writing.
            int number = Integer.parseInt(count);
            if (number < 6) {
                number++;
                countPrefs.edit().putString(KEY_COUNT, String.valueOf(number)).apply();
            } else {
                isShow = true;
            }
        }

        return isShow;
    }


    public static void showVote(DialogVote dialogVote) {
        dialogVote.show();
    }

    public static void closeVote(DialogVote dialogVote) {
        dialogVote.cancel();
    }
}
