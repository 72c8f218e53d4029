/*
 * Walks the app's launch path end to end: splash, main screen, gallery pick and the editor that
 * opens, then saves a PNG screenshot of the editor. start() builds each screen from the intent the
 * one before it fired. The test itself answers the gallery pick with a file URI. The main looper
 * only moves when the test advances it, so whatever the splash schedules runs during idleFor.
 */
package com.dorvinia.ultimatephotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the app the way a device would, from the manifest's launcher activity, and does
 * the host's part (the gallery's answer). Not part of the test run:
 * mvn -q test -Dtest=Launcher [-Dimage=photo.jpg]
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    private static Activity start(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println("Started " + activity.getClass().getSimpleName());
        return activity;
    }

    @Test
    public void run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(launch);
        // idleFor moves the looper clock forward 3 seconds and runs the tasks due in that span,
        // before the splash's next activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity main = start(shadowOf(splash).getNextStartedActivity());

        main.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        System.out.println("Gallery asked with " + pick.getAction() + " " + pick.getData());
        String image = System.getProperty("image", "");
        if (image.isEmpty()) {
            Bitmap sample = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            sample.eraseColor(Color.rgb(30, 136, 229));
            // A default Paint is an opaque black fill, so the sample is a black disc on blue.
            new Canvas(sample).drawCircle(320, 240, 150, new android.graphics.Paint());
            File file = new File(main.getCacheDir(), "sample.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                sample.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            image = file.getPath();
        }
        // The pick request is answered with RESULT_OK and a file URI, either the -Dimage path or
        // the generated sample.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(image))));
        Activity editor = start(shadowOf(main).getNextStartedActivity());

        View screen = editor.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/launcher.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + editor.getClass().getSimpleName() + ": " + png);
    }
}
