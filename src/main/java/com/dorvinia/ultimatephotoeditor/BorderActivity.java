/*
 * Adds a solid-colour margin around the shared photo held in PhotoEditor.sourceBitmap. onCreate
 * reads that bitmap into inputBitmap and wires the width bar and the colour picker to
 * updateBorder. Each call to updateBorder redraws workingBitmap from inputBitmap, so changes never
 * build on each other. Done writes workingBitmap back to the shared field and finishes; Back
 * finishes without writing. The ad banner and footer animation are set up first and play no part
 * in the image path.
 */
package com.dorvinia.ultimatephotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Puts a solid border around PhotoEditor.sourceBitmap: the result is larger by the bar's width on
 * every side, filled with the chosen colour, with the photo in its centre.
 */
public class BorderActivity extends Activity {
    TextView headerText;
    ImageView photoView;
    SeekBar widthBar;
    Button colorButton, doneButton;
    /**
     * inputBitmap is never drawn into and is the source of every rebuild; workingBitmap is
     * replaced on each change and is what Done publishes.
     */
    Bitmap inputBitmap, workingBitmap;
    /**
     * Used both as the picker's starting colour and as the fill in updateBorder, so a new width
     * keeps the last chosen colour.
     */
    int borderColor = Color.WHITE;
    ImageButton backButton;
    Typeface typeface;
    LinearLayout footerLayout;
    Animation slideUpAnimation;
    AdView adView;
    SharedPreferences preferences;


    /**
     * Returns false when there is no active network at all, as well as when one exists but is not
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Rebuilds the bordered bitmap from the input with the bar's width and the current colour.
     */
    private void updateBorder() {
        int width = widthBar.getProgress();
        // The new bitmap grows by the width on both sides of each axis: a 400x300 photo with width
        // 20 becomes 440x340. A width of 0 gives a same-size copy.
        workingBitmap = Bitmap.createBitmap(inputBitmap.getWidth() + 2 * width,
                inputBitmap.getHeight() + 2 * width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(workingBitmap);
        // The whole canvas is filled first and the photo is drawn over it, so only the margin
        // keeps the colour; reversing the two calls would cover the photo.
        canvas.drawColor(borderColor);
        // The offset equals the width, which centres the photo: in the 440x340 example it lands at
        // (20, 20) and ends 20 pixels short of each far edge.
        canvas.drawBitmap(inputBitmap, width, width, null);
        photoView.setImageBitmap(workingBitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_border);

        adView = (AdView) findViewById(R.id.adView);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Ads load unless disabled in preferences; offline the banner is hidden.
        if (!(preferences.getBoolean("isAdsDisabled",false))) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            if(!isNetworkAvailable()){
                adView.setVisibility(View.GONE);
            }
        }else{
            adView.setVisibility(View.GONE);
        }

        footerLayout = (LinearLayout) findViewById(R.id.footer);
        // The footer is hidden and then shown again together with its slide-up animation, so it
        // appears by sliding in.
        footerLayout.setVisibility(View.INVISIBLE);
        photoView = (ImageView) findViewById(R.id.image);
        widthBar = (SeekBar) findViewById(R.id.border_width);
        colorButton = (Button) findViewById(R.id.border_color);
        doneButton = (Button) findViewById(R.id.done);
        headerText = (TextView) findViewById(R.id.headertext);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.startAnimation(slideUpAnimation);

        // The input is PhotoEditor's static sourceBitmap; without it the error toast shows and
        // the screen finishes. The bar starts at 0, no border, and the colour at white.
        try {
            // Both fields point to the same bitmap at first, so Done without any change publishes
            // the input itself.
            inputBitmap = workingBitmap = PhotoEditor.sourceBitmap;
            photoView.setImageBitmap(inputBitmap);
        } catch (Exception | Error err){err.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources()
                    .getString(R.string.error), Toast.LENGTH_SHORT).show();finish();}
        if (inputBitmap == null) {Toast.makeText(getApplicationContext(), getResources()
                .getString(R.string.error), Toast.LENGTH_SHORT).show();finish();}

        typeface = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
        headerText.setTypeface(typeface);
        colorButton.setTypeface(typeface, Typeface.BOLD);
        doneButton.setTypeface(typeface, Typeface.BOLD);
        backButton = (ImageButton) findViewById(R.id.btn_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        widthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so a progress change made from code also triggers a
                // rebuild.
                updateBorder();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current colour; OK redraws the border in the new one.
                new AmbilWarnaDialog(BorderActivity.this, borderColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        borderColor = color;
                        updateBorder();
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                }).show();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colour and width chosen so far are already baked into workingBitmap, so no
                // redraw is needed here.
                PhotoEditor.sourceBitmap=workingBitmap;
                finish();
            }
        });

    }

}
