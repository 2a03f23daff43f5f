/*
 * Home screen with camera, gallery and settings buttons. Camera and gallery clicks go through
 * requestPermission. It opens TakePhotoActivity or ChoosePhotoActivity when both needed
 * permissions are already granted, and otherwise asks for them and continues in
 * onRequestPermissionsResult. Settings opens a popup menu to rate the app, share it, or show a
 * version toast. Back presses update a counter stored as a string in the "COUNT" preferences and
 * read the vote state from the "VOTE" preferences, which together decide whether to finish or show
 * DialogFragmentVoteHome. That dialog answers through onClickedFragmentListener.
 */
package com.prisaren.photoeffect.uis.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.fragment.DialogFragmentVoteHome;
import com.prisaren.photoeffect.interfaceAll.OnClickedDialogFragment;
import com.prisaren.photoeffect.model.ImageStore;
import com.prisaren.photoeffect.uis.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FirstActivity extends BaseActivity implements View.OnClickListener, OnClickedDialogFragment {

    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult
     * to choose the screen to open.
     */
    public static final int REQUEST_CAMERA  = 111;
    public static final int REQUEST_GALLERY =222;

    private ImageView imgActionCamera, imgActionGallery, imgActionSetting;
    private LinearLayout imgAnimation1,imgAnimation2,linearSum, linearSub,linearCamera,linearGallery,linearUnline1,linearUnline2;

    /**
     * preferences holds the back-press counter under KEY_COUNT; preferencesVote holds the vote
     * state and feeling, which this class only reads.
     */
    private SharedPreferences preferences, preferencesVote;
    private String COUNT="COUNT";
    private String KEY_COUNT="KEY", countString;
    /**
     * True for five seconds after a back press that did not end in a dialog or finish; a second
     * press in that window finishes at once.
     */
    private boolean backPressedToExitOnce=false;
    /**
     * One Toast kept and reused by showToast and cancelled by killToast.
     */
    private Toast toast=null;

    // variable check vote
    private String STATE="VOTE";
    /**
     * Vote keys; onBackPressed reads them with defaults "No" for state and "Good" for feeling.
     */
    private String KEY_STATE="STATE", state;
    private String KEY_VOTE="KEY_VOTE", feel;

/**
 * Numeric copy of the stored counter, used only on the "Sad" path.
 */
private int count;

private List<ImageStore> list;

    @Override
    protected int injectLayout() {
        return R.layout.activity_first;
    }

    @Override
    protected void initView() {
        imgActionCamera = findViewById(R.id.imgActionCamera);
        imgActionGallery = findViewById(R.id.imgActionGallery);
        imgActionSetting = findViewById(R.id.imgActionSetting);
        imgAnimation1 = findViewById(R.id.imgAnimation1);
        imgAnimation2 = findViewById(R.id.imgAnimation2);

        linearSum=findViewById(R.id.linearSum);
        linearSub = findViewById(R.id.linearSub);
        linearCamera = findViewById(R.id.linearCamera);
        linearGallery = findViewById(R.id.linearGallery1);
        linearUnline1=findViewById(R.id.linearUnline1);
        linearUnline2=findViewById(R.id.linearUnline2);
    }

    @Override
    protected void initVariable() {
        preferences=getSharedPreferences(COUNT, Context.MODE_PRIVATE);
        preferencesVote=getSharedPreferences(STATE, Context.MODE_PRIVATE);

        imgActionSetting.setOnClickListener(this);
        imgActionGallery.setOnClickListener(this);
        imgActionCamera.setOnClickListener(this);


        // load animation
        Animation animationRightToLeft = AnimationUtils.loadAnimation(this, R.anim.animation_right_to_left);
        Animation animation=AnimationUtils.loadAnimation(this, R.anim.animation_first_activity);
        imgAnimation1.setBackgroundResource(R.color.colorWhite);
        imgAnimation2.setBackgroundResource(R.color.colorWhite);
        // Fill-after keeps the animated views at their end position instead of snapping back when
        // the animation ends.
        animationRightToLeft.setFillAfter(true);
        animation.setFillAfter(true);
        imgActionCamera.startAnimation(animationRightToLeft);
        imgActionGallery.startAnimation(animation);
        linearUnline1.startAnimation(animationRightToLeft);
        linearUnline2.startAnimation(animation);




        list=new ArrayList<>();
        // Posting delays this until after layout, so getHeight returns the measured height. Both
        // buttons become squares 6 px smaller than the row, for example a 206 px row gives 200 by
        // 200 buttons.
        linearSum.post(new Runnable() {
            @Override
            public void run() {
                int h=linearSum.getHeight()-6;
                imgActionCamera.getLayoutParams().width=h;
                imgActionCamera.getLayoutParams().height=h;
                imgActionGallery.getLayoutParams().width =h;
                imgActionGallery.getLayoutParams().height =h;
                imgActionCamera.requestLayout();
                imgActionGallery.requestLayout();
            }
        });
    }



    /**
     * Expects exactly two permissions at indexes 0 and 1. With both granted, it opens the camera
     * or gallery screen according to the request code. Otherwise it requests both under that code,
     * so the answer comes back to onRequestPermissionsResult.
     */
    private void requestPermission(String[] allPermission,int requestNumber) {
        if (requestNumber == REQUEST_CAMERA
                && ActivityCompat.checkSelfPermission(this, allPermission[0]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, allPermission[1]) == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(FirstActivity.this, TakePhotoActivity.class));
        } else if (ActivityCompat.checkSelfPermission(this, allPermission[0]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, allPermission[1]) == PackageManager.PERMISSION_GRANTED
                && requestNumber == REQUEST_GALLERY) {
            startActivity(new Intent(FirstActivity.this, ChoosePhotoActivity.class));
        } else {
            ActivityCompat.requestPermissions(this, new String[]{allPermission[0], allPermission[1]}, requestNumber);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults follows the order of the requested array, so index 0 and 1 match the two
        // permissions asked for in onClick.
        if (requestCode == REQUEST_CAMERA
                &&grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults.length > 0
                && grantResults[1] == PackageManager.PERMISSION_GRANTED ) {
            startActivity(new Intent(FirstActivity.this, TakePhotoActivity.class));
        } else if(requestCode==REQUEST_GALLERY
                &&grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults.length > 0
                && grantResults[1] == PackageManager.PERMISSION_GRANTED ) {
            startActivity(new Intent(FirstActivity.this, ChoosePhotoActivity.class));
        }
        else {
            // Shown whenever either request was denied, whichever button started it.
            Toast.makeText(context, "Need acess external and camera to use camera and gallery", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.imgActionCamera:
                // The camera needs CAMERA and write storage; the gallery needs read and write
                // storage.
                requestPermission(new String []{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CAMERA);
                break;
            case R.id.imgActionGallery:
                requestPermission(new String []{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_GALLERY);
                break;
            case R.id.imgActionSetting:
                creatPopupMenu();
                break;
        }
    }

    /**
     * Builds the settings popup anchored to the settings icon each time it is clicked.
     */
    private void creatPopupMenu(){
        PopupMenu popupMenu=new PopupMenu(this, imgActionSetting);
        getMenuInflater().inflate(R.menu.menu_setting_first_activity, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int  id= item.getItemId();
                switch (id){
                    case R.id.itemRate:
                        // Tries the store app first; if no app handles the market scheme,
                        // ActivityNotFoundException leads to the store's web page in a browser
                        // instead.
                        Uri uri=Uri.parse("market://details?id=com.prisaren.photoeffect&hl=vi");

                        Intent rateApp=new Intent(Intent.ACTION_VIEW, uri);
                        // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT
                        // with MULTIPLE_TASK opens it as a separate task.
                        rateApp.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_DOCUMENT|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(rateApp);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.prisaren.photoeffect&hl=vi")));
                        }
                        break;
                    case R.id.itemShare:
                        try {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            String link = "Let me recommend you this application \n\n" + "https://play.google.com/store/apps/details?id=com.prisaren.photoeffect&hl=vi";
                            share.putExtra(Intent.EXTRA_TEXT, link);
                            startActivity(Intent.createChooser(share, "choose one"));
                        } catch (Exception e) {
                            // Any failure while sharing is rethrown as a RuntimeException that
                            // carries the original exception's text.
                            throw new RuntimeException("Error share app in firstActivity " + e.toString());
                        }


                        break;
                    case R.id.itemVersion:
                        Toast.makeText(context, "Version 1.0", Toast.LENGTH_SHORT).show();
                        break;
                }
                // Returning false reports the menu click as not consumed.
                return false;
            }
        });

        popupMenu.show();
    }


    /**
     * With state "No", each press moves the stored counter through a cycle: "0"→"1", "1"→"2",
     * "3"→"4", "5"→"6" and "6"→"0", finishing each time. At "2" and "4" the vote dialog is shown
     * and the counter stays the same. Any other stored value changes nothing. finish() does not
     * return, so the flag, toast and timer at the end run after every branch.
     */
    @Override
    public void onBackPressed() {
        if(backPressedToExitOnce) finish();
        else{
            countString=preferences.getString(KEY_COUNT, "0");
            // check vote
            state=preferencesVote.getString(KEY_STATE, "No");
            feel=preferencesVote.getString(KEY_VOTE, "Good");
            Log.e("TAG", "count " + countString);

            if(state.equals("No")){
                // no vote
                if(countString.equals("0")){
                    countString="1";
                    // commit writes at once and apply writes in the background; either way the new
                    // counter is saved.
                    preferences.edit().putString(KEY_COUNT, countString).commit();
                    finish();
                }
                else if(countString.equals("1")){
                    countString="2";
                    preferences.edit().putString(KEY_COUNT, countString).apply();
                    finish();
                }
                else if(countString.equals("2")){
                    DialogFragmentVoteHome fragment=new DialogFragmentVoteHome();
                    fragment.show(getSupportFragmentManager(), null);

                } else if(countString.equals("3")) {
                    countString = "4";
                    preferences.edit().putString(KEY_COUNT, countString).apply();
                    finish();
                }
                else if(countString.equals("4")){
                    DialogFragmentVoteHome fragment=new DialogFragmentVoteHome();
                    fragment.show(getSupportFragmentManager(), null);

                }
                else if(countString.equals("5")){
                    countString="6";
                    preferences.edit().putString(KEY_COUNT, countString).apply();
                    finish();
                }
                else if (countString.equals("6")){
                    countString="0";
                    preferences.edit().putString(KEY_COUNT, countString).apply();
                    finish();
                }

            }
            else if(state.equals("Yes")&& feel.equals("Good")){
                // only quit
                finish();
            }
            else if(state.equals("Yes") && feel.equals("Sad")){
                // vote sad
                count=Integer.parseInt(countString);
                // On the "Sad" path the counter grows by one per press and the screen finishes,
                // for example "2" is saved as "3". Once it reaches 6 the dialog is shown, and the
                // reset to 0 changes only this field, not the stored value.
                if(count>=6){
                    // show dialog
                    DialogFragmentVoteHome fragment=new DialogFragmentVoteHome();
                    fragment.show(getSupportFragmentManager(), null);

                    // reset count
                    count=0;
                }
                else{
                    // save
                    count++;
                    preferences.edit().putString(KEY_COUNT, String.valueOf(count)).apply();
                    Log.e("TAG", "new count " + count);
                    finish();
                }
            }
            // Arms the double-press exit: the Handler clears the flag after 5 × 1000 = 5000 ms.
            backPressedToExitOnce=true;
            showToast("Press again to exit");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedToExitOnce=false;

                }
            }, 5*1000);
        }
    }

    // toast
    private void showToast(String message){
        // Makes a new Toast when there is none yet or it has no view; otherwise it replaces the
        // text of the existing one instead of queueing another.
        if(toast==null) toast=Toast.makeText(this, message, Toast.LENGTH_SHORT);
        else if(toast.getView()==null) toast=Toast.makeText(this, message, Toast.LENGTH_SHORT);
        else toast.setText(message);
        toast.show();
    }
    private void killToast(){
        if(toast!=null) toast.cancel();
    }

    @Override
    protected void onPause() {
        // Cancelling the toast on pause keeps "Press again to exit" from staying on screen after
        // the activity is left.
        killToast();
        super.onPause();
    }

    @Override
    public void onClickedFragmentListener(String name) {
        // The vote dialog reports its choice by name; only "quit" finishes this activity, and
        // other names are ignored.
        if(name.equals("quit"))finish();
    }
}
