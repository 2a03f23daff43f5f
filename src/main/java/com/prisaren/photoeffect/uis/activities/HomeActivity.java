/*
 * Runs the app's home screen: it wires the buttons that lead to photo editing, the user's saved
 * photos, a list of other apps, settings and a rating dialog, and fills a horizontal strip with
 * app entries loaded by a background task. The vector vtAppAds is shared by that task, the strip's
 * adapter and the exit dialog, and saved offline data refills it when the task leaves it empty or
 * the device is offline. The camera choice writes the shot into a timestamped file in the app
 * folder, and onActivityResult later hands that file's path to the editor. A back press is delayed
 * half a second through a Handler, which then shows the rating dialog, starts the task whose
 * completion opens the exit dialog, or opens that dialog at once from offline data.
 */
package com.prisaren.photoeffect.uis.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.prisaren.libraryvote.dialog.DialogVote;
import com.prisaren.libraryvote.listener.OnDialogVoteClicked;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.ads.adapter.JalvoVoAppAdapter;
import com.prisaren.photoeffect.dialog.ChoosePhotoFromCameraOrGalleryDialog;
import com.prisaren.photoeffect.dialog.ExitDialogGridView;
import com.prisaren.photoeffect.dialog.YesNoDialog;
import com.prisaren.photoeffect.tasks.GetAppForAdsTask;
import com.prisaren.photoeffect.tasks.MAsyncTask;
import com.prisaren.photoeffect.utils.Logger;
import com.prisaren.photoeffect.utils.MConfig;

import java.io.File;
import java.util.Vector;

import jalvovo.library.ad.model.JalvoVoAppModel;
import jalvovo.library.ad.tools.Utils;

public class HomeActivity extends Activity implements View.OnClickListener, MAsyncTask.OnPreExecuteDelegate, MAsyncTask.OnPostExecuteDelegate, ChoosePhotoFromCameraOrGalleryDialog.OnActionClickListener, OnDialogVoteClicked {
    private LinearLayout btnEditPhoto;
    private LinearLayout btnYourPhoto;
    private TextView tvMoreApps;
    private ImageView btnSettings;
    private Button btnVoteApp;

    private ImageView ivBackground;

    private ExitDialogGridView mExitDialog;
    private DialogVote mVoteDialog;
    /**
     * Set on the first back press and never reset, so every later completion of the ad task opens
     * the exit dialog.
     */
    private boolean isBackButtonPressed = false;

    /**
     * One vector instance is shared by the task, the strip's adapter and ExitDialogGridView; it is
     * changed in place, never replaced, so notifyDataSetChanged is enough to show new contents.
     */
    private Vector<JalvoVoAppModel > vtAppAds = new Vector<>();
    private JalvoVoAppAdapter mToolsAdapter;
    private RecyclerView recyViewTool;

    private ChoosePhotoFromCameraOrGalleryDialog mChoosePhotoFromCameraOrGalleryDialog;

    /**
     * Uri the camera app is told to write to; onActivityResult reads it back to find the saved
     * file.
     */
    private Uri mImageCaptureUri;
    public static final int PICK_FROM_CAMERA = 44;

    private GetAppForAdsTask mGetAppForAdsTask;

    /**
     * Request codes used for permission requests; distinct values let onRequestPermissionsResult
     * tell the camera, gallery and launch-time storage flows apart.
     */
    public final int REQUEST_CAMERA = 111;
    public final int REQUEST_GALLERY = 222;
    public final int REQUEST_READ_WRITE_EXTERNAL_STORAGE = 333;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpr_activity_home);

        Utils.getOlalaPackageFirstTime(this);

        // Storage access is asked at launch; a denial leads through onRequestPermissionsResult to
        // a dialog that can close the activity.
        requestStoragePermission();
        initUI();
        initControl();
        initGetAppForAdsTask();
    }

    private void requestStoragePermission(){
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_WRITE_EXTERNAL_STORAGE);
    }

    private void initUI(){
        btnEditPhoto = (LinearLayout) findViewById(R.id.ll_edit_photo);
        btnYourPhoto = (LinearLayout) findViewById(R.id.ll_your_photo);
        tvMoreApps = (TextView) findViewById(R.id.tv_more_apps);
        btnSettings = (ImageView) findViewById(R.id.iv_settings);

        ivBackground = (ImageView) findViewById(R.id.iv_background);

        btnVoteApp = (Button) findViewById(R.id.bt_vote);

        recyViewTool = (RecyclerView) findViewById(R.id.recyclerview_list_tools);
        // Lets RecyclerView skip re-measuring itself when the adapter's contents change.
        recyViewTool.setHasFixedSize(true);
        // The chooser dialog is built once and reused; its two choices call back into
        // actionChoosePhotoFromCamera and actionChoosePhotoFromGallery.
        mChoosePhotoFromCameraOrGalleryDialog = new ChoosePhotoFromCameraOrGalleryDialog(this);
        mChoosePhotoFromCameraOrGalleryDialog.setOnActionClickListener(this);
    }

    private void initControl(){
        btnEditPhoto.setOnClickListener(this);
        btnYourPhoto.setOnClickListener(this);
        tvMoreApps.setOnClickListener(this);
        btnSettings.setOnClickListener(this);
        btnVoteApp.setOnClickListener(this);

        int widthScr = Utils.getWidthScreen(this);
        int heightScr = Utils.getHeightScreen(this);

        // The background is decoded at screen size and kept in neither disk nor memory cache; only
        // onResourceReady does work, setting the drawable as the view's background rather than its
        // image.
        Glide.with(HomeActivity.this).load(R.drawable.cpr_bg_home2).apply(new RequestOptions().override(widthScr, heightScr)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new Target<Drawable>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onLoadStarted(Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {

            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                ivBackground.setBackground(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void getSize(SizeReadyCallback cb) {

            }

            @Override
            public void removeCallback(SizeReadyCallback cb) {

            }

            @Override
            public void setRequest(Request request) {

            }

            @Override
            public Request getRequest() {
                return null;
            }
        });

        // The adapter wraps the still-empty vector; rows appear only after actionPost or the back
        // handler calls notifyDataSetChanged.
        mToolsAdapter = new JalvoVoAppAdapter(this, vtAppAds);
        recyViewTool.setAdapter(mToolsAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyViewTool.setLayoutManager(linearLayoutManager);
    }

    private void initGetAppForAdsTask(){
        // A task that is pending or running is kept instead of starting a second one that would
        // fill the same vector; only a finished task is replaced.
        if (mGetAppForAdsTask != null && mGetAppForAdsTask.getStatus() != AsyncTask.Status.FINISHED){
            return;
        }

        Logger.e(getClass(), "CONCRETE | init initGetAppForAdsTask");

        mGetAppForAdsTask = new GetAppForAdsTask(this, vtAppAds);
        // Registering this activity as post-execute delegate is what routes the task's completion
        // into actionPost.
        mGetAppForAdsTask.setOnPreExecuteDelegate(this);
        mGetAppForAdsTask.setOnPostExecuteDelegate(this);
        mGetAppForAdsTask.execute(this);
    }

    @Override
    public void actionChoosePhotoFromCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The file name is the current time in milliseconds plus ".jpg", for example
            // 123456789.jpg, in the folder from MConfig.createFolders(); below Android 6.0 a plain
            // file Uri is passed.
            mImageCaptureUri = Uri.fromFile(new File(MConfig.createFolders(), System.currentTimeMillis() + ".jpg"));
        } else {
            // From Android 6.0 on a FileProvider content Uri is used, with authority "<package
            // name>.provider", which has to match a provider declared in the manifest.
            mImageCaptureUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", new File(MConfig.createFolders(), System.currentTimeMillis() + ".jpg"));
        }

        // EXTRA_OUTPUT makes the camera app write the full photo to this Uri, so onActivityResult
        // looks for the file itself instead of reading data from the result intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

        try {
            cameraIntent.putExtra("return-data", true);
            // If no app can handle the capture intent, the exception is only printed and nothing
            // else happens.
            startActivityForResult(cameraIntent, PICK_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void actionChoosePhotoFromGallery() {
        // Goes through requestPermission, which opens ChoosePhotoActivity at once when both
        // storage permissions are held; otherwise the REQUEST_GALLERY case of
        // onRequestPermissionsResult opens it after a grant.
        requestPermission(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}
                , REQUEST_GALLERY);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id; each branch opens one dialog or screen.
        if (v.getId() == btnEditPhoto.getId()){
            if (mChoosePhotoFromCameraOrGalleryDialog != null){
                mChoosePhotoFromCameraOrGalleryDialog.show();
            }
        }else if (v.getId() == btnYourPhoto.getId()){
            Logger.e(getClass(), "Clicked: Your Photo");
            Intent intent = new Intent(this, GalleryActivity.class);
            startActivity(intent);
        }else if (v.getId() == tvMoreApps.getId()){
            Logger.e(getClass(), "Clicked: More App Activity");
            Intent JalvoVoAdsIntent = new Intent(this, JalvoVoListAdsActivity.class);
            startActivity(JalvoVoAdsIntent);
        }else if (v.getId() == btnVoteApp.getId()){
            // A rating of 4 or more marks voting done through MConfig; unlike the dialog shown
            // after a back press, this one does not close the activity when the rating ends.
            mVoteDialog = new DialogVote(this, getPackageName(), this);
            mVoteDialog.setOnVoteAppFinishListener(new DialogVote.OnVoteAppFinishedListener() {
                @Override
                public void onVoteAppFinished(int numberOfStar) {
                    if (numberOfStar >= 4) {
                        jalvovo.library.ad.tools.Logger.e("VOTE STAR", "Disable Vote App");
                        MConfig.setVoteAppDone(HomeActivity.this);
                    }
                }
            });
            mVoteDialog.show();
        }else if (v.getId() == btnSettings.getId()){
            Logger.e(getClass(), "Clicked: Settings");
            Intent settingIntent = new Intent(this, SettingActivity.class);
            startActivity(settingIntent);
        }
    }

    @Override
    public void onDialogVoteClick(String typeButton) {
        // Only the "quit" button type is handled, dismissing the vote dialog and closing the
        // activity; other types are ignored.
        if (typeButton.equals("quit")){
            mVoteDialog.cancel();
            finish();
        }
    }

    @Override
    public void actionPost(MAsyncTask task, Object data) {
        if (task instanceof GetAppForAdsTask){
            // If the task left the vector empty, it is filled from offline saved data, so the
            // strip and the exit dialog still get entries.
            if (vtAppAds.size() == 0){
                Utils.parseListAdsModel(this, Utils.getAdsRespondeOffline(this), vtAppAds);
            }

            mToolsAdapter.notifyDataSetChanged();

            // After a back press the exit dialog waits for the task: when the back handler starts
            // the task online, this line is where the dialog finally opens.
            if (isBackButtonPressed){
                mExitDialog = new ExitDialogGridView(this, vtAppAds);
                mExitDialog.show();
            }
        }
    }

    @Override
    public ProgressBar actionPre(MAsyncTask task) {
        // No progress bar is supplied to the task.
        return null;
    }

    // Opens the gallery chooser when both permissions are held, otherwise asks for them
    private void requestPermission(String[] permission, int requestCode){
        // Only the first two entries are checked and both must be granted. Only REQUEST_GALLERY
        // with both granted opens ChoosePhotoActivity; any other code, such as REQUEST_CAMERA from
        // the rationale dialog, always goes to a new request, and onRequestPermissionsResult
        // continues the flow.
        boolean permissionGranted = ActivityCompat.checkSelfPermission(this, permission[0]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, permission[1]) == PackageManager.PERMISSION_GRANTED;

        if (permissionGranted && requestCode == REQUEST_GALLERY){
            Intent gotoChoosePhotoActivityFromGallery = new Intent(HomeActivity.this, ChoosePhotoActivity.class);
            startActivity(gotoChoosePhotoActivityFromGallery);
        } else {
            ActivityCompat.requestPermissions(HomeActivity.this, new String[]{
                    permission[0],
                    permission[1]
            }, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each case matches a request code sent by requestStoragePermission or requestPermission.
        switch (requestCode) {
            case REQUEST_CAMERA: {
                // Both results must be granted, camera at index 0 and storage at index 1, to open
                // TakePhotoActivity; otherwise a toast is shown, followed by the rationale dialog
                // or the settings dialog without forced quit.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    Intent gotoTakePhotoActivity = new Intent(HomeActivity.this, TakePhotoActivity.class);
                    startActivity(gotoTakePhotoActivity);
                } else {
                    Toast.makeText(this, "Need access Camera to capture photo", Toast.LENGTH_SHORT).show();
                    // shouldShowRequestPermissionRationale returns false once the user chose not
                    // to be asked again, so the only remaining route is the app's settings page.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        Logger.e(getClass(), "CONCRETE | Permission is needed to do something");
                        showCameraPermissionDialog();
                    } else {
                        Logger.e(getClass(), "CONCRETE | Go to setting to set permission");
                        showGoToSettingPermissionDialog(false);
                    }
                }

                break;
            }

            case REQUEST_GALLERY: {
                // A gallery denial only ends the flow; no message or dialog follows.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    Intent gotoChoosePhotoActivity = new Intent(HomeActivity.this, ChoosePhotoActivity.class);
                    startActivity(gotoChoosePhotoActivity);
                }
                break;
            }

            case REQUEST_READ_WRITE_EXTERNAL_STORAGE: {
                // A grant needs no action; a denial leads to the storage rationale dialog or, when
                // the system will no longer ask, the settings dialog in force-quit mode.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Logger.e(getClass(), "CONCRETE | Permission is needed to do something");
                        showStoragePermissionDialog();
                    } else {
                        Logger.e(getClass(), "CONCRETE | Go to setting to set permission");
                        showGoToSettingPermissionDialog(true);
                    }
                }
                break;
            }
        }
    }

    private void showCameraPermissionDialog() {
        // ACCEPT asks again for camera and storage under REQUEST_CAMERA; BACK leaves everything as
        // it is.
        YesNoDialog mYesNoDialog = new YesNoDialog(this, null, "Before taking photo, please turn on camera access");
        mYesNoDialog.btYes.setText("ACCEPT");
        mYesNoDialog.btNo.setText("BACK");
        mYesNoDialog.setOnActionClickListener(new YesNoDialog.OnActionClickListener() {
            @Override
            public void actionYes() {
                requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
            }

            @Override
            public void actionNo() {

            }
        });
        mYesNoDialog.show();
    }

    private void showStoragePermissionDialog() {
        YesNoDialog mYesNoDialog = new YesNoDialog(this, null, "Before editing, please turn on photo storage access");
        mYesNoDialog.btYes.setText("ACCEPT");
        mYesNoDialog.btNo.setText("BACK");
        mYesNoDialog.setOnActionClickListener(new YesNoDialog.OnActionClickListener() {
            @Override
            public void actionYes() {
                // Asking again under the launch-time code brings a repeat denial back to this same
                // branch of onRequestPermissionsResult.
                requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_WRITE_EXTERNAL_STORAGE);
            }

            @Override
            public void actionNo() {
                finish();
            }
        });
        // The dialog cannot be dismissed by touching outside it or pressing back, so the user has
        // to choose ACCEPT to ask again or BACK to close the activity.
        mYesNoDialog.setCancelable(false);
        mYesNoDialog.show();
    }

    /**
     * With isForceQuit true the activity finishes after either button and the dialog cannot be
     * dismissed any other way; with false the activity stays open and the dialog is cancelable.
     */
    private void showGoToSettingPermissionDialog(boolean isForceQuit) {
        YesNoDialog mYesNoDialog = new YesNoDialog(this, null, "Please go to settings to re-grant permission for application");
        mYesNoDialog.btYes.setText("GO SETTINGS");
        mYesNoDialog.btNo.setText("BACK");
        mYesNoDialog.setOnActionClickListener(new YesNoDialog.OnActionClickListener() {
            @Override
            public void actionYes() {
                // Opens this app's details page in system settings, where permissions can be
                // granted by hand.
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                if (isForceQuit) finish();
            }

            @Override
            public void actionNo() {
                if (isForceQuit) finish();
            }
        });
        mYesNoDialog.setCancelable(!isForceQuit);
        mYesNoDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored before the request code is checked.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == PICK_FROM_CAMERA) {
            if (mImageCaptureUri != null){
                // get Path
                String realPath = getPathFromContentFIle(mImageCaptureUri);

                Logger.e(getClass().getSimpleName(), "CONCRETE：Path Captured = " + mImageCaptureUri);
                Logger.e(getClass().getSimpleName(), "CONCRETE：realPath = " + realPath);

                Intent goToEditPhoto = new Intent(this, EditPhotoActivity.class);
                // realPath is null when the file is not found, and the editor still receives that
                // value under "pathImage".
                goToEditPhoto.putExtra("pathImage", realPath);
                goToEditPhoto.putExtra("fromCamera", true);
                startActivity(goToEditPhoto);
            }else {
                Logger.e(getClass().getSimpleName(), "There is something wrong! Cannot get photo back after capture");
            }
        }
    }

    /**
     * Takes the text after the last "/" of the Uri as a file name and looks for it in
     * MConfig.createFolders(); a Uri ending in "/123.jpg" gives the absolute path of 123.jpg in
     * that folder. Returns null for a null Uri or a missing file.
     */
    private String getPathFromContentFIle(Uri uri) {
        String realPath = null;
        if (uri != null) {
            String[] split = uri.toString().split("/");
            if (split.length > 0) {
                String fileName = split[split.length - 1];
                File file = new File(MConfig.createFolders(), fileName);

                if (file.exists()) {
                    realPath = file.getAbsolutePath();
                }
            }
        }

        return realPath;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the exit dialog is still showing on return to this screen, its slide animation is
        // started again.
        if (mExitDialog != null && mExitDialog.isShowing()) mExitDialog.startShowSlideAnimation();
    }

    @Override
    public void onBackPressed() {
        // Setting the flag means the next completion of the ad task opens the exit dialog; the
        // activity itself is not closed here, the delayed handler decides what happens.
        isBackButtonPressed = true;
        // A press still waiting is replaced, so quick presses open one dialog.
        handleActionBackButtonPressed.removeMessages(0);
        handleActionBackButtonPressed.sendEmptyMessageDelayed(0, 500);
    }

    // Shows the vote dialog or the exit dialog once the back press delay has passed
    Handler handleActionBackButtonPressed = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Online, the vote dialog is shown if MConfig allows it, otherwise the ad task is
            // started and actionPost opens the exit dialog once it completes; offline, the list is
            // rebuilt from offline data and the exit dialog opens at once.
            if (MConfig.getConnectionStatus(HomeActivity.this)){
                if (MConfig.checkDisplayVoteAppMode(HomeActivity.this)){
                    mVoteDialog = new DialogVote(HomeActivity.this, getPackageName(), HomeActivity.this);
                    mVoteDialog.setOnVoteAppFinishListener(new DialogVote.OnVoteAppFinishedListener() {
                        @Override
                        public void onVoteAppFinished(int numberOfStar) {
                            if (numberOfStar >= 4) {
                                Logger.e("VOTE STAR", "Disable Vote App");
                                MConfig.setVoteAppDone(HomeActivity.this);
                            }
                            // Here the activity closes after any rating, and only a rating of 4 or
                            // more also disables future vote prompts.
                            finish();
                        }
                    });
                    mVoteDialog.show();

                    Logger.e("CONCRETE", "BACK | Show Vote Dialog");
                }else {
                    initGetAppForAdsTask();
                    Logger.e("CONCRETE", "BACK | initGetAppForAdsTask");
                }
            }else {
                // The vector is cleared first so offline entries replace, rather than add to, what
                // is already there.
                vtAppAds.clear();
                Utils.parseListAdsModel(HomeActivity.this, Utils.getAdsRespondeOffline(HomeActivity.this), vtAppAds);
                mToolsAdapter.notifyDataSetChanged();

                mExitDialog = new ExitDialogGridView(HomeActivity.this, vtAppAds);
                mExitDialog.show();

                Logger.e("CONCRETE", "BACK | Show ExitDialogGridView");
            }
        }
    };

    @Override
    public void finish() {
        // A pending or running task is cancelled; for a cancelled AsyncTask onCancelled runs
        // instead of onPostExecute, so its completion step does not run on a closing activity.
        if (mGetAppForAdsTask != null && mGetAppForAdsTask.getStatus() != AsyncTask.Status.FINISHED){
            mGetAppForAdsTask.cancel(true);
        }

        super.finish();
    }
}
