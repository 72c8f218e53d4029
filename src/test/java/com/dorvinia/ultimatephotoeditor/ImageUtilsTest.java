/*
 * Checks ImageUtils' bitmap helpers on solid-colour bitmaps: size fitting, loading a file scaled
 * down, and overlaying one bitmap on another. save() writes a bitmap to a temp file, load() passes
 * its path to loadScaledBitmap with a limit of 400, and size() turns the result into "WxH" for
 * comparison.
 */
package com.dorvinia.ultimatephotoeditor;

import static android.graphics.Color.BLUE;
import static android.graphics.Color.RED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    static File save(Bitmap b, Bitmap.CompressFormat format) throws Exception {
        // A null suffix gives a ".tmp" name, so loading cannot depend on the file extension.
        File f = File.createTempFile("img", null);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(format, 100, out);
        }
        return f;
    }

    static String size(Bitmap b) {
        return b.getWidth() + "x" + b.getHeight();
    }

    private static String load(int w, int h) throws Exception {
        return size(ImageUtils.loadScaledBitmap(save(solid(w, h, RED), Bitmap.CompressFormat.PNG).getPath(), 400));
    }

    @Test
    public void fitDimensionsFitsWidthElseHeight() {
        assertArrayEquals(new int[] {100, 50}, ImageUtils.fitDimensions(200, 100, 100, 100));
        assertArrayEquals(new int[] {50, 100}, ImageUtils.fitDimensions(100, 200, 100, 100));
    }

    @Test
    public void loadScaledBitmapShrinksLongerSideToSizeButNeverEnlarges() throws Exception {
        // 1000x500 scales by 400/1000 to 400x200; 100x50 is already within 400 and must stay as it
        // is.
        assertEquals("400x200", load(1000, 500));
        assertEquals("100x50", load(100, 50));
    }

    @Test
    public void overlayGoesBottomRightShrunkToBaseWidth() {
        Bitmap base = solid(10, 10, BLUE);
        Bitmap out = ImageUtils.overlayBitmap(base, solid(4, 2, RED));
        // The 4x2 overlay fits the 10-wide base unchanged and takes x 6..9, y 8..9; the 20x4 one
        // below is halved to 10x2 and spans the bottom two rows.
        assertEquals(RED, out.getPixel(9, 9));
        assertEquals(RED, out.getPixel(6, 8));
        assertEquals(BLUE, out.getPixel(5, 9));
        assertEquals(BLUE, out.getPixel(9, 7));
        out = ImageUtils.overlayBitmap(base, solid(20, 4, RED));
        assertEquals(RED, out.getPixel(0, 9));
        assertEquals(BLUE, out.getPixel(0, 7));
    }
}
