/*
 * Drives EditPhotoActivity on a 360x640 dp screen using red-left, blue-right photos. It covers
 * opening and fitting, unreadable input, adjust sliders, filter families, config filters with
 * strength and swipes, and the crop round trip. The helpers click a view or strip item and then
 * settle, so that rendering reaches the preview before it is read. Colours are compared within 6
 * per channel, because JPEG and scaling shift them.
 */
package com.prisaren.photoeffect.uis.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.photoeffect.Phone;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.model.Filter;
import com.prisaren.photoeffect.utils.FileUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EditPhotoActivityTest {

    private static File photo(String name, int width, int height) throws Exception {
        // All the photos go under Test in external storage.
        return Phone.writePhoto(new File(Environment.getExternalStorageDirectory(), "Test/" + name), width, height);
    }

    private static EditPhotoActivity open(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPhotoActivity.class)
                .putExtra("pathImage", photo.getAbsolutePath());
        // The activity is opened with the absolute path under "pathImage" and settled, so decoding
        // and layout finish first.
        EditPhotoActivity activity = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().get();
        Phone.settle();
        return activity;
    }

    private static Bitmap shown(Activity activity) {
        // The preview's current bitmap; tests compare it by pixels with sameAs and by identity
        // with assertNotSame.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imagePhotoEdit)).getDrawable()).getBitmap();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Phone.settle();
    }

    private static View item(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewDetailTool);
        // Scrolls first because the RecyclerView only has holders for positions on screen;
        // findViewHolderForAdapterPosition gives null for the others.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickItem(Activity activity, int position) {
        item(activity, position).performClick();
        Phone.settle();
    }

    private static void release(Activity activity, int seekBarId, int progress) {
        SeekBar bar = activity.findViewById(seekBarId);
        // setProgress from code reports no touch, so the listener is taken from the SeekBar's
        // private field and its start and stop tracking are called as a release would call them.
        bar.setProgress(progress);
        SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");
        listener.onStartTrackingTouch(bar);
        listener.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void swipe(Activity activity, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        // Sends down, a midway move and up over 100 ms at y 200; fromX above toX swipes left.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
        Phone.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    private static void assertColor(int expected, int actual) {
        // Every channel must be within 6 of the expected colour, and the actual colour in hex
        // labels a failure.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) <= 6
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 6 && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 6);
    }

    @Test
    public void openDecodesTurnsUprightAndFitsTheView() throws Exception {
        // For a 400x200 photo the preview fills the area's width at half that height; an area 700
        // wide, for example, gives 700x350.
        EditPhotoActivity landscape = open(photo("wide.jpg", 400, 200));
        Bitmap wide = shown(landscape);
        // The area is the frame layout's parent, and its size bounds the fitted picture.
        View area = (View) landscape.findViewById(R.id.frameLayoutEditImage).getParent();
        assertEquals(area.getWidth(), wide.getWidth());
        assertEquals(area.getWidth() / 2, wide.getHeight());
        // The ImageView is sized to the bitmap rather than stretched.
        assertEquals(wide.getHeight(), landscape.findViewById(R.id.imagePhotoEdit).getHeight());
        assertColor(Color.RED, wide.getPixel(10, wide.getHeight() / 2));
        assertColor(Color.BLUE, wide.getPixel(wide.getWidth() - 10, wide.getHeight() / 2));

        File turned = photo("turned.jpg", 400, 200);
        ExifInterface exif = new ExifInterface(turned.getAbsolutePath());
        // EXIF orientation 6 means a quarter turn clockwise, so the photo must show upright as
        // tall: fitted to the area's height, half as wide, red on top and blue below.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        EditPhotoActivity portrait = open(turned);
        Bitmap upright = shown(portrait);
        assertEquals(area.getHeight(), upright.getHeight());
        assertEquals(area.getHeight() / 2, upright.getWidth());
        assertEquals(upright.getWidth(), portrait.findViewById(R.id.imagePhotoEdit).getWidth());
        assertColor(Color.RED, upright.getPixel(upright.getWidth() / 2, 10));
        assertColor(Color.BLUE, upright.getPixel(upright.getWidth() / 2, upright.getHeight() - 10));
    }

    // a camera answer without a file (no path), a Recent entry whose file is gone, or a file that holds no picture:
    // the error dialog, and QUIT leaves
    @Test
    public void unreadablePhotoShowsErrorDialogAndQuitLeaves() throws Exception {
        File notAnImage = new File(Environment.getExternalStorageDirectory(), "Test/bad.jpg");
        notAnImage.getParentFile().mkdirs();
        Files.write(notAnImage.toPath(), "not an image".getBytes(StandardCharsets.US_ASCII));
        // The three inputs are no extra at all, a path to no file, and a file holding text.
        Intent[] intents = {new Intent(RuntimeEnvironment.getApplication(), EditPhotoActivity.class),
                new Intent(RuntimeEnvironment.getApplication(), EditPhotoActivity.class).putExtra("pathImage", "/sdcard/gone.jpg"),
                new Intent(RuntimeEnvironment.getApplication(), EditPhotoActivity.class).putExtra("pathImage", notAnImage.getAbsolutePath())};
        for (Intent intent : intents) {
            ActivityController<EditPhotoActivity> controller = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup();
            Phone.settle();
            // All three end in the same alert, and its positive button finishes the activity.
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Cannot get image url!", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Phone.settle();
            assertTrue(controller.get().isFinishing());
            controller.pause().stop().destroy();
        }
    }

    // sliders: tool position, slider, value, neutral value; blur and sharpen have no RenderScript engine here
    @Test
    public void adjustSlidersChangeThePreviewWhenLetGo() throws Exception {
        EditPhotoActivity activity = open(photo("a.jpg", 400, 200));
        Bitmap original = shown(activity);
        click(activity, R.id.linearPressAdjust);
        // Each row is strip position, slider id, a value that changes the picture, and the neutral
        // value that must restore it: brightness 100, contrast 0, temperature 9, saturation 10 and
        // vignette 0.
        int[][] sliders = {{0, R.id.seekbar_brightness, 150, 100}, {1, R.id.seekbar_contrast, 8, 0},
                {3, R.id.seekBarTemperature, 2, 9}, {4, R.id.seekbar_saturation, 0, 10}, {5, R.id.seekbar_Vigette, 200, 0}};
        for (int[] slider : sliders) {
            clickItem(activity, slider[0]);
            assertTrue(shows(activity, slider[1]));
            release(activity, slider[1], slider[2]);
            // sameAs compares pixels, so the neutral value must give the original back pixel for
            // pixel.
            assertFalse(shown(activity).sameAs(original));
            release(activity, slider[1], slider[3]);
            assertTrue(shown(activity).sameAs(original));
        }
        clickItem(activity, 0);
        release(activity, R.id.seekbar_brightness, 150);
        // Progress 150 is shown as 50, its distance from the neutral 100, and lifts pure red's
        // zero channels to 50.
        assertEquals("50", text(activity, R.id.txtValue));
        assertColor(Color.rgb(255, 50, 50), shown(activity).getPixel(10, 10));
        release(activity, R.id.seekbar_brightness, 100);

        clickItem(activity, 2);
        release(activity, R.id.seekBarBlur, 10);
        // Blur produces a new bitmap object whose pixels equal the original's.
        Bitmap blurred = shown(activity);
        assertNotSame(original, blurred);
        assertTrue(blurred.sameAs(original));
        clickItem(activity, 6);
        release(activity, R.id.seekBarSharpen, 6);
        Bitmap sharpened = shown(activity);
        // Sharpen also produces a new bitmap; only its height is checked.
        assertNotSame(blurred, sharpened);
        assertEquals(original.getHeight(), sharpened.getHeight());
    }

    @Test
    public void thumbnailFamilyFiltersThePreview() throws Exception {
        EditPhotoActivity activity = open(photo("a.jpg", 400, 200));
        click(activity, R.id.linearPressFilter);
        assertTrue(shows(activity, R.id.linearKindOfFilter));
        click(activity, R.id.imgFilter1);
        RecyclerView strip = activity.findViewById(R.id.recyclerViewDetailTool);
        // The first family has eight entries, with Normal first.
        assertEquals(8, strip.getAdapter().getItemCount());
        assertEquals("Normal", text(activity, R.id.txtFilter));
        // Entry 5 is Mono, and its thumbnail is already grey (equal channels) before it is
        // applied.
        View mono = item(activity, 5);
        assertEquals("Mono", ((TextView) mono.findViewById(R.id.txtFilter)).getText().toString());
        ImageView thumb = mono.findViewById(R.id.imageViewFilter);
        Bitmap thumbnail = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        int t = thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2);
        assertTrue(Color.red(t) == Color.green(t) && Color.green(t) == Color.blue(t));
        thumb.performClick();
        Phone.settle();
        int p = shown(activity).getPixel(10, 10);
        // After it is applied the preview is grey too, but not black.
        assertTrue(Integer.toHexString(p), Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p) && Color.red(p) > 0);
    }

    @Test
    public void configFamiliesKeepAdjustmentsStrengthRewritesEntriesAndSwipeSteps() throws Exception {
        EditPhotoActivity activity = open(photo("a.jpg", 400, 200));
        click(activity, R.id.linearPressAdjust);
        clickItem(activity, 0);
        // Brightness is set before switching families, and the config families must keep this
        // edit.
        release(activity, R.id.seekbar_brightness, 150);
        Bitmap brightened = shown(activity);
        click(activity, R.id.linearPressFilter);
        click(activity, R.id.imgFilter2);
        // The activity's filter list, read by reflection, so that the entries' config strings can
        // be checked after strength changes.
        List<Filter> filters = ReflectionHelpers.getField(activity, "listFilter");
        clickItem(activity, 1);
        // Entry 1 of the second family leaves the brightened preview as it was and shows the
        // strength slider at 100.
        assertTrue(shown(activity).sameAs(brightened));
        assertTrue(shows(activity, R.id.seekBarNewFilter));
        assertEquals("100", text(activity, R.id.txtValue));

        clickItem(activity, 10);
        release(activity, R.id.seekBarNewFilter, 60);
        // The sketch entry takes progress times 0.01f, appended as a float.
        assertEquals("#unpack @style sketch " + 60 * 0.01f, filters.get(10).getConfig());
        clickItem(activity, 11);
        // Moving on to entry 11 puts entry 10's config back to strength 1.
        assertEquals("#unpack @style sketch 1", filters.get(10).getConfig());
        release(activity, R.id.seekBarNewFilter, 40);
        // The krblend entry takes the raw progress as a float, and each release rewrites the value
        // rather than appending another.
        assertEquals("#unpack @krblend sr hehe.jpg 40.0", filters.get(11).getConfig());
        release(activity, R.id.seekBarNewFilter, 70);
        assertEquals("#unpack @krblend sr hehe.jpg 70.0", filters.get(11).getConfig());

        // A left swipe moves to the next entry, resets entry 11 to 100, and highlights entry 12
        // with 0xFFFFCC00.
        swipe(activity, 300, 50);
        assertEquals("#unpack @krblend sr hehe.jpg 100", filters.get(11).getConfig());
        assertEquals(0xFFFFCC00, ((ColorDrawable) item(activity, 12).getBackground()).getColor());
        // A right swipe goes back to 11, and the preview returns to the brightened picture.
        swipe(activity, 50, 300);
        assertEquals(0xFFFFCC00, ((ColorDrawable) item(activity, 11).getBackground()).getColor());
        assertTrue(shown(activity).sameAs(brightened));

        clickItem(activity, 0);
        // Entry 0 has no strength slider.
        assertFalse(shows(activity, R.id.seekBarNewFilter));
        ShadowToast.reset();
        swipe(activity, 50, 300);
        // A right swipe on the first entry and a left swipe on the last both show the same toast.
        assertEquals("No filter after", ShadowToast.getTextOfLatestToast());
        clickItem(activity, filters.size() - 1);
        ShadowToast.reset();
        swipe(activity, 300, 50);
        assertEquals("No filter after", ShadowToast.getTextOfLatestToast());

        // Families three and four also show the strength slider on entry 1 and keep the brightness
        // edit.
        click(activity, R.id.linearPressFilter);
        click(activity, R.id.imgFilter3);
        clickItem(activity, 1);
        assertTrue(shows(activity, R.id.seekBarNewFilter));
        assertTrue(shown(activity).sameAs(brightened));
        clickItem(activity, 0);
        assertFalse(shows(activity, R.id.seekBarNewFilter));
        click(activity, R.id.linearPressFilter);
        click(activity, R.id.imgFilter4);
        clickItem(activity, 1);
        assertTrue(shows(activity, R.id.seekBarNewFilter));
        assertTrue(shown(activity).sameAs(brightened));
    }

    // the crop screen stand-in runs for real; after the crop a neutral slider must not re-apply the old edits
    @Test
    public void cropRendersTheEditReplacesThePhotoAndResetsControls() throws Exception {
        EditPhotoActivity activity = open(photo("a.jpg", 400, 200));
        click(activity, R.id.linearPressAdjust);
        clickItem(activity, 0);
        // Brightness 150, contrast 5 and frame entry 3 make up the edit that the crop render must
        // bake in.
        release(activity, R.id.seekbar_brightness, 150);
        clickItem(activity, 1);
        release(activity, R.id.seekbar_contrast, 5);
        click(activity, R.id.linearPressFrame);
        item(activity, 3).findViewById(R.id.imageViewFrame).performClick();
        Phone.settle();
        Bitmap edited = shown(activity);
        // Crop first renders the edited photo at full size into CropTest, then opens the crop
        // screen for a result.
        click(activity, R.id.linearPressCrop);

        File[] rendered = new File(Environment.getExternalStorageDirectory(), "CropTest").listFiles();
        assertEquals(1, rendered.length);
        Bitmap full = BitmapFactory.decodeFile(rendered[0].getPath());
        // The render keeps the photo's full 400 width rather than the preview's.
        assertEquals(400, full.getWidth());
        assertColor(edited.getPixel(100, 100), full.getPixel(100, 100));
        // Two pixels in from the left edge the frame shows: this fixed colour, which differs from
        // the photo's red.
        assertColor(0xffafd826, full.getPixel(2, 100));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        // The crop screen is built from the editor's intent and its second root child is clicked;
        // its result code and intent are then handed back to the editor.
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Phone.settle();
        // Deleting the render leaves the next crop's render as the only file in CropTest.
        assertTrue(rendered[0].delete());

        Bitmap cropped = shown(activity);
        // The crop comes back square and fitted to the area's width, with the edit's left and
        // right colours on its middle row.
        assertEquals(cropped.getWidth(), cropped.getHeight());
        assertEquals(((View) activity.findViewById(R.id.frameLayoutEditImage).getParent()).getWidth(), cropped.getWidth());
        assertColor(edited.getPixel(10, 10), cropped.getPixel(10, cropped.getHeight() / 2));
        assertColor(edited.getPixel(edited.getWidth() - 10, 10), cropped.getPixel(cropped.getWidth() - 10, cropped.getHeight() / 2));
        // The sliders are back at neutral and the tool panel is hidden.
        assertEquals(100, ((SeekBar) activity.findViewById(R.id.seekbar_brightness)).getProgress());
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.seekbar_contrast)).getProgress());
        assertFalse(shows(activity, R.id.detailTool));

        click(activity, R.id.linearPressAdjust);
        clickItem(activity, 0);
        // Releasing brightness at neutral must leave the cropped picture unchanged rather than
        // apply the old brightness again.
        release(activity, R.id.seekbar_brightness, 100);
        assertTrue(shown(activity).sameAs(cropped));
        // the frame is in the cropped picture already: the next crop's render must not draw it again
        click(activity, R.id.linearPressCrop);
        Bitmap again = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "CropTest").listFiles()[0].getPath());
        // Checked two pixels in on the middle row against the edit's own left colour.
        assertColor(edited.getPixel(10, edited.getHeight() / 2), again.getPixel(2, again.getHeight() / 2));
        // two renders in one second keep a file each
        FileUtils files = new FileUtils(activity, null);
        File folder = new File(Environment.getExternalStorageDirectory(), "CropTest");
        assertNotEquals(files.savePhotoCrop(again, folder), files.savePhotoCrop(again, folder));
    }
}

