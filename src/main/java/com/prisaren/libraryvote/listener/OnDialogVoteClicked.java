/*
 * Declares a single callback that receives a vote state as a string.
 */
package com.prisaren.libraryvote.listener;

public interface OnDialogVoteClicked {
    void onDialogVoteClick(String state);

}
