/*
 * Walks the capture flow. TakePhotoActivity asks for ACTION_IMAGE_CAPTURE, the test plays the
 * camera app by writing a JPEG into the EXTRA_OUTPUT uri and answering, and
 * ReceiveCapturedPhotoActivity then shows the photo for the OK, No and cancel paths. captured()
 * sets the camera controller and photo fields, which the tests drive afterwards.
 * ChoosePhotoActivityTest's MediaStoreHost plays the media store, and FileProvider's root cache is
 * cleared before each test.
 */
package com.prisaren.photoeffect.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;


import com.prisaren.photoeffect.Phone;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.uis.activities.ChoosePhotoActivityTest.MediaStoreHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraFlowTest {

    private ActivityController<TakePhotoActivity> camera;
    private File photo;

    // Plays the camera app: writes a photo into the capture intent's EXTRA_OUTPUT and returns RESULT_OK
    private static File takePhoto(TakePhotoActivity activity) throws Exception {
        // Pops the request TakePhotoActivity made on create; it must be a capture carrying an
        // output uri.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The 80x60 red/blue photo goes to a temp file first so its bytes can be compared with
        // what lands in storage.
        File shot = Phone.writePhoto(File.createTempFile("shot", ".jpg"), 80, 60);
        // Writes through the content resolver as a camera app would; the bytes land in whatever
        // file the activity's uri maps to.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(shot.toPath()));
        }
        // That file must be the only one under Test and hold exactly the written bytes, which pins
        // where the activity sends the camera's output.
        File[] taken = new File(Environment.getExternalStorageDirectory(), "Test").listFiles();
        assertEquals(1, taken.length);
        assertTrue(Arrays.equals(Files.readAllBytes(shot.toPath()), Files.readAllBytes(taken[0].toPath())));
        // The result data is null, so the activity must find the photo from what it kept itself.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        return taken[0];
    }

    private ReceiveCapturedPhotoActivity captured() throws Exception {
        // Each install registers a new provider with an empty table, so rows from an earlier flow
        // do not carry over.
        MediaStoreHost.install();
        camera = Robolectric.buildActivity(TakePhotoActivity.class).setup();
        photo = takePhoto(camera.get());
        // On RESULT_OK the camera screen passes the photo's absolute path to the receive screen
        // under "path".
        Intent show = shadowOf(camera.get()).getNextStartedActivity();
        assertEquals(ReceiveCapturedPhotoActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), show.getStringExtra("path"));
        ReceiveCapturedPhotoActivity receive = Robolectric.buildActivity(ReceiveCapturedPhotoActivity.class, show).setup().get();
        // Lets background loading finish before the ImageView is checked for a drawable.
        Phone.settle();
        assertNotNull(((ImageView) receive.findViewById(R.id.imgViewPhoto)).getDrawable());
        return receive;
    }

    @Before
    public void freshPhone() throws Exception {
        // Roots cached by an earlier test would point into that test's storage folder.
        Phone.forgetFileProviderRoots();
    }

    // Camera -> photo -> OK opens the editor on the photo; leaving the editor asks the camera again
    @Test
    public void okOpensEditorOnPhoto() throws Exception {
        ReceiveCapturedPhotoActivity receive = captured();
        // The camera is paused and stopped as it would be beneath the receive screen, so that it
        // can be restarted later.
        camera.pause().stop();
        receive.findViewById(R.id.imgActionOk).performClick();
        Intent edit = shadowOf(receive).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), edit.getStringExtra("pathImage"));
        // OK starts the editor with the path under "pathImage" and finishes the receive screen.
        assertTrue(receive.isFinishing());
        EditPhotoActivity editor = Robolectric.buildActivity(EditPhotoActivity.class, edit).setup().get();
        Phone.settle();
        assertFalse(editor.isFinishing());

        // Finishing the editor and restarting the camera models coming back to it; the camera then
        // asks for a new capture.
        editor.finish();
        camera.restart().resume();
        ShadowActivity.IntentForResult again = shadowOf(camera.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, again.intent.getAction());
        // Cancelling that second capture finishes the camera screen.
        shadowOf(camera.get()).receiveResult(again.intent, Activity.RESULT_CANCELED, null);
        assertTrue(camera.get().isFinishing());
    }

    // A cancelled capture closes the camera screen
    @Test
    public void cancelledCaptureCloses() {
        camera = Robolectric.buildActivity(TakePhotoActivity.class).setup();
        ShadowActivity.IntentForResult capture = shadowOf(camera.get()).getNextStartedActivityForResult();
        shadowOf(camera.get()).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertTrue(camera.get().isFinishing());
    }

    // No removes the media entries under Test (others stay) and asks the camera again
    @Test
    public void noRemovesTestMediaAndReturnsToCamera() throws Exception {
        ReceiveCapturedPhotoActivity receive = captured();
        // With the captured photo's row there are three rows: one under DCIM, an older one under
        // Test, and the new photo dated 70.
        File other = MediaStoreHost.add("DCIM", "kept.jpg", 50);
        MediaStoreHost.add("Test", "older.jpg", 60);
        android.content.ContentValues row = new android.content.ContentValues();
        row.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
        row.put(MediaStore.Images.Media.DATE_ADDED, 70);
        receive.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        assertEquals(3, MediaStoreHost.paths().size());

        // No deletes every row whose file lies under Test, including the captured one, and keeps
        // the DCIM row.
        receive.findViewById(R.id.imgActionNo).performClick();
        assertEquals(Arrays.asList(other.getAbsolutePath()), MediaStoreHost.paths());
        Intent back = shadowOf(receive).getNextStartedActivity();
        assertEquals(TakePhotoActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP returns to the existing camera instance; newIntent delivers the intent there,
        // and the camera asks for a capture again.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        camera.newIntent(back);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(camera.get()).getNextStartedActivityForResult().intent.getAction());
    }
}
