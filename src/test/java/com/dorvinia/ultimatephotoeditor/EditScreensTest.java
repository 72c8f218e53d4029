/*
 * Drives four editing screens as real Robolectric activities and checks the bitmap each one
 * publishes. Every test goes through start(), which puts the input into the static
 * PhotoEditor.sourceBitmap, builds the activity and drains the main looper. After the test clicks
 * Done or Back, it reads the result from that same static, so each test sets it afresh. photo()
 * gives a picture whose pixels all differ, so shifted, cropped or untouched regions can be told
 * apart.
 */
package com.dorvinia.ultimatephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditScreensTest {

    /** A 40x20 opaque photo whose pixels all differ. */
    private static Bitmap photo() {
        int[] pixels = new int[40 * 20];
        for (int i = 0; i < pixels.length; i++) {
            // x is i % 40 and y is i / 40, so red is 6x (0..234) and green is 12y (0..228); e.g.
            // (5, 5) is i = 205, which gives rgb(30, 60, 155).
            pixels[i] = Color.rgb(i % 40 * 6, i / 40 * 12, (i * 7) % 256);
        }
        return Bitmap.createBitmap(pixels, 40, 20, Bitmap.Config.ARGB_8888);
    }

    private static <T extends Activity> T start(Class<T> screen, Bitmap input) {
        PhotoEditor.sourceBitmap = input;
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void enhancerChangesPreviewAndNeutralBarsKeepPixels() {
        Bitmap input = photo();
        CBSSActivity activity = start(CBSSActivity.class, input);
        SeekBar brightness = activity.findViewById(R.id.brightness);
        // The assertion expects 100 to be neutral and each step above it to add one to red: at (5,
        // 5) red 30 becomes 80, far from the 255 clamp.
        brightness.setProgress(150);
        assertEquals(Color.red(input.getPixel(5, 5)) + 50, Color.red(activity.previewBitmap.getPixel(5, 5)));
        ((SeekBar) activity.findViewById(R.id.sharpness)).setProgress(50);
        ((SeekBar) activity.findViewById(R.id.sharpness)).setProgress(0);
        // Sharpness and brightness return to their starting values before Done; the
        // pixel-for-pixel check then fails if an earlier setting left any trace.
        brightness.setProgress(100);
        click(activity, R.id.done);
        Bitmap output = PhotoEditor.sourceBitmap;
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 40; x++) {
                assertEquals(input.getPixel(x, y), output.getPixel(x, y));
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grayscaleStartsFromInputNotFromLastEffect() {
        Bitmap input = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        input.eraseColor(Color.rgb(200, 100, 50));
        EffectsActivity activity = start(EffectsActivity.class, input);
        // Negative is applied first, so a grayscale taken from the current preview instead of the
        // input would land outside the tolerance below.
        click(activity, R.id.negative);
        click(activity, R.id.grayscale);
        click(activity, R.id.done);
        int pixel = PhotoEditor.sourceBitmap.getPixel(3, 3);
        // Equal channels mean gray; 118 is what Rec. 709 weights give, 0.2126*200 + 0.7152*100 +
        // 0.0722*50 ≈ 117.7, and the delta of 1 allows for rounding.
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.green(pixel), Color.blue(pixel));
        // Luminance of (200, 100, 50) is about 118; of its negative, about 137.
        assertEquals(118, Color.red(pixel), 1);
    }

    @Test
    public void backPublishesNothing() {
        Bitmap input = photo();
        EffectsActivity activity = start(EffectsActivity.class, input);
        click(activity, R.id.sepia);
        click(activity, R.id.btn_back);
        // assertSame checks identity: Back must leave the very input object in the static, not a
        // copy of it.
        assertSame(input, PhotoEditor.sourceBitmap);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cropKeepsTheDraggedRectangle() {
        Bitmap input = photo();
        CropActivity activity = start(CropActivity.class, input);
        ImageView image = activity.findViewById(R.id.image);
        // Bitmap pixels (10, 5) and (30, 15) in the view's coordinates.
        float[] points = {30, 15, 10, 5};
        // mapPoints rewrites the array in place from bitmap to view coordinates, so the touches
        // hit bitmap (30, 15) and (10, 5) however the image is scaled.
        image.getImageMatrix().mapPoints(points);
        long t = SystemClock.uptimeMillis();
        // The drag runs from bottom-right up to top-left, so the expected 20x10 result starting at
        // input (10, 5) means the crop orders the corners itself: 30 - 10 by 15 - 5.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, points[2] + 3, points[3] + 3, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, points[2], points[3], 0));
        click(activity, R.id.done);
        Bitmap output = PhotoEditor.sourceBitmap;
        assertEquals(20, output.getWidth());
        assertEquals(10, output.getHeight());
        assertEquals(input.getPixel(10, 5), output.getPixel(0, 0));
    }

    @Test
    public void borderGrowsThePhotoByItsWidthInThePickedColour() {
        Bitmap input = photo();
        BorderActivity activity = start(BorderActivity.class, input);
        ((SeekBar) activity.findViewById(R.id.border_width)).setProgress(7);
        click(activity, R.id.border_color);
        // OK in the picker hands back the colour it opened with, white.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(activity, R.id.done);
        Bitmap output = PhotoEditor.sourceBitmap;
        // A 7-pixel border on each side adds 14 to both sizes; (0, 0) and (53, 33) are outer
        // corners, and (7, 7) is where the photo's own (0, 0) lands.
        assertEquals(40 + 14, output.getWidth());
        assertEquals(20 + 14, output.getHeight());
        assertEquals(Color.WHITE, output.getPixel(0, 0));
        assertEquals(Color.WHITE, output.getPixel(53, 33));
        assertEquals(input.getPixel(0, 0), output.getPixel(7, 7));
    }
}
