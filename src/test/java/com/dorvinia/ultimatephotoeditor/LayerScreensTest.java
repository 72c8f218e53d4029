/*
 * Checks the overlay, frame and sticker screens by their output alone. setPhoto() puts a plain
 * photo into the static before each activity is built, and the test reads the static back after
 * Done or Back. Art is chosen by clicking a child of the screen's row. Colours are compared with a
 * tolerance of 2 per channel to absorb blending and rounding.
 */
package com.dorvinia.ultimatephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Overlays, frames and stickers, run as real activities on PhotoEditor.sourceBitmap.
 */
@RunWith(RobolectricTestRunner.class)
public class LayerScreensTest {

    /** Sets a plain photo of the given size and colour as PhotoEditor's source. */
    private static Bitmap setPhoto(int width, int height, int color) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        PhotoEditor.sourceBitmap = photo;
        return photo;
    }

    /** Taps the index-th image button of the row with the given id. */
    private static void tapArt(Activity activity, int rowId, int index) {
        ((LinearLayout) activity.findViewById(rowId)).getChildAt(index).performClick();
    }

    /** Asserts each channel of the pixel is within 2 of the expected colour's. */
    private static void assertColor(int expected, int actual) {
        // The failure message is the actual pixel in hex; alpha is not compared.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) <= 2
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 2
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 2);
    }

    @Test
    public void overlayCoversWholePhotoAtChosenOpacity() {
        setPhoto(40, 30, Color.BLACK);
        OverlaysActivity activity = Robolectric.buildActivity(OverlaysActivity.class).setup().get();
        tapArt(activity, R.id.overlays, 1);
        ((SeekBar) activity.findViewById(R.id.opacity)).setProgress(102);
        activity.findViewById(R.id.done).performClick();

        // overlay_2 is #2196F3; 102/255 = 40 % of it over black, in every corner.
        Bitmap result = PhotoEditor.sourceBitmap;
        assertEquals(40, result.getWidth());
        assertEquals(30, result.getHeight());
        // Integer division truncates: 0x21, 0x96 and 0xF3 (33, 150, 243) give rgb(13, 60, 97), and
        // the tolerance covers a blend that rounds instead.
        int expected = Color.rgb(0x21 * 2 / 5, 0x96 * 2 / 5, 0xF3 * 2 / 5);
        assertColor(expected, result.getPixel(0, 0));
        // (0, 0) and (39, 29) are opposite corners of the 40x30 result, so the overlay must cover
        // the whole photo, not one spot of it.
        assertColor(expected, result.getPixel(39, 29));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backPublishesNothing() {
        Bitmap photo = setPhoto(40, 30, Color.BLACK);
        OverlaysActivity activity = Robolectric.buildActivity(OverlaysActivity.class).setup().get();
        // An overlay is picked before Back, so the test shows that a chosen but unconfirmed change
        // is dropped.
        tapArt(activity, R.id.overlays, 0);
        activity.findViewById(R.id.btn_back).performClick();

        assertSame(photo, PhotoEditor.sourceBitmap);
        // The unchanged black pixel also shows the screen drew nothing into the source photo
        // itself.
        assertEquals(Color.BLACK, photo.getPixel(0, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void frameOutlinesPhotoAndLeavesMiddle() {
        setPhoto(40, 30, Color.WHITE);
        FramesActivity activity = Robolectric.buildActivity(FramesActivity.class).setup().get();
        tapArt(activity, R.id.frames, 0);
        activity.findViewById(R.id.done).performClick();

        // frame_1 is a #795548 band an eighth of its width deep around a transparent middle.
        Bitmap result = PhotoEditor.sourceBitmap;
        assertEquals(40, result.getWidth());
        assertEquals(30, result.getHeight());
        assertColor(0xFF795548, result.getPixel(0, 0));
        assertColor(0xFF795548, result.getPixel(39, 29));
        // (20, 15) is the centre, far from the band, and must keep the photo's exact white.
        assertEquals(Color.WHITE, result.getPixel(20, 15));
    }

    @Test
    public void stickerIsFlattenedIntoPhoto() {
        setPhoto(200, 100, Color.WHITE);
        // Header and footer go in as int extras; the size asserted below follows from the screen
        // width alone.
        Intent intent = new Intent().putExtra("header", 60).putExtra("footer", 75);
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        tapArt(activity, R.id.stickers, 0);
        // Lets the new sticker be laid out, as the next frame does on a device.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.done).performClick();

        // The photo is fitted to the screen width at its 2:1 ratio; sticker_1, a #E53935 circle,
        // sits in its middle.
        Bitmap result = PhotoEditor.sourceBitmap;
        // On a 320-pixel-wide screen, for example, the 200x100 photo becomes 320x160 and the
        // sticker is checked at (160, 80).
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, result.getWidth());
        assertEquals(width / 2, result.getHeight());
        assertColor(0xFFE53935, result.getPixel(width / 2, width / 4));
        // (0, 0) lies outside the centred sticker, so it stays white.
        assertEquals(Color.WHITE, result.getPixel(0, 0));
        assertTrue(activity.isFinishing());
    }
}
