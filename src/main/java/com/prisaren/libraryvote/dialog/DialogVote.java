/*
 * Shows a rating dialog over an Activity where the user picks one to five stars, and it swaps a
 * mood image and the vote button's look to match each pick. On the vote button the pick is routed:
 * four or five stars open the app's store page, and one to three open an email draft carrying
 * memory and version details. The choice and a visit counter are kept in two SharedPreferences
 * files, "VOTE" and "COUNT". onCreate must run before any click, since it binds the views,
 * listeners, lists and animations. After that, onClick drives all state, using loadStar to repaint
 * the stars and sendEmail to build the feedback mail.
 */
package com.prisaren.libraryvote.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.prisaren.libraryvote.R;
import com.prisaren.libraryvote.listener.OnDialogVoteClicked;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog is its own click listener, so every tappable view is told apart by id inside onClick.
 */
public class DialogVote extends Dialog implements View.OnClickListener {

    private Button btnVote;
    private ImageView imgStar1, imgStar2, imgStar3, imgStar4, imgStar5, imgCancel, imgStateGood, imgStateNormal, imgStateSad, imgStateSoSad;
    /**
     * The Activity is used for preferences, the window manager's display size, starting other
     * activities, string resources and Glide loads.
     */
    private Activity context;
    private String packageName;
    /**
     * countStar holds the current pick and is reset to 5 in onCreate; count is scratch space for
     * bumping the stored counter.
     */
    private int countStar, count;
    private Button btnQuit;
    /**
     * preferences is the "COUNT" file holding the counter under "KEY"; preferencesVote is the
     * "VOTE" file holding "KEY_VOTE" and "STATE".
     */
    private SharedPreferences preferences, preferencesVote;
    private String countString, state;
    /**
     * Both lists are cleared and refilled on every star tap, so the first n stars go in
     * imgListVote and the rest go in imgListNoVote.
     */
    private List<ImageView> imgListVote, imgListNoVote;
    private TextView txtThanks;
    private CardView linearAd;
    private LinearLayout linearUnline;
    private String feel;
    private Animation animationFadeIn, animationRightToLeft, animationTopToBot;
    private OnDialogVoteClicked onDialogVoteClicked;

    /**
     * packageName is used for the store link and the email subject, and onDialogVoteClicked
     * receives "exit" from the cancel image and "quit" from the quit button.
     */
    public DialogVote(Activity context, String packageName, OnDialogVoteClicked onDialogVoteClicked) {
        super(context);
        this.packageName = packageName;
        this.context = context;
        this.onDialogVoteClicked = onDialogVoteClicked;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or Android throws; the
        // transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(R.layout.dialog_vote_library);
        preferences = context.getSharedPreferences("COUNT", Context.MODE_PRIVATE);
        preferencesVote = context.getSharedPreferences("VOTE", Context.MODE_PRIVATE);
        // If nothing has been saved yet, this falls back to "good"; the vote button later writes
        // "Good" or "Sad" with a capital letter.
        feel = preferencesVote.getString("KEY_VOTE", "good");
        imgStar1 = findViewById(R.id.imgStar1);
        imgStar2 = findViewById(R.id.imgStar2);
        imgStar3 = findViewById(R.id.imgStar3);
        imgStar4 = findViewById(R.id.imgStar4);
        imgStar5 = findViewById(R.id.imgStar5);
        imgCancel = findViewById(R.id.imgCancel);
        imgStateGood = findViewById(R.id.imgStateGood);
        btnVote = findViewById(R.id.btnVote);
        imgStateNormal = findViewById(R.id.imgStateNormal);
        imgStateSad = findViewById(R.id.imgStateSad);
        imgStateSoSad = findViewById(R.id.imgStateSoSad);
        txtThanks = findViewById(R.id.txtThank);
        linearAd = findViewById(R.id.linearAd);
        linearUnline = findViewById(R.id.linearUnline);
        btnQuit = findViewById(R.id.btnQuit);

        btnQuit.setOnClickListener(this);
        imgStar1.setOnClickListener(this);
        imgStar2.setOnClickListener(this);
        imgStar3.setOnClickListener(this);
        imgStar4.setOnClickListener(this);
        imgStar5.setOnClickListener(this);
        imgCancel.setOnClickListener(this);
        btnVote.setOnClickListener(this);

        imgListVote = new ArrayList<>();
        imgListNoVote = new ArrayList<>();
        // Starting at 5 means pressing vote without touching a star counts as five stars and goes
        // to the store.
        countStar = 5;
        animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.anim_fade_in);
        animationFadeIn.setDuration(380);
        animationRightToLeft = AnimationUtils.loadAnimation(context, R.anim.animation_right_to_left);
        animationRightToLeft.setDuration(380);
        animationTopToBot = AnimationUtils.loadAnimation(context, R.anim.animation_new);
        animationTopToBot.setDuration(380);


        // The size is in pixels; it feeds the card sizing below.
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final int width = size.x;
        final int height = size.y;

        // Posted so it runs after the first layout pass, when layout params exist; for a 1080x1920
        // display the card becomes 810 by 1152.
        linearAd.post(new Runnable() {
            @Override
            public void run() {
                linearAd.getLayoutParams().width = width*3/4;
                linearAd.getLayoutParams().height = height*3/5;
                linearAd.requestLayout();
            }
        });

        // Waits until txtThanks has been measured, then gives linearUnline the same width so it
        // spans exactly under the text.
        txtThanks.post(new Runnable() {
            @Override
            public void run() {
                linearUnline.getLayoutParams().width = txtThanks.getWidth();
                linearUnline.requestLayout();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Order matters here: the optional listener gets the star count first, "STATE" is saved as
        // "Yes", and only then is the user sent to the store or to email.
        if (v.getId() == R.id.btnVote) {
            if (mOnVoteAppFinishedListener != null) {
                mOnVoteAppFinishedListener.onVoteAppFinished(countStar);
            }
            Log.e("VOTE STAR", "countStar = " + countStar);
            preferencesVote.edit().putString("STATE", "Yes").commit();
            // Four or five stars try the market: scheme first; if no app handles it, the https
            // store page is opened instead.
            if (countStar == 5 || countStar == 4) {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    context.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }

                preferencesVote.edit().putString("KEY_VOTE", "Good").commit();
            } else {
                preferencesVote.edit().putString("KEY_VOTE", "Sad").commit();
                sendEmail();
            }
            // Dismissing stops the dialog, so onStop also advances the "COUNT" counter after a
            // vote.
            dismiss();
        } else if (v.getId() == R.id.imgCancel) {
            // The caller is told "exit" before the dialog closes.
            onDialogVoteClicked.onDialogVoteClick("exit");
            dismiss();
        } else if (v.getId() == R.id.imgStar1) {
            countStar = 1;
            Glide.with(context).load(R.drawable.ic_star_1_01).into(imgStar1);
            if (imgStateSoSad.getVisibility() != View.VISIBLE) {
                imgStateGood.setVisibility(View.GONE);
                imgStateNormal.setVisibility(View.GONE);
                imgStateSad.setVisibility(View.GONE);
                imgStateSoSad.setVisibility(View.VISIBLE);
                imgStateSoSad.setAnimation(animationFadeIn);
            }
            // Without clearing, stars from an earlier tap would stay in the lists and be painted
            // twice with clashing images.
            imgListVote.clear();
            imgListNoVote.clear();
            imgListVote.add(imgStar1);
            imgListNoVote.add(imgStar2);
            imgListNoVote.add(imgStar3);
            imgListNoVote.add(imgStar4);
            imgListNoVote.add(imgStar5);
            loadStar(imgListVote, 1, imgListNoVote);
            // Picks of three or fewer get the sad button style and "tell me" text, matching the
            // email path taken on vote.
            btnVote.setBackgroundResource(R.drawable.bg_btn_vote_sad);
            btnVote.setText(context.getString(R.string.textBtnTellMe));
        } else if (v.getId() == R.id.imgStar2) {
            countStar = 2;
            if (imgStateSoSad.getVisibility() != View.VISIBLE) {
                imgStateGood.setVisibility(View.GONE);
                imgStateNormal.setVisibility(View.GONE);
                imgStateSad.setVisibility(View.GONE);
                imgStateSoSad.setVisibility(View.VISIBLE);
                imgStateSoSad.setAnimation(animationFadeIn);
            }
            imgListVote.clear();
            imgListNoVote.clear();
            imgListVote.add(imgStar1);
            imgListVote.add(imgStar2);
            imgListNoVote.add(imgStar3);
            imgListNoVote.add(imgStar4);
            imgListNoVote.add(imgStar5);
            loadStar(imgListVote, 2, imgListNoVote);
            btnVote.setBackgroundResource(R.drawable.bg_btn_vote_sad);
            btnVote.setText(context.getString(R.string.textBtnTellMe));
        } else if (v.getId() == R.id.imgStar3) {
            countStar = 3;
            if (imgStateSad.getVisibility() != View.VISIBLE) {
                imgStateGood.setVisibility(View.GONE);
                imgStateNormal.setVisibility(View.GONE);
                imgStateSad.setVisibility(View.VISIBLE);
                imgStateSoSad.setVisibility(View.GONE);
                imgStateSad.startAnimation(animationFadeIn);
            }
            imgListVote.clear();
            imgListNoVote.clear();
            imgListVote.add(imgStar1);
            imgListVote.add(imgStar2);
            imgListVote.add(imgStar3);
            imgListNoVote.add(imgStar4);
            imgListNoVote.add(imgStar5);
            loadStar(imgListVote, 3, imgListNoVote);
            btnVote.setBackgroundResource(R.drawable.bg_btn_vote_sad);
            btnVote.setText(context.getString(R.string.textBtnTellMe));
        } else if (v.getId() == R.id.imgStar4) {
            countStar = 4;
            if (imgStateNormal.getVisibility() != View.VISIBLE) {
                imgStateGood.setVisibility(View.GONE);
                imgStateNormal.setVisibility(View.VISIBLE);
                imgStateSad.setVisibility(View.GONE);
                imgStateSoSad.setVisibility(View.GONE);
                imgStateNormal.startAnimation(animationRightToLeft);
            }
            imgListVote.clear();
            imgListNoVote.clear();
            imgListVote.add(imgStar1);
            imgListVote.add(imgStar2);
            imgListVote.add(imgStar3);
            imgListVote.add(imgStar4);
            imgListNoVote.add(imgStar5);
            loadStar(imgListVote, 4, imgListNoVote);
            // Four and five stars get the normal vote style and text, matching the store path.
            btnVote.setBackgroundResource(R.drawable.bg_btn_vote);
            btnVote.setText(context.getString(R.string.textBtnVote));
        } else if (v.getId() == R.id.imgStar5) {
            countStar = 5;
            if (imgStateGood.getVisibility() != View.VISIBLE) {
                imgStateGood.setVisibility(View.VISIBLE);
                imgStateNormal.setVisibility(View.GONE);
                imgStateSad.setVisibility(View.GONE);
                imgStateSoSad.setVisibility(View.GONE);
                imgStateGood.startAnimation(animationRightToLeft);
            }
            imgListVote.clear();
            imgListNoVote.clear();
            imgListVote.add(imgStar1);
            imgListVote.add(imgStar2);
            imgListVote.add(imgStar3);
            imgListVote.add(imgStar4);
            imgListVote.add(imgStar5);
            loadStar(imgListVote, 5, imgListNoVote);
            btnVote.setBackgroundResource(R.drawable.bg_btn_vote);
            btnVote.setText(context.getString(R.string.textBtnVote));
        } else if (v.getId() == R.id.btnQuit) {
            countString = preferences.getString("KEY", "0");
            if (countString.equals("6")) {
                countString = "0";
                preferences.edit().putString("KEY", countString).commit();
            } else {
                count = Integer.parseInt(countString);
                count++;
                preferences.edit().putString("KEY", String.valueOf(count)).commit();
            }
            onDialogVoteClicked.onDialogVoteClick("quit");
        }
    }

    /**
     * Builds a feedback email whose body starts with blank lines, leaving room for the user's text
     * above a one-line summary of native heap size, free and used bytes, percent used, app version
     * code and OS release.
     */
    private void sendEmail() {
        long memorySize = Debug.getNativeHeapSize();
        long freeSize = Debug.getNativeHeapFreeSize();
        long usedSize = memorySize - freeSize;
        // Integer division truncates the percentage: a 50,000,000-byte heap with 20,000,000 bytes
        // free gives 30,000,000 used and 60.
        long percentage = ((usedSize * 100 / memorySize));
        // Stays 0 if the package lookup fails, and the email is still sent with that value.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String message = "\n\n\n\n\n\n Memory: " + memorySize +
                "| Free: " + freeSize + "| Used: " + usedSize + "| " + percentage +
                "%" + "| Version Code: " + versionCode + "| OS: " + Build.VERSION.RELEASE;
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps, while the
        // recipient comes from a string resource.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.text_contact_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + packageName);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            // Send mail
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Filled stars use one image for picks up to three and another for four or five, while
     * unfilled stars always use the empty image. For example, count 4 paints four stars with
     * ic_star_5_01 and one with ic_star_0_01.
     */
    private void loadStar(List<ImageView> imgListVote, int count, List<ImageView> imgListNoVote) {
        if (count <= 3) {
            for (ImageView img :
                    imgListVote) {
                Glide.with(context).load(R.drawable.ic_star_1_01).into(img);
            }
            for (ImageView img :
                    imgListNoVote) {
                Glide.with(context).load(R.drawable.ic_star_0_01).into(img);
            }
        } else {
            for (ImageView img :
                    imgListVote) {
                Glide.with(context).load(R.drawable.ic_star_5_01).into(img);
            }
            for (ImageView img :
                    imgListNoVote) {
                Glide.with(context).load(R.drawable.ic_star_0_01).into(img);
            }
        }
    }

    /**
     * Each stop, including every dismiss, advances the "COUNT" counter so it cycles from 0 up to
     * 6: a stored "5" becomes "6", and "6" or higher resets to "0".
     */
    @Override
    public void onStop() {
        super.onStop();

        countString = preferences.getString("KEY", "0");
        if (Integer.parseInt(countString) >= 6) {
            countString = "0";
            preferences.edit().putString("KEY", countString).commit();
        } else {
            count = Integer.parseInt(countString);
            count++;
            preferences.edit().putString("KEY", String.valueOf(count)).commit();
        }
    }

    /**
     * Optional listener; onClick checks it for null, so the vote works without one.
     */
    private OnVoteAppFinishedListener mOnVoteAppFinishedListener;

    public void setOnVoteAppFinishListener(OnVoteAppFinishedListener onVoteAppFinishedListener) {
        mOnVoteAppFinishedListener = onVoteAppFinishedListener;
    }

    /**
     * Notified once per vote-button press with the selected count, before the store or email is
     * opened.
     */
    public interface OnVoteAppFinishedListener {
        /**
         *
         * @param countStarRate
         * number of stars selected when the vote button is pressed
         */
        void onVoteAppFinished(int countStarRate);
    }
}
