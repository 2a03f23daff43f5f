/*
 * Lets the user pick a photo from the device's image store. It loads every image, newest first,
 * into a grid, and the album names into a side list whose first entry is "Recent". Choosing a
 * folder in onFolderSelect replaces both the grid adapter and the imageList field. Both grid click
 * handlers look up imageList by the clicked position, so the two must hold the same order. A tap
 * opens EditPhotoActivity and a long press opens ShowImageActivity. The grid is disabled when
 * either is opened and enabled again in onResume. The camera button would ask for camera
 * permission before opening TakePhotoActivity, but it is hidden during setup.
 */
package com.prisaren.photoeffect.uis.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.adapter.AdapterFolder;
import com.prisaren.photoeffect.adapter.AdapterImage;
import com.prisaren.photoeffect.model.Folder;
import com.prisaren.photoeffect.model.Image;
import com.prisaren.photoeffect.uis.BaseActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChoosePhotoActivity extends BaseActivity implements View.OnClickListener, AdapterFolder.OnFolderSelected {
    /**
     * Log tag used by getFolder for each album name it reads.
     */
    public static final   String TAG = "TAG";
    private ListView      listViewFolder;
    private GridView      gridViewImage;
    private List<Folder>  folderList;
    private List<Image>   imageList;
    private AdapterFolder adapterFolder;
    private AdapterImage  adapterImage;
    private List<View>    viewList;
    private SpotsDialog   dialog;
    private ImageView     imgActionCamera;
    private ImageView     imgActionGallery;
    private String pathImage;
    private String pathImageToEdit;

    private LinearLayout linearToolPhoto;

    /**
     * Counts the rows read by getImageList; each call adds to it and it is never reset, so
     * choosing "Recent" (two calls) raises it twice.
     */
    private int countItem = 0;


    /**
     * Request code that onRequestPermissionsResult matches to tell the camera request apart.
     */
    private int REQUEST_CAMERA = 111;

    /**
     * Starts the path as empty rather than null, so the length check in the tap handler is safe to
     * run on it.
     */
    public ChoosePhotoActivity() {
        pathImageToEdit = "";
    }

    @Override
    protected int injectLayout() {
        return R.layout.activity_choose_photo;
    }

    @Override
    protected void initView() {
        listViewFolder = findViewById(R.id.listViewFolder);
        gridViewImage = findViewById(R.id.gridViewImage);
        imgActionCamera = findViewById(R.id.imgActionCameraActivityChoose);
        imgActionGallery = findViewById(R.id.imgActionGalleryActivityChoose);
        linearToolPhoto = findViewById(R.id.linearToolPhoto);
    }

    @Override
    protected void initVariable() {

        dialog = new SpotsDialog(this, R.style.WaitBest);

        folderList = new ArrayList<>();
        imageList = new ArrayList<>();
        viewList = new ArrayList<>();


        // The grid adapter and imageList hold this same list, so a grid position maps straight to
        // an entry of imageList.
        imageList = getImageList(this);
        adapterImage = new AdapterImage(this, imageList);
        gridViewImage.setAdapter(adapterImage);
        adapterImage.notifyDataSetChanged();

        // event button
        imgActionCamera.setOnClickListener(this);
        // The listener is still registered, but an INVISIBLE view receives no clicks while it
        // keeps its place in the layout.
        imgActionCamera.setVisibility(View.INVISIBLE);

        // Long press opens a preview of the image. Returning true consumes the press, so the
        // normal click does not also open the editor.
        gridViewImage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                Image image = imageList.get(position);
                pathImage = image.getPath();


                // Disabling the grid stops a second press from opening another screen while this
                // one starts; onResume turns it back on.
                gridViewImage.setEnabled(false);
                Intent intent = new Intent(ChoosePhotoActivity.this, ShowImageActivity.class);
                intent.putExtra("path", pathImage);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_zoom_in_dialog_image, R.anim.animation_fade_out);

                return true;
            }
        });

        gridViewImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Image image = imageList.get(position);
                gridViewImage.setEnabled(false);

                pathImageToEdit = image.getPath();
                // Paths come from the media store's DATA column; an empty one gives the toast
                // below instead of opening the editor.
                if (pathImageToEdit.length() > 0) {
                    Intent intent = new Intent(ChoosePhotoActivity.this, EditPhotoActivity.class);
                    intent.putExtra("pathImage", pathImageToEdit);
                    startActivity(intent);
                } else {
                    Toast.makeText(ChoosePhotoActivity.this, "Please choose a photo", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The field and the adapter share this list; onFolderSelect reads the folder name from it
        // by the same position the list view reports.
        folderList = getFolder(this);
        adapterFolder = new AdapterFolder(this, R.layout.item_folder_activity_choose_photo, folderList, this);
        listViewFolder.setAdapter(adapterFolder);
        adapterFolder.notifyDataSetChanged();

        for (int i = 0; i < listViewFolder.getChildCount(); i++) {
            listViewFolder.getChildAt(i).setBackgroundResource(R.color.colorRed);
        }

        Toast.makeText(this, "Hold image to review image", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the grid after the preview or editor returns, undoing the disable done on
        // each grid press.
        gridViewImage.setEnabled(true);
    }

    /**
     * Asks the media store for date taken and file path, sorted by date added ascending, then
     * walks the cursor backwards from the last row. For example, rows added at times 1, 2, 3 give
     * a list ordered 3, 2, 1. Each Image gets an empty first field. A null cursor gives an empty
     * list.
     */
    public List<Image> getImageList(Context context) {
        List<Image> listImage = new ArrayList<>();
        String[] projection = {MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATA};
        Cursor cursor = getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        null,
                        null,
                        MediaStore.Images.Media.DATE_ADDED);
        if (cursor != null) {
            // walk from the newest image to the oldest
            if (cursor.moveToLast()) {
                do {
                    // Indexes 0 and 1 follow the order of the projection array.
                    Long dateTaken = cursor.getLong(0);
                    String path = cursor.getString(1);
                    listImage.add(new Image("", dateTaken, path));
                    countItem++;
                } while (cursor.moveToPrevious());
            }
            cursor.close();
        }
        return listImage;
    }


    /**
     * Builds the folder list with "Recent" always at index 0, the entry onFolderSelect treats as
     * all images. On Android Q and later, duplicates are removed in Java. On older versions the
     * query is asked to return distinct rows.
     */
    public List<Folder> getFolder(Context context) {
        List<Folder> folderList = new ArrayList<>();
        folderList.add(new Folder("Recent", ""));

        Uri     uri    = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String projection[] = {
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,   // album (folder) name
                    MediaStore.Images.Media.BUCKET_ID              // album (folder) id
            };

            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

            if (cursor != null) {

                // Holds every kept name, each preceded by "|", for example "|Camera|Download".
                String listLine = "";

                try {
                    while (cursor.moveToNext()) {

                        String folderName = cursor.getString(0);

                        // Names are matched as whole entries of a "|"-joined string, so "Cam"
                        // after "Camera" is still a folder of its own.
                        if (!(folderName == null) && (!(listLine + "|").contains("|" + folderName + "|"))) {
                            listLine += "|" + folderName;
                            folderList.add(new Folder(folderName, ""));
                            Log.e(TAG, "hehe" + folderName);
                        } else {
                            Log.e(TAG, "hehe| " + folderName + " is exist already!");
                        }

                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();


                    FirebaseCrashlytics.getInstance().log("cursor.getCount() = " + cursor.getCount());
                    FirebaseCrashlytics.getInstance().recordException(e);
                    FirebaseCrashlytics.getInstance().sendUnsentReports();
                }

                // Only NullPointerException is caught, so this close runs after a normal finish or
                // after that exception.
                cursor.close();
            }
        } else {
            // "DISTINCT" is put in front of the first column so the provider returns distinct
            // rows. With the bucket ID also selected, the rows are distinct as name and ID pairs,
            // and null names are not filtered out on this path.
            String[] projection = {
                    "DISTINCT " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME,   // album (folder) name
                    MediaStore.Images.Media.BUCKET_ID                            // album (folder) id

            };
            Cursor cursor;
            cursor = context.getContentResolver().query(uri, projection, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String folderName = cursor.getString(0);
                    folderList.add(new Folder(folderName, ""));
                    Log.e(TAG, "hehe" + folderName);
                }

                cursor.close();
            }
        }
        return folderList;
    }


    /**
     * Returns the images whose album display name equals folder, newest added first. It keeps only
     * paths whose file exists on disk, and each Image gets date 0.
     */
    public List<Image> getImagesByFolder(String folder, Context context) {
        Uri    uri              = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String columns[]        = new String[]{MediaStore.Images.Media.DATA};
        String selection        = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?";
        String selectionArgs[]  = new String[]{folder};
        String orderBy          = MediaStore.Images.Media.DATE_ADDED + " DESC";

        List<Image> images = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(uri, columns, selection, selectionArgs, orderBy);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(columns[0]));
                if (new File(path).exists() && (!images.contains(path))) {
                    images.add(new Image("", 0L, path));
                }
            }

            cursor.close();
        }

        return images;
    }

    /**
     * Starts TakePhotoActivity at once if the permission is already granted and the code is
     * REQUEST_CAMERA. Otherwise it requests CAMERA whatever permission was passed, and the answer
     * arrives in onRequestPermissionsResult.
     */
    private void requestPermission(String permission, int requestNumber) {
        if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
                && requestNumber == REQUEST_CAMERA) {
            startActivity(new Intent(ChoosePhotoActivity.this, TakePhotoActivity.class));

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestNumber);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so the first result decides.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && requestCode == REQUEST_CAMERA) {
            startActivity(new Intent(ChoosePhotoActivity.this, TakePhotoActivity.class));
        } else {
            Toast.makeText(this, "Need permission to use camera", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgActionCameraActivityChoose:
                requestPermission(Manifest.permission.CAMERA, REQUEST_CAMERA);
                break;
        }
    }

    /**
     * Position 0 is "Recent" and reloads the full list; any other position queries by the folder's
     * name. The adapter and imageList are filled by two separate queries run one after the other,
     * so they line up only while the media store stays the same between them.
     */
    @Override
    public void onFolderSelect(int position) {
        String folder = folderList.get(position).getName();
        if (position == 0) {
            adapterImage = new AdapterImage(ChoosePhotoActivity.this, getImageList(ChoosePhotoActivity.this));
            gridViewImage.setAdapter(adapterImage);
            adapterImage.notifyDataSetChanged();
            imageList = getImageList(ChoosePhotoActivity.this);
        } else {
            adapterImage = new AdapterImage(ChoosePhotoActivity.this, getImagesByFolder(folder, ChoosePhotoActivity.this));
            gridViewImage.setAdapter(adapterImage);
            imageList = getImagesByFolder(folder, ChoosePhotoActivity.this);
            adapterImage.notifyDataSetChanged();
        }
    }
}
