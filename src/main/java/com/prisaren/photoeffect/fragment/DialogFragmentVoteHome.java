/*
 * Shows a five-star rating dialog. Tapping a star fills that many stars, swaps the face image and
 * the vote button background, and remembers the chosen count. The vote button then sends 4–5 stars
 * to the store listing and 1–3 stars to an email feedback draft, and saves the outcome in a
 * preferences file. The host context must implement OnClickedDialogFragment, because onAttach
 * casts it and the close and quit taps report "exit" or "quit" through it. A second preferences
 * file holds a string counter that both the quit button and every onStop advance, wrapping back to
 * "0".
 */
package com.prisaren.photoeffect.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.interfaceAll.OnClickedDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener for the five stars, the close image, the vote button and
 * the quit button, so every tap goes through onClick. The taps share state through countStar and
 * the two star lists.
 */
public class DialogFragmentVoteHome extends DialogFragment implements View.OnClickListener {
    private OnClickedDialogFragment onClickedDialogFragment;
    private ImageView imgStar1, imgStar2,//
            imgStar3, imgStar4, imgStar5,//
            imgStateGood, imgCancel;
    private Animation animationFadeIn, animationRightToLeft, animationTopToBot;
    /**
     * Rebuilt on every star tap: imgListVote holds the stars to draw filled and imgListNoVote
     * those to draw empty, and both are handed to loadStar.
     */
    private List<ImageView> imgListVote, imgListNoVote;
    /**
     * Star count the vote button acts on; onCreateView sets it to 5, so voting without tapping any
     * star takes the store path.
     */
    private int countStar;
    private Button btnVote, btnQuit;
    private String feel, countString;
    private ImageView imgStateNormal, imgStateSad, imgStateSoSad;
    private SharedPreferences preferences;
    /**
     * Name of the preferences file that holds the counter; KEY_COUNT is its key, and the value is
     * stored as a decimal string rather than an int.
     */
    private String COUNT = "COUNT";
    private String KEY_COUNT = "KEY";
    private int count;
    /**
     * Name of the preferences file for vote data: KEY_STATE is set to "Yes" once the vote button
     * is pressed, and KEY_VOTE gets "Good" or "Sad".
     */
    private String STATE = "VOTE";
    private String KEY_STATE = "STATE";
    private String KEY_VOTE = "KEY_VOTE";
    private String state;
    private SharedPreferences preferencesVote;
    private TextView txtThanks;
    private CardView linearAd;
    private LinearLayout linearUnline;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is only taken from the context when none is set yet; a context that does
        // not implement OnClickedDialogFragment makes this cast throw ClassCastException.
        if (onClickedDialogFragment == null) {
            onClickedDialogFragment = (OnClickedDialogFragment) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_vote_home, container, false);
        // The window is null when the fragment is embedded rather than shown as a dialog.
        // requestWindowFeature has to run before the dialog content is set, and the transparent
        // background lets only the layout's own card shape show.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        preferences = getActivity().getSharedPreferences(COUNT, Context.MODE_PRIVATE);
        preferencesVote = getActivity().getSharedPreferences(STATE, Context.MODE_PRIVATE);
        // Reads the last stored vote, defaulting to "good" when nothing has been saved yet.
        feel = preferencesVote.getString(KEY_VOTE, "good");
        imgStar1 = (ImageView) view.findViewById(R.id.imgStar1);
        imgStar2 = (ImageView) view.findViewById(R.id.imgStar2);
        imgStar3 = (ImageView) view.findViewById(R.id.imgStar3);
        imgStar4 = (ImageView) view.findViewById(R.id.imgStar4);
        imgStar5 = (ImageView) view.findViewById(R.id.imgStar5);
        imgCancel = (ImageView) view.findViewById(R.id.imgCancel);
        imgStateGood = (ImageView) view.findViewById(R.id.imgStateGood);
        btnVote = (Button) view.findViewById(R.id.btnVote);
        imgStateNormal = (ImageView) view.findViewById(R.id.imgStateNormal);
        imgStateSad = (ImageView) view.findViewById(R.id.imgStateSad);
        imgStateSoSad = (ImageView) view.findViewById(R.id.imgStateSoSad);
        txtThanks = (TextView) view.findViewById(R.id.txtThank);
        linearAd = (CardView) view.findViewById(R.id.linearAd);
        linearUnline = (LinearLayout) view.findViewById(R.id.linearUnline);
        btnQuit = (Button) view.findViewById(R.id.btnQuit);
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
        countStar = 5;
        animationFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fade_in);
        // Each animation's duration is forced to 380 ms, overriding whatever the animation
        // resource declares.
        animationFadeIn.setDuration(380);

        animationRightToLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_right_to_left);
        animationRightToLeft.setDuration(380);

        animationTopToBot = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_new);
        animationTopToBot.setDuration(380);

        // Screen size is read once here; width and height are effectively final, so the Runnable
        // below can capture them.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Posting defers the resize until the card is attached and has layout params. For example,
        // a 1080×1920 screen gives a card 810 wide (1080*3/4) and 1152 high (1920*3/5), using
        // integer division.
        linearAd.post(new Runnable() {
            @Override
            public void run() {
                linearAd.getLayoutParams().width = width * 3 / 4;
                linearAd.getLayoutParams().height = height * 3 / 5;
                linearAd.requestLayout();
            }
        });

        // The text width is only known after layout, so this runs posted, then makes linearUnline
        // exactly as wide as the thank-you text.
        txtThanks.post(new Runnable() {
            @Override
            public void run() {
                linearUnline.getLayoutParams().width = txtThanks.getWidth();
                linearUnline.requestLayout();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Close reports "exit" to the host before dismissing; the listener must already be set
            // by onAttach.
            case R.id.imgCancel:
                onClickedDialogFragment.onClickedFragmentListener("exit");
                dismiss();
                break;
            case R.id.imgStar1:
                countStar = 1;
                Glide.with(getActivity()).load(R.drawable.ic_star_1_01).into(imgStar1);
                // The face is swapped and faded in only when it is not already shown, so going
                // from 1 star to 2 keeps the same face with no new animation.
                if (imgStateSoSad.getVisibility() != View.VISIBLE) {
                    imgStateGood.setVisibility(View.GONE);
                    imgStateNormal.setVisibility(View.GONE);
                    imgStateSad.setVisibility(View.GONE);
                    imgStateSoSad.setVisibility(View.VISIBLE);
                    imgStateSoSad.setAnimation(animationFadeIn);
                }
                // Both lists are cleared first so stars from an earlier selection do not pile up;
                // each case then splits all five stars between them.
                imgListVote.clear();
                imgListNoVote.clear();
                imgListVote.add(imgStar1);
                imgListNoVote.add(imgStar2);
                imgListNoVote.add(imgStar3);
                imgListNoVote.add(imgStar4);
                imgListNoVote.add(imgStar5);
                loadStar(imgListVote, 1, imgListNoVote);
                // One to three stars use the sad button background, four and five use the normal
                // one.
                btnVote.setBackgroundResource(R.drawable.bg_btn_vote_sad);
                break;
            case R.id.imgStar2:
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
                break;
            case R.id.imgStar3:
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
                break;
            case R.id.imgStar4:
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
                btnVote.setBackgroundResource(R.drawable.bg_btn_vote);
                break;
            case R.id.imgStar5:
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
                break;
            case R.id.btnVote:
                // Recorded before the branch, so both the store path and the email path mark the
                // vote as done.
                preferencesVote.edit().putString(KEY_STATE, "Yes").commit();
                // Only 4 or 5 stars lead to the store; any lower count, including 1, goes to the
                // email draft.
                if (countStar == 5 || countStar == 4) {
                    Uri uri = Uri.parse("market://details?id=com.prisaren.photoeffect&hl=vi");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // The store opens in a separate task and document, and NO_HISTORY keeps it off
                    // the back stack once the user leaves it.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    // The market: scheme needs an installed store app; without one this throws
                    // ActivityNotFoundException and the web page is opened instead. That second
                    // call is not guarded.
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.prisaren.photoeffect&hl=vi")));
                    }

                    preferencesVote.edit().putString(KEY_VOTE, "Good").commit();
                } else {
                    preferencesVote.edit().putString(KEY_VOTE, "Sad").commit();
                    sendEmail();
                }
                // Dismissed after either branch, once the store or email intent has been started.
                dismiss();
                break;
            case R.id.btnQuit:
                // The stored value is a string counter; at exactly "6" it is reset to "0"
                // instead of being incremented.
                countString = preferences.getString(KEY_COUNT, "0");
                // Example: a stored "3" is parsed, raised to 4 and saved as "4", while a stored
                // "6" becomes "0", so the value cycles 0 through 6.
                if (countString.equals("6")) {
                    countString = "0";
                    preferences.edit().putString(KEY_COUNT, countString).commit();
                } else {
                    count = Integer.parseInt(countString);
                    count = count + 1;
                    preferences.edit().putString(KEY_COUNT, String.valueOf(count)).commit();
                }
                // Quit only notifies the host and leaves the dialog open; closing it is up to the
                // listener.
                onClickedDialogFragment.onClickedFragmentListener("quit");

                break;
        }
    }

    private void sendEmail() {
        // Uses native heap figures, not the Java heap. For example, a size of 40,000,000 with
        // 10,000,000 free gives 30,000,000 used and a ratio of 75, computed as
        // 30,000,000*100/40,000,000 in long arithmetic.
        long maxMemory = Debug.getNativeHeapSize();
        long freeMemory = Debug.getNativeHeapFreeSize();
        long consume = maxMemory - freeMemory;
        long ratio = consume * 100 / maxMemory;

        // The leading blank lines leave room for the user's own text above the device info block.
        String report = "\n\n\n\n\n" +
                "Device Info:" + '\n' +
                " Memory: " + maxMemory + " Free: " +
                freeMemory + " Used: " + consume + " | " + ratio + "%";

        // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email, and the
        // chooser lets the user pick one.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@mail.example", null));
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Magic Camera Selfie 1.2.2");
        email.putExtra(Intent.EXTRA_TEXT, report);
        try {
            startActivity(Intent.createChooser(email, "Send email..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity(),
                    "There are no email clients installed.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Star count picks the icon: 3 or fewer fill the selected stars with ic_star_1_01, and 4 or 5
     * use ic_star_5_01. Unselected stars always get ic_star_0_01. For example, star 4 gives four
     * ic_star_5_01 images and one ic_star_0_01. Each load goes through Glide bound to the
     * activity.
     */
    private void loadStar(List<ImageView> imgListVote, int star, List<ImageView> imgListNoVote) {
        if (star <= 3) {
            for (ImageView imageView : imgListVote) {
                Glide.with(getActivity()).load(R.drawable.ic_star_1_01).into(imageView);
            }
            for (ImageView imageView : imgListNoVote) {
                Glide.with(getActivity()).load(R.drawable.ic_star_0_01).into(imageView);
            }
        } else {
            for (ImageView imageView : imgListVote) {
                Glide.with(getActivity()).load(R.drawable.ic_star_5_01).into(imageView);
            }
            for (ImageView imageView : imgListNoVote) {
                Glide.with(getActivity()).load(R.drawable.ic_star_0_01).into(imageView);
            }
        }
    }

    /**
     * Runs whenever the dialog stops, including after dismiss and when the app goes to the
     * background. A quit tap followed by the dialog stopping therefore advances the same counter
     * twice.
     */
    @Override
    public void onStop() {
        super.onStop();
        countString = preferences.getString(KEY_COUNT, "0");
        // Example: "5" becomes "6", and "6" or any higher value such as "7" becomes "0". Parsing
        // happens before the check, so the stored string must be an integer here.
        int storedCount = Integer.parseInt(countString);
        // A value of 6 or more is reset to "0" instead of incremented; parseInt expects the
        // stored string to be an integer.
        if (storedCount >= 6) {
            countString = "0";
            preferences.edit().putString(KEY_COUNT, countString).commit();
        } else {
            count = Integer.parseInt(countString);
            count = count + 1;
            preferences.edit().putString(KEY_COUNT, String.valueOf(count)).commit();
        }
    }
}
