package com.prisaren.photoeffect.uis.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.uis.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Asks the phone's camera app for a photo into the Test folder, then shows it in
 * ReceiveCapturedPhotoActivity. A cancelled capture closes this screen; coming back here with
 * CLEAR_TOP, or from the editor, asks the camera again.
 */
public class TakePhotoActivity extends BaseActivity {

    private static final int REQUEST_TAKE_PHOTO = 1;

    private String pathPhoto;

    /** True while the photo taken here is shown or edited by the screens above this one. */
    private boolean photoShown;

    @Override
    protected int injectLayout() {
        return R.layout.activity_take_photo;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initVariable() {
        takePhoto();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest launch.
        setIntent(intent);
        takePhoto();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Still false when the camera returns, since onActivityResult runs after onRestart; so
        // this fires only when the screens above return.
        if (photoShown) {
            photoShown = false;
            takePhoto();
        }
    }

    private void takePhoto() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Test");
        folder.mkdirs();
        // Names are unique only to the second: two captures within one second get the same file.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File file = new File(folder, "IMG_" + time + ".jpg");
        pathPhoto = file.getAbsolutePath();

        // The authority must match a FileProvider whose paths cover the Test folder, or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.prisaren.photoeffect.provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent(TakePhotoActivity.this, ReceiveCapturedPhotoActivity.class);
            intent.putExtra("path", pathPhoto);
            startActivity(intent);
            photoShown = true;
        } else {
            finish();
        }
    }
}
