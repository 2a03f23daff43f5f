/*
 * Tests the gallery screen, opened from the home screen, against a content provider that plays the
 * media store with one in-memory SQLite images table. Before each test the provider is installed
 * and photos a, c and b are added with dates 100, 200 and 300. Each test then opens the gallery
 * through Home's edit and gallery buttons and reads the grid and folder list from the views. Every
 * cursor the provider hands out is recorded so that a test can check they were all closed.
 */
package com.prisaren.photoeffect.uis.activities;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisaren.photoeffect.Phone;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.model.Image;
import com.prisaren.photoeffect.utils.API;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoosePhotoActivityTest {

    /** Plays the phone's media store: one images table answering the app's queries. */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * One in-memory database per provider instance, created in onCreate.
         */
        private SQLiteDatabase db;
        /**
         * Static so that tests can reach the cursors after the activity is done with them; install
         * clears it.
         */
        static final List<Cursor> handedOut = new ArrayList<>();

        static void install() {
            handedOut.clear();
            // Registers a new provider instance under the media store authority; its onCreate
            // makes an empty table, so every install starts empty.
            Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        }

        /**
         * Writes a 64x48 red/blue photo under external storage and inserts its row, with date
         * taken equal to date added in milliseconds.
         */
        static File add(String folder, String name, long dateAdded) throws Exception {
            File file = Phone.writePhoto(new File(Environment.getExternalStorageDirectory(), folder + "/" + name), 64, 48);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.DATE_TAKEN, dateAdded * 1000);
            values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
            // The bucket name is the last folder, for example Camera for DCIM/Camera. The bucket
            // id is the parent path's hash as text, so folders sharing a last name still get
            // different ids.
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            values.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(file.getParent().hashCode()));
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return file;
        }

        /**
         * Returns the path of every row, oldest date_added first.
         */
        static List<String> paths() {
            List<String> paths = new ArrayList<>();
            Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED);
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
            c.close();
            return paths;
        }

        @Override
        public boolean onCreate() {
            // Passing null to create gives an in-memory database.
            db = SQLiteDatabase.create(null);
            // The column names match the MediaStore constants the app projects and sorts on, such
            // as _data and date_added.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, datetaken INTEGER,"
                    + " date_added INTEGER, bucket_display_name TEXT, bucket_id TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored; the projection, selection and sort order go straight to SQLite.
            Cursor cursor = db.query("images", projection, selection, args, null, null, sortOrder);
            handedOut.add(cursor);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the table uri with the new row id appended.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes only the row whose id ends the uri; the selection and its args are ignored.
            return db.delete("images", "_id = ?", new String[]{uri.getLastPathSegment()});
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private File a, b, c;

    @Before
    public void mediaStore() throws Exception {
        // Points the promo list at a loopback port with no server here, so any fetch from the home
        // screen fails locally.
        API.BASE_API_LIST_APP = "http://127.0.0.1:9/";
        MediaStoreHost.install();
        // They are inserted as a, c, b, so newest first (b, c, a) differs from insertion order.
        a = MediaStoreHost.add("DCIM/Camera", "a.jpg", 100);
        c = MediaStoreHost.add("Download", "c.jpg", 200);
        b = MediaStoreHost.add("DCIM/Camera", "b.jpg", 300);
    }

    private static ActivityController<ChoosePhotoActivity> openGalleryFromHome() {
        // Grants storage permissions up front so Home and the gallery can read the media store
        // without a prompt.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_edit_photo).performClick();
        // Edit photo opens a chooser dialog.
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        // Drains every launch Home has made so far, so the next one popped is the gallery's.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the launch-time permission request
        }
        chooser.findViewById(R.id.ll_gallery).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ChoosePhotoActivity.class.getName(), intent.getComponent().getClassName());
        // Starts the gallery with Home's own intent, then settles so any background load fills the
        // grid.
        ActivityController<ChoosePhotoActivity> controller = Robolectric.buildActivity(ChoosePhotoActivity.class, intent).setup();
        Phone.settle();
        return controller;
    }

    private static List<String> grid(ChoosePhotoActivity activity) {
        GridView grid = activity.findViewById(R.id.gridViewImage);
        List<String> paths = new ArrayList<>();
        // Reads adapter items rather than child views, so every image counts whether or not it is
        // laid out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            paths.add(((Image) grid.getAdapter().getItem(i)).getPath());
        }
        return paths;
    }

    private static List<String> folders(ChoosePhotoActivity activity) {
        ListView list = activity.findViewById(R.id.listViewFolder);
        List<String> names = new ArrayList<>();
        // Reads child rows, so only rows laid out as children are counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtNameFolder)).getText().toString());
        }
        return names;
    }

    private static void pickFolder(ChoosePhotoActivity activity, int row) {
        ((ListView) activity.findViewById(R.id.listViewFolder)).getChildAt(row).performClick();
        // Settles so that any background work the click started finishes before the grid is read.
        Phone.settle();
    }

    private static void holdDown(GridView grid, int position) {
        View cell = grid.getChildAt(position);
        // The touch point is the cell's centre, in grid coordinates.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves the clock past tap timeout plus long-press timeout plus 100 ms with the finger
        // still down, so the long-press callback fires before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // The up event keeps the down time, so it ends the same gesture.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Home -> Edit photo -> Gallery lists the media store newest first with its folders; a folder shows its
    // images; a tap opens the editor, a long press the preview of that picture
    @Test
    public void galleryListsFoldersTapEditsLongPressPreviews() throws Exception {
        ActivityController<ChoosePhotoActivity> controller = openGalleryFromHome();
        ChoosePhotoActivity activity = controller.get();
        // Recent shows all three, newest first: b (300), c (200), a (100).
        assertEquals(Arrays.asList(b.getPath(), c.getPath(), a.getPath()), grid(activity));
        assertEquals(Arrays.asList("Recent", "Camera", "Download"), folders(activity));

        // Row 1 is Camera, which holds b and a, again newest first.
        pickFolder(activity, 1);
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), grid(activity));
        GridView grid = activity.findViewById(R.id.gridViewImage);
        // Position 1 in Camera is a, so the tap sends a's path to the editor.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(a.getPath(), edit.getStringExtra("pathImage"));

        // Takes the gallery through pause and resume, as after returning from the editor, before
        // the long press.
        controller.pause().resume();
        holdDown(grid, 0);
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(b.getPath(), show.getStringExtra("path"));
        // The long press starts only the preview, not the editor as well.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        ShowImageActivity preview = Robolectric.buildActivity(ShowImageActivity.class, show).setup().get();
        Phone.settle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.imgShowImage)).getDrawable()).getBitmap();
        // Samples a quarter and three quarters across: the red left half and blue right half must
        // come through decoding in place, neither mirrored nor turned.
        int left = shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2);
        int right = shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 2);
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 60);
    }

    // A folder whose name is part of an earlier one is listed too; a folder leaves out rows whose file is gone;
    // Recent lists every row again; every media store cursor is closed
    @Test
    public void folderDropsMissingFilesAndRecentShowsAll() throws Exception {
        // Cam is a prefix of Camera, and date 50 makes d the oldest photo.
        File d = MediaStoreHost.add("DCIM/Cam", "d.jpg", 50);
        ChoosePhotoActivity activity = openGalleryFromHome().get();
        assertEquals(Arrays.asList("Recent", "Camera", "Download", "Cam"), folders(activity));
        // a's file is removed, but its row stays in the store.
        assertTrue(a.delete());
        pickFolder(activity, 1);
        // Camera now lists only b, because a's row is skipped once its file is gone.
        assertEquals(Arrays.asList(b.getPath()), grid(activity));
        pickFolder(activity, 0);
        // Recent lists all four rows by date, including a, whose file is missing.
        assertEquals(Arrays.asList(b.getPath(), c.getPath(), a.getPath(), d.getPath()), grid(activity));
        for (Cursor cursor : MediaStoreHost.handedOut) {
            assertTrue(cursor.isClosed());
        }
    }
}
