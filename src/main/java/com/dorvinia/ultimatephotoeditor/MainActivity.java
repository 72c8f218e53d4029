/*
 * Starts the editing flow: a full-screen title and Gallery button, with a native ad unless the
 * isAdsDisabled preference is set. The Gallery button opens the system picker for MediaStore
 * images. onActivityResult then resolves the returned Uri to a file path through getPath and loads
 * it at the display width into the static selectedBitmap. After that it starts PhotoEditor, which
 * takes this picture from selectedBitmap rather than from the intent, as the app tests rely on.
 * selectedBitmap must therefore be set before PhotoEditor starts, and it stays shared until the
 * next pick replaces it.
 */
package com.dorvinia.ultimatephotoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Home screen. The Gallery button picks a picture, loads it into the static selectedBitmap and
 * opens PhotoEditor on it.
 */
public class MainActivity extends Activity {
    /**
     * onActivityResult matches this code, so results from any other request are ignored.
     */
    private static final int PICK_IMAGE_REQUEST = 1;

    /**
     * Static, so the picked image reaches PhotoEditor without going through an Intent. It keeps
     * the last pick until another one overwrites it.
     */
    static Bitmap selectedBitmap;
    Button galleryButton;
    TextView titleText;
    FrameLayout adContainer;
    Typeface typeface;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        galleryButton = (Button) findViewById(R.id.gallery);
        titleText = (TextView) findViewById(R.id.title);
        adContainer = (FrameLayout) findViewById(R.id.native_ad_container);

        // The native ad goes into the container unless ads are disabled
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (!(preferences.getBoolean("isAdsDisabled", false))) {
            new NativeAdLoader().loadNativeAd(this, adContainer, true);
        }

        // The font is loaded from assets once and shared by the title and the button.
        typeface = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
        titleText.setTypeface(typeface, Typeface.BOLD);
        galleryButton.setTypeface(typeface, Typeface.BOLD);

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images URI returns the chosen item's Uri to
                // onActivityResult under PICK_IMAGE_REQUEST.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves selectedBitmap as it was and stays on
        // this screen.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
            // Loads the picked picture scaled to the screen width, then opens the editor on it
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            selectedBitmap = ImageUtils.loadScaledBitmap(getPath(data.getData()), metrics.widthPixels);
            Intent intent = new Intent(MainActivity.this, PhotoEditor.class);
            // ACTION_MAIN is the action used for a picked image. The tests start PhotoEditor with
            // ACTION_SEND and EXTRA_STREAM for a shared one.
            intent.setAction(Intent.ACTION_MAIN);
            startActivity(intent);
        }
    }

    /**
     * Returns the file path of the MediaStore DATA column for the Uri, or the Uri's own path when
     * the content resolver has no row for it.
     */
    private String getPath(Uri uri) {
        // The Uri's own path is the starting value, so a null cursor or an empty result still
        // yields a path to load.
        String path = uri.getPath();
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }

    // Back asks before leaving; Yes finishes, No just closes the dialog
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new EmptyDialogClickListener())
                .show();
    }
}
