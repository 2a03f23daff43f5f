/*
 * Drives the photo editor through its real views, with Robolectric standing in for the device, to
 * check frames, text captions and image stickers. The static helpers open the editor on a 400 by
 * 300 photo, click views, pick list items and replay finger touches as window-coordinate motion
 * events. Each helper lets the main looper run after it acts, so the next assertion sees the
 * finished result. EditPhotoSaveTest imports these helpers, so their signatures and the opening
 * photo size are shared with that file.
 */
package com.prisaren.photoeffect.uis.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.photoeffect.Phone;
import com.prisaren.photoeffect.R;
import com.prisaren.photoeffect.custom.StickerImageView;
import com.prisaren.photoeffect.custom.StickerTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoDecorTest {

    /**
     * The 400 by 300 size passed here is the size that later checks against full-size output
     * expect. The photo reaches the editor only as an absolute path in the "pathImage" extra.
     * setup() takes the activity through create, start and resume before any view is looked up.
     */
    static EditPhotoActivity open() throws Exception {
        File photo = Phone.writePhoto(new File(Environment.getExternalStorageDirectory(), "Test/a.jpg"), 400, 300);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPhotoActivity.class)
                .putExtra("pathImage", photo.getAbsolutePath());
        EditPhotoActivity activity = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().get();
        Phone.settle();
        return activity;
    }

    static void click(EditPhotoActivity activity, int id) {
        activity.findViewById(id).performClick();
        Phone.settle();
    }

    /**
     * Scrolling first makes the row at that adapter position get bound, because
     * findViewHolderForAdapterPosition returns only rows that currently have views. The settle
     * between them lets the layout pass run.
     */
    static View item(EditPhotoActivity activity, int listId, int position, int viewId) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        Phone.settle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    static void pick(EditPhotoActivity activity, int listId, int position, int viewId) {
        item(activity, listId, position, viewId).performClick();
        Phone.settle();
    }

    /** Window coordinates of a point of the view, dx/dy from its centre. */
    static float[] at(View view, float dx, float dy) {
        // The point is the view's top-left corner in the window plus half its size plus the
        // offset. For example, a 200 by 100 view at window point (100, 50) with dx 10 and dy 0
        // gives (210, 100).
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new float[]{location[0] + view.getWidth() / 2f + dx, location[1] + view.getHeight() / 2f + dy};
    }

    static void touch(EditPhotoActivity activity, int action, float[] point) {
        long now = SystemClock.uptimeMillis();
        // Both the down time and the event time are the current uptime. Because every event of a
        // gesture is built this way, moves and releases are as fast as the helpers issue them.
        MotionEvent event = MotionEvent.obtain(now, now, action, point[0], point[1], 0);
        // Sending the event to the activity, not the view, makes it hit-tested down the whole view
        // tree as a real touch would be.
        activity.dispatchTouchEvent(event);
        // Returns the pooled MotionEvent once it has been dispatched.
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag from one window point to another, as on the screen. */
    static void swipe(EditPhotoActivity activity, float[] from, float[] to) {
        touch(activity, MotionEvent.ACTION_DOWN, from);
        // Has a single move event, so the gesture jumps straight to the end point with no steps in
        // between.
        touch(activity, MotionEvent.ACTION_MOVE, to);
        touch(activity, MotionEvent.ACTION_UP, to);
    }

    /** Drags a slider's thumb to the given fraction of its track. */
    static void slide(EditPhotoActivity activity, SeekBar seekBar, float fraction) {
        // The track is the width without the left and right padding, where the thumb can travel.
        float track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        float[] start = at(seekBar, 0, 0);
        // The x offset from the centre is paddingLeft + track * fraction - width / 2, which puts
        // the end point that far along the track from the left edge. For example, width 300,
        // padding 16 on each side and fraction 0.4 give a track of 268 and an offset of 16 + 107.2
        // - 150 = -26.8.
        float[] end = at(seekBar, seekBar.getPaddingLeft() + track * fraction - seekBar.getWidth() / 2f, 0);
        // The touch goes down on the thumb-independent centre and then moves, so the bar changes
        // its progress through its own touch handling.
        touch(activity, MotionEvent.ACTION_DOWN, start);
        touch(activity, MotionEvent.ACTION_MOVE, end);
        touch(activity, MotionEvent.ACTION_UP, end);
    }

    private static Bitmap bitmapOf(ImageView view) {
        // Works only while the image view holds a BitmapDrawable. Any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static boolean near(int color, int r, int g, int b) {
        // Each channel must lie strictly within 29 of the target, which allows for JPEG and
        // scaling drift. For example, 0xaf (175) matches a red of 150 but not 145.
        return Math.abs(Color.red(color) - r) < 30 && Math.abs(Color.green(color) - g) < 30 && Math.abs(Color.blue(color) - b) < 30;
    }

    // A frame overlays the photo, the slider sets its transparency, the first entry removes it.
    @Test
    public void frameOverlaysPhotoAndFirstEntryRemovesIt() throws Exception {
        EditPhotoActivity activity = open();
        ImageView frame = activity.findViewById(R.id.imageFrame);
        click(activity, R.id.linearPressFrame);
        pick(activity, R.id.recyclerViewDetailTool, 3, R.id.imageViewFrame);

        // Item 3 of the tool list shows the frame view with a bitmap that has a coloured border
        // and a fully transparent middle.
        assertEquals(View.VISIBLE, frame.getVisibility());
        Bitmap overlay = bitmapOf(frame);
        assertEquals(320, overlay.getWidth());
        assertEquals(240, overlay.getHeight());
        assertTrue(near(overlay.getPixel(2, 120), 0xaf, 0xd8, 0x26));
        assertEquals(0, Color.alpha(overlay.getPixel(160, 120)));

        SeekBar slider = activity.findViewById(R.id.seekBarFrame);
        slide(activity, slider, 0.4f);
        int progress = slider.getProgress();
        // A slide to 0.4 of the track gives a progress strictly between 30 and 50. The check is a
        // range because the thumb geometry is not exact.
        assertTrue(progress > 30 && progress < 50);
        // Alpha runs opposite to progress. For example, a progress of 40 gives a frame alpha of
        // 0.6, and 100 would make the frame invisible.
        assertEquals(1f - progress / 100f, frame.getAlpha(), 0.001f);
        assertEquals(String.valueOf(progress), ((TextView) activity.findViewById(R.id.txtValue)).getText().toString());

        pick(activity, R.id.recyclerViewDetailTool, 0, R.id.imageViewFrame);
        assertEquals(View.GONE, frame.getVisibility());
    }

    // A caption with a font and colour becomes a text sticker; touching a sticker selects it for editing.
    @Test
    public void captionBecomesTextStickerAndTouchSelectsIt() throws Exception {
        EditPhotoActivity activity = open();
        FrameLayout image = activity.findViewById(R.id.frameLayoutEditImage);
        StickerTextView[] stickers = new StickerTextView[2];
        // Adds two captions: the first gets a font and a colour, the second only the colour, so
        // their fonts can be compared afterwards.
        for (int i = 0; i < 2; i++) {
            click(activity, R.id.linearPressText);
            // The caption being typed is taken as the last child of the edit frame.
            EditText caption = (EditText) image.getChildAt(image.getChildCount() - 1);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.imgActionOkText).getVisibility());
            caption.setText("Hello " + i);
            Typeface font = null;
            if (i == 0) {
                click(activity, R.id.linearActionFontText);
                Typeface before = caption.getTypeface();
                pick(activity, R.id.recyclerViewDetail, 2, R.id.cardViewFont);
                font = caption.getTypeface();
                assertNotSame(before, font);
            }
            click(activity, R.id.linearActionColorText);
            // Colour list item 21 is expected to be #00BFFF.
            pick(activity, R.id.recyclerViewDetail, 21, R.id.itemColor);
            assertEquals(Color.parseColor("#00BFFF"), caption.getCurrentTextColor());
            click(activity, R.id.imgActionOkText);

            // Confirming removes the EditText and adds a StickerTextView. Child 0 of that sticker
            // holds the text, and its text is trimmed before comparison.
            assertFalse(caption.isAttachedToWindow());
            stickers[i] = (StickerTextView) image.getChildAt(image.getChildCount() - 1);
            TextView text = (TextView) stickers[i].getChildAt(0);
            assertEquals("Hello " + i, text.getText().toString().trim());
            assertEquals(Color.parseColor("#00BFFF"), text.getCurrentTextColor());
            if (font != null) {
                assertSame(font, text.getTypeface());
            }
        }
        float plainWidth = ((TextView) stickers[1].getChildAt(0)).getPaint().measureText("Hello 1");
        // Measuring the same string with each sticker's paint shows the first sticker's font
        // really changed the text width.
        assertTrue(plainWidth != ((TextView) stickers[0].getChildAt(0)).getPaint().measureText("Hello 1"));

        // The second sticker was added later, so it sits above the first in the frame and gets
        // touches first. It is dragged 90 px left before the tap 50 px right of the first
        // sticker's centre.
        swipe(activity, at(stickers[1], 0, 0), at(stickers[1], -90, 0));
        touch(activity, MotionEvent.ACTION_DOWN, at(stickers[0], 50, 0));
        touch(activity, MotionEvent.ACTION_UP, at(stickers[0], 50, 0));
        // Child 1 is shown only on the touched sticker and hidden on the other one. Selecting also
        // turns on edit mode and the second OK button.
        assertEquals(View.VISIBLE, stickers[0].getChildAt(1).getVisibility());
        assertEquals(View.GONE, stickers[1].getChildAt(1).getVisibility());
        assertTrue(stickers[0].isEdit());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgActionOkTextVer2).getVisibility());

        click(activity, R.id.linearActionColorText);
        // Colour item 6 is pure red. It recolours only the selected sticker, and the other one
        // keeps #00BFFF.
        pick(activity, R.id.recyclerViewDetail, 6, R.id.itemColor);
        assertEquals(Color.RED, ((TextView) stickers[0].getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.parseColor("#00BFFF"), ((TextView) stickers[1].getChildAt(0)).getCurrentTextColor());

        click(activity, R.id.imgActionOkTextVer2);
        assertEquals(View.GONE, stickers[0].getChildAt(1).getVisibility());
        assertFalse(stickers[0].isEdit());

        // the second caption keeps the default font when it is selected and recoloured
        touch(activity, MotionEvent.ACTION_DOWN, at(stickers[1], 50, 0));
        touch(activity, MotionEvent.ACTION_UP, at(stickers[1], 50, 0));
        assertTrue(stickers[1].isEdit());
        click(activity, R.id.linearActionColorText);
        pick(activity, R.id.recyclerViewDetail, 6, R.id.itemColor);
        assertEquals(Color.RED, ((TextView) stickers[1].getChildAt(0)).getCurrentTextColor());
        // The width of the second sticker's text stays the same after it is selected and
        // recoloured, so the font picked for the first sticker is not applied to it.
        assertEquals(plainWidth, ((TextView) stickers[1].getChildAt(0)).getPaint().measureText("Hello 1"), 0.01f);
    }

    // Each of the seven categories is a grid whose pick adds that sticker; it moves, turns, scales and deletes.
    @Test
    public void stickerCategoriesAddStickersThatMoveTurnScaleAndDelete() throws Exception {
        EditPhotoActivity activity = open();
        FrameLayout image = activity.findViewById(R.id.frameLayoutEditImage);
        RecyclerView grid = activity.findViewById(R.id.recyclerViewDetail);
        // The expected first drawable of each category, in the same order as the tool list.
        int[] firstOfCategory = {R.drawable.st1_01, R.drawable.d1_01, R.drawable.a1_01, R.drawable.p1_01,
                R.drawable.y1_01, R.drawable.h1_01, R.drawable.n1_01};
        click(activity, R.id.linearStickerPress);
        assertEquals(7, ((RecyclerView) activity.findViewById(R.id.recyclerViewDetailTool)).getAdapter().getItemCount());
        for (int i = 0; i < 7; i++) {
            pick(activity, R.id.recyclerViewDetailTool, i, R.id.linearSticker);
            assertEquals(View.VISIBLE, grid.getVisibility());
            assertTrue(grid.getLayoutManager() instanceof GridLayoutManager);
            pick(activity, R.id.recyclerViewDetail, 0, R.id.linearStickerDetail);
            // The edit frame starts with two children before any sticker, so after pick i the
            // count is 3 + i and the new sticker sits at index 2 + i.
            assertEquals(3 + i, image.getChildCount());
            StickerImageView sticker = (StickerImageView) image.getChildAt(2 + i);
            Bitmap shown = bitmapOf((ImageView) sticker.getChildAt(0));
            assertTrue(shown.sameAs(BitmapFactory.decodeResource(activity.getResources(), firstOfCategory[i])));
            // Back closes the sticker panel and brings back the main tool bar, so the next loop
            // pass can reopen a category.
            activity.onBackPressed();
            Phone.settle();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.linearSum).getVisibility());
        }

        // Index 8 is the seventh and last sticker added.
        StickerImageView sticker = (StickerImageView) image.getChildAt(8);
        swipe(activity, at(sticker, 0, 0), at(sticker, 30, 20));
        // A drag of (30, 20) ending at x 130 and y 80 means the sticker started at (100, 60) in
        // its parent.
        assertEquals(130f, sticker.getX(), 0.5f);
        assertEquals(80f, sticker.getY(), 0.5f);
        assertEquals(View.VISIBLE, sticker.getChildAt(1).getVisibility());
        assertEquals(View.GONE, ((StickerImageView) image.getChildAt(2)).getChildAt(1).getVisibility());
        // A tap on the bare image, away from any sticker, hides the selected sticker's child 1.
        touch(activity, MotionEvent.ACTION_DOWN, at(image, 140, -100));
        touch(activity, MotionEvent.ACTION_UP, at(image, 140, -100));
        assertEquals(View.GONE, sticker.getChildAt(1).getVisibility());
        // A drag with no movement is a plain tap on the sticker before its child 3 handle is
        // grabbed.
        swipe(activity, at(sticker, 0, 0), at(sticker, 0, 0));

        float[] centre = at(sticker, 0, 0);
        float[] grab = at(sticker.getChildAt(3), 0, 0);
        touch(activity, MotionEvent.ACTION_DOWN, grab);
        float dx = grab[0] - centre[0];
        float dy = grab[1] - centre[1];
        // The move sends the handle offset (dx, dy) to (-2dy, 2dx), which turns it 90 degrees and
        // doubles its length. For example, an offset of (40, 40) moves to (-80, 80). The result
        // must be a rotation of 90 and a square that grows from 120 to 240 wide.
        touch(activity, MotionEvent.ACTION_MOVE, new float[]{centre[0] - 2 * dy, centre[1] + 2 * dx});
        touch(activity, MotionEvent.ACTION_UP, new float[]{centre[0] - 2 * dy, centre[1] + 2 * dx});
        assertEquals(90f, sticker.getRotation(), 0.5f);
        assertEquals(240, sticker.getWidth(), 2);
        assertEquals(sticker.getWidth(), sticker.getHeight());

        // Child 2 deletes the sticker, which brings the frame back to eight children and detaches
        // the sticker.
        sticker.getChildAt(2).performClick();
        Phone.settle();
        assertEquals(8, image.getChildCount());
        assertFalse(sticker.isAttachedToWindow());
    }
}
