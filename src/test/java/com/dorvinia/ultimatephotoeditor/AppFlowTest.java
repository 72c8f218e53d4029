/*
 * Drives the app's screens end to end under Robolectric: the splash timer, a gallery pick with
 * EXIF rotation, a shared stream, the compare button, orientation changes and the text tool.
 * Screens hand images through static fields (MainActivity.selectedBitmap, PhotoEditor.sourceBitmap
 * and TextActivity's text fields), so the tests set and read those directly. The helpers start a
 * screen and drain the main looper, click by id, pop the next started intent and read the bitmap
 * an ImageView shows. solid, save and size come from ImageUtilsTest.
 */
package com.dorvinia.ultimatephotoeditor;

import static android.content.Intent.*;
import static android.graphics.Bitmap.CompressFormat.*;
import static android.graphics.Color.*;
import static android.view.MotionEvent.*;
import static com.dorvinia.ultimatephotoeditor.ImageUtilsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.*;
import android.view.MotionEvent.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    static void idle(int seconds) {
        // Runs main-looper tasks due within the given seconds while advancing the clock. idle(0)
        // runs only what is already due, such as work posted by a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs create, start and resume, so each screen's onCreate reads its static inputs
        // here.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(0);
        return activity;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    static Intent next(Activity activity) {
        // Each call takes an intent off Robolectric's queue, so a second call returns the next
        // one, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    static Bitmap shown(Activity activity, int id) {
        // Fails with a cast error if the view shows anything but a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    static PhotoEditor editor(Bitmap photo) {
        // An ACTION_MAIN start makes PhotoEditor open this bitmap, the same route MainActivity
        // takes after a pick.
        MainActivity.selectedBitmap = photo;
        return start(PhotoEditor.class, new Intent(ACTION_MAIN));
    }

    /** One pointer per x, y pair. */
    static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        var p = new PointerProperties[n];
        var c = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            (p[i] = new PointerProperties()).id = i;
            (c[i] = new PointerCoords()).x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        // All pointers go in one event with zero times, meta state, device and flags. A listener
        // therefore sees only positions, pointer count and the action, whose high bits carry the
        // pointer index.
        return obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static boolean hasRed(Bitmap b) {
        // Walks the pixels in row order: with width 3, i = 4 is pixel (1, 1). It stops at the
        // first exact RED.
        for (int i = 0, w = b.getWidth(); i < w * b.getHeight(); i++)
            if (b.getPixel(i % w, i / w) == RED) return true;
        return false;
    }

    @Test
    public void splashOpensMainAfterTimerOrTapButNotAfterBack() {
        var splash = start(SplashActivity.class, null);
        // After 3 seconds the splash timer has fired and queued MainActivity.
        idle(3);
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        splash = start(SplashActivity.class, null);
        click(splash, R.id.splash);
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        splash = start(SplashActivity.class, null);
        // Back during the countdown cancels the launch, so nothing starts even after the timer's
        // time has passed.
        splash.onBackPressed();
        idle(3);
        assertNull(next(splash));
    }

    @Test
    public void galleryPickOpensEditorOnPhotoTurnedByExif() throws Exception {
        var jpeg = save(solid(40, 20, RED), JPEG);
        var exif = new ExifInterface(jpeg.getPath());
        // EXIF orientation 6 calls for a quarter turn, so the 40x20 file should reach the editor
        // as 20x40.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        var main = start(MainActivity.class, null);
        click(main, R.id.gallery);
        // Feeds the picker's own request back with a file Uri, as a gallery would return it.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        var intent = next(main);
        assertEquals(ACTION_MAIN, intent.getAction());
        // The intent MainActivity started is replayed to build the editor, which reads the bitmap
        // MainActivity stored.
        assertEquals("20x40", size(shown(start(PhotoEditor.class, intent), R.id.image)));
    }

    /** Decodes as a device does (Robolectric's gives a blank 100x100). */
    @Implements(MediaStore.Images.Media.class)
    public static class Decode {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws Exception {
            return BitmapFactory.decodeStream(cr.openInputStream(uri));
        }
    }

    @Test
    @Config(shadows = Decode.class)
    public void shareShowsStreamFittedToScreenElseErrors() throws Exception {
        // The width comes from the display, so the stream saved below is twice as wide as the
        // screen.
        int w = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        var shown = shown(start(PhotoEditor.class, new Intent(ACTION_SEND)
                .putExtra(EXTRA_STREAM, Uri.fromFile(save(solid(w * 2, w, RED), PNG)))), R.id.image);
        // A 2w by w image fitted to width w comes out w by w/2, keeping its 2:1 ratio.
        assertEquals(w + "x" + w / 2, size(shown));
        assertSame(PhotoEditor.sourceBitmap, shown);
        // With no EXTRA_STREAM, the editor shows the error toast and finishes.
        var editor = start(PhotoEditor.class, new Intent(ACTION_SEND));
        assertEquals(editor.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void compareShowsLoadedImageWhileHeld() {
        Bitmap loaded = solid(4, 4, RED), edited = solid(4, 4, BLUE);
        var editor = editor(loaded);
        PhotoEditor.sourceBitmap = edited;
        var compare = editor.findViewById(R.id.compare);
        // While the button is held the editor shows the bitmap first loaded; releasing it shows
        // the current edit again.
        compare.dispatchTouchEvent(touch(ACTION_DOWN, 0, 0));
        assertSame(loaded, shown(editor, R.id.image));
        compare.dispatchTouchEvent(touch(ACTION_UP, 0, 0));
        assertSame(edited, shown(editor, R.id.image));
    }

    @Test
    public void orientationTurnsAndFlipsPublishingOnDoneOnly() {
        var photo = solid(4, 2, WHITE);
        photo.setPixel(0, 0, RED);
        PhotoEditor.sourceBitmap = photo;
        Activity screen = start(OrientationActivity.class, null);
        // Turning the 4x2 photo makes it 2x4 with the red corner at (1, 0). The vertical flip then
        // moves it to (1, 3).
        click(screen, R.id.leftrotate);
        var turned = shown(screen, R.id.image);
        assertEquals("2x4", size(turned));
        assertEquals(RED, turned.getPixel(1, 0));
        click(screen, R.id.verticalflip);
        click(screen, R.id.done);
        var done = PhotoEditor.sourceBitmap;
        assertEquals("2x4", size(done));
        assertEquals(RED, done.getPixel(1, 3));
        // A second session that turns the photo and then goes back must leave the published bitmap
        // untouched.
        screen = start(OrientationActivity.class, null);
        click(screen, R.id.leftrotate);
        click(screen, R.id.btn_back);
        assertSame(done, PhotoEditor.sourceBitmap);
    }

    @Test
    public void textIsTypedStyledPlacedAndMoved() {
        var editor = editor(solid(300, 200, WHITE));
        click(editor, R.id.text);
        var screen = start(TextActivity.class, next(editor));
        click(screen, R.id.text_button);
        var dialog = start(Text.class, next(screen));
        ((EditText) dialog.findViewById(R.id.edtext)).setText("Hi");
        // tf3 picks the font that TextActivity then receives as textTypeface, the dialog's
        // christmasSnowFont.
        click(dialog, R.id.tf3);
        click(dialog, R.id.textcolor);
        var picker = ShadowAlertDialog.getLatestAlertDialog();
        // Top right of the saturation/value square: red, as black's hue is 0
        picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri)
                .dispatchTouchEvent(touch(ACTION_DOWN, 999, 0));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(RED, TextActivity.textColor);
        click(dialog, R.id.done);
        assertEquals("Hi", TextActivity.text);
        assertSame(dialog.christmasSnowFont, TextActivity.textTypeface);
        assertTrue(hasRed(shown(screen, R.id.text_image)));
        click(screen, R.id.done);
        var rel = screen.findViewById(R.id.rel);
        // The baked result has the size of the rel container, not of the original 300x200 photo.
        assertEquals(rel.getWidth() + "x" + rel.getHeight(), size(PhotoEditor.sourceBitmap));
        assertTrue(hasRed(PhotoEditor.sourceBitmap));
        var text = screen.findViewById(R.id.text_image);
        text.dispatchTouchEvent(touch(ACTION_DOWN, 0, 0));
        // 1 << 8 puts pointer index 1 into the action, so this is a second finger going down at
        // (20, 0).
        text.dispatchTouchEvent(touch(ACTION_POINTER_DOWN | 1 << 8, 0, 0, 20, 0));
        // The span goes from 20 to 40 and the vector from (20, 0) to (0, 40), which gives scale 2
        // and a 90 degree rotation.
        text.dispatchTouchEvent(touch(ACTION_MOVE, 0, 0, 0, 40));
        assertEquals(2, text.getScaleX(), 0.01);
        assertEquals(90, text.getRotation(), 0.01);
    }
}
