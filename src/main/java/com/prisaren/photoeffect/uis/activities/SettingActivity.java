/*
 * Settings screen whose rows send an email, share a store link, rate the app, open a Facebook page
 * or call Utils.voteApp. onCreate sets the layout, then initUI finds the views before iniControl
 * wires them to the single onClick dispatcher and fills in the version text. The rating dialog is
 * kept in mVoteDialog so that its quit callback and onDestroy can close it.
 */
package com.prisaren.photoeffect.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisaren.libraryvote.dialog.DialogVote;
import com.prisaren.libraryvote.listener.OnDialogVoteClicked;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.utils.MConfig;

import jalvovo.library.ad.tools.Logger;
import jalvovo.library.ad.tools.Utils;

public class SettingActivity extends Activity implements View.OnClickListener, OnDialogVoteClicked {

    private LinearLayout llEmailUs, llShareWithFriends, llVoteApp, llFacebook, llUpdateApp;
    private ImageView ivAds;
    private TextView tvVersionApp;

    private DialogVote mVoteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cpr_activity_settings);

        initUI();
        // iniControl must follow initUI, because it registers listeners on the fields that initUI
        // assigns.
        iniControl();

    }

    private void initUI() {
        llEmailUs = findViewById(R.id.ll_email_us);
        llShareWithFriends = findViewById(R.id.ll_share_with_friends);
        llVoteApp = findViewById(R.id.ll_vote_app);
        llFacebook = findViewById(R.id.ll_facebook);
        llUpdateApp = findViewById(R.id.ll_version_app);
        tvVersionApp = findViewById(R.id.tv_version);
        ivAds = findViewById(R.id.iv_ads);
    }

    private void iniControl() {
        llEmailUs.setOnClickListener(this);
        llShareWithFriends.setOnClickListener(this);
        llVoteApp.setOnClickListener(this);
        llFacebook.setOnClickListener(this);
        llUpdateApp.setOnClickListener(this);
        // The version text gets this listener too, but onClick has no branch for its id, so taps
        // on it do nothing.
        tvVersionApp.setOnClickListener(this);

        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    getPackageName(), 0);
            // The R.string.version template is filled with versionName; if the package lookup
            // fails, the text keeps its layout value.
            tvVersionApp.setText(String.format(getString(R.string.version), info.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == llEmailUs.getId()) {
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
            // addresses; the app name is the subject.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:support@mailhost.example"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            startActivity(Intent.createChooser(emailIntent, "Send mail to " + getString(R.string.app_name)));
        } else if (v.getId() == llShareWithFriends.getId()) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The shared text ends with the store web link built from this app's own package name.
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "So much fun to edit your photos and pictures. " +
                    "Download this free picture editor now (^O^) : " + "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(intent, "Share app with friends"));
        } else if (v.getId() == llVoteApp.getId()) {
            // Each tap creates a new dialog, replacing any earlier one in mVoteDialog; this
            // activity is also its OnDialogVoteClicked listener.
            mVoteDialog = new DialogVote(this, getPackageName(), this);
            mVoteDialog.setOnVoteAppFinishListener(new DialogVote.OnVoteAppFinishedListener() {
                @Override
                public void onVoteAppFinished(int numberOfStar) {
                    // A rating of 4 or more stars is recorded through MConfig.setVoteAppDone;
                    // lower ratings change nothing here.
                    if (numberOfStar >= 4) {
                        Logger.e("VOTE STAR", "Disable Vote App");
                        MConfig.setVoteAppDone(SettingActivity.this);
                    }
                }
            });
            mVoteDialog.show();
        } else if (v.getId() == llFacebook.getId()) {
            try {
                Uri uri = Uri.parse("fb://page/1000000000000000");
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(facebookIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Facebook application not found", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == llUpdateApp.getId()) {
            Utils.voteApp(this, getPackageName());
        }
    }


    @Override
    public void onDialogVoteClick(String typeButton) {
        // Only the "quit" button closes the dialog from here; mVoteDialog is the one created by
        // the latest vote tap.
        if (typeButton.equals("quit")) {
            mVoteDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed before super.onDestroy().
        if (mVoteDialog != null && mVoteDialog.isShowing()) {
            mVoteDialog.dismiss();
        }
        super.onDestroy();
    }
}
