/*
 * Shows a just-captured photo from the "path" extra and lets the user accept or reject it.
 * initView finds the views that initVariable then wires, so initView must run first; initVariable
 * also stores the path that onResume hands to Glide. Accepting forwards the path to
 * EditPhotoActivity. Rejecting, or pressing back, removes the MediaStore entries of the files in
 * the external "Test" folder through deleteImage and returns to TakePhotoActivity.
 */
package com.prisaren.photoeffect.uis.activities;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.uis.BaseActivity;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

public class ReceiveCapturedPhotoActivity extends BaseActivity implements View.OnClickListener{

    private PhotoView img ;
    private String urlCapturedImage ;
    private ImageView imgActionOk,imgActionNo;

    @Override
    protected void initView() {
        img = (PhotoView)findViewById(R.id.imgViewPhoto);
        imgActionOk = (ImageView)findViewById(R.id.imgActionOk) ;
        imgActionNo = (ImageView)findViewById(R.id.imgActionNo) ;

    }

    @Override
    protected void initVariable() {
        imgActionNo.setOnClickListener(this);
        imgActionOk.setOnClickListener(this);
        Intent intent = getIntent();
        // Read once here; onResume and the accept branch both use this value.
        urlCapturedImage = intent.getStringExtra("path");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the photo is loaded again after returning
        // from another screen.
        Glide.with(img).load(urlCapturedImage).into(img);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()){
                case R.id.imgActionNo:
                    File file = new File(Environment.getExternalStorageDirectory()+"/Test");
                    File[] files = file.listFiles();

                    // Each file in the folder goes to deleteImage, which works on MediaStore rows
                    // found by path; a file with no row is left alone there.
                    for (File photo : files){
                        deleteImage(photo);
                    }

                    Intent takePhotoIntent = new Intent(ReceiveCapturedPhotoActivity.this,TakePhotoActivity.class);
                    // With CLEAR_TOP, if a TakePhotoActivity is already in the task it is brought
                    // forward and the activities above it are finished, which is why no finish()
                    // call is made here.
                    takePhotoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(takePhotoIntent);
                    break;

                case R.id.imgActionOk:
                    // An empty path sends the user back to capture; any non-empty one is forwarded
                    // to the editor under the "pathImage" key.
                    if (urlCapturedImage.length()>0){
                        Intent intent = new Intent(ReceiveCapturedPhotoActivity.this, EditPhotoActivity.class);
                        intent.putExtra("pathImage",urlCapturedImage);
                        startActivity(intent);
                        finish();
                    }else{
                        Toast.makeText(context, "Sorry, please capture again", Toast.LENGTH_SHORT).show();
                        // Unlike the reject branch, this start has no CLEAR_TOP, so the finish()
                        // call is what removes this screen.
                        startActivity(new Intent( ReceiveCapturedPhotoActivity.this,TakePhotoActivity.class));
                        finish();
                    }

                    break;
            }
        }catch (Exception ex){
            // A failure in either branch is rethrown unchecked, with the original exception's text
            // appended to the message.
            throw new RuntimeException("Error ActivityShowImage " + ex.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so back does not simply close the screen; it
        // repeats the reject branch's cleanup and navigation.
        File file = new File(Environment.getExternalStorageDirectory()+"/Test");
        File[] files = file.listFiles();

        for (File photo : files){
            deleteImage(photo);
        }
        Intent takePhotoIntent = new Intent(ReceiveCapturedPhotoActivity.this,TakePhotoActivity.class);
        takePhotoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(takePhotoIntent);
    }

    // Looks up the image's MediaStore entry by file path and deletes it.
    private void deleteImage(File file) {
        final String[] projection = new String[]{"_id"};
        final String[] selectionArgs = new String[]{
                file.getAbsolutePath()
        };
        final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final ContentResolver contentResolver = getContentResolver();
        // Matches rows whose "_data" column equals the file's absolute path and asks only for the
        // "_id" column.
        Cursor cursor = contentResolver.query(imagesUri, projection, "_data = ?", selectionArgs, null);
        // Only the first matching row is deleted, by its id; an empty cursor leaves MediaStore
        // unchanged.
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            contentResolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null, null);
        }
        cursor.close();
    }

    @Override
    protected int injectLayout() {
        return R.layout.activity_receive_captured_photo;
    }
}
