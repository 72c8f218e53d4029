/*
 * Applies one of a fixed set of colour effects to the shared photo in PhotoEditor.sourceBitmap.
 * Each effect button passes a 4x5 matrix to showEffect. showEffect draws inputBitmap through that
 * matrix using CBSSActivity.applyColorMatrix and shows the result as workingBitmap. The Original
 * button restores workingBitmap to the input itself. Done publishes whatever workingBitmap holds,
 * and Back finishes without writing.
 */
package com.dorvinia.ultimatephotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Colour effects on PhotoEditor.sourceBitmap. Each effect starts from the untouched input, so
 * effects replace each other instead of stacking; Done publishes the one shown.
 */
public class EffectsActivity extends Activity {
    TextView headerText;
    ImageView photoView;
    Button originalButton, grayscaleButton, sepiaButton, negativeButton;
    Button doneButton;
    /**
     * inputBitmap is only read; workingBitmap is the effect currently on screen and is what Done
     * publishes.
     */
    Bitmap inputBitmap, workingBitmap;
    ImageButton backButton;
    Typeface typeface;
    LinearLayout footerLayout;
    Animation slideUpAnimation;
    AdView adView;
    SharedPreferences preferences;


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Shows the input drawn through the given 4x5 colour matrix.
     */
    private void showEffect(float[] matrix) {
        // Every call builds a fresh bitmap from inputBitmap, so choosing sepia after grayscale
        // gives plain sepia rather than sepia applied to grey.
        workingBitmap = CBSSActivity.applyColorMatrix(inputBitmap, new ColorMatrix(matrix));
        photoView.setImageBitmap(workingBitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_effects);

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
        footerLayout.setVisibility(View.INVISIBLE);
        photoView = (ImageView) findViewById(R.id.image);
        originalButton = (Button) findViewById(R.id.original);
        grayscaleButton = (Button) findViewById(R.id.grayscale);
        sepiaButton = (Button) findViewById(R.id.sepia);
        negativeButton = (Button) findViewById(R.id.negative);
        doneButton = (Button) findViewById(R.id.done);
        headerText = (TextView) findViewById(R.id.headertext);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.startAnimation(slideUpAnimation);

        // The input is PhotoEditor's static sourceBitmap; without it the error toast shows and
        // the screen finishes.
        try {
            inputBitmap = workingBitmap = PhotoEditor.sourceBitmap;
            photoView.setImageBitmap(inputBitmap);
        } catch (Exception | Error err){err.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources()
                    .getString(R.string.error), Toast.LENGTH_SHORT).show();finish();}
        if (inputBitmap == null) {Toast.makeText(getApplicationContext(), getResources()
                .getString(R.string.error), Toast.LENGTH_SHORT).show();finish();}

        typeface = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
        headerText.setTypeface(typeface);
        originalButton.setTypeface(typeface, Typeface.BOLD);
        grayscaleButton.setTypeface(typeface, Typeface.BOLD);
        sepiaButton.setTypeface(typeface, Typeface.BOLD);
        negativeButton.setTypeface(typeface, Typeface.BOLD);
        doneButton.setTypeface(typeface, Typeface.BOLD);
        backButton = (ImageButton) findViewById(R.id.btn_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        originalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No copy is made: workingBitmap goes back to the same object as the input, so
                // Done after this publishes the input unchanged.
                workingBitmap = inputBitmap;
                photoView.setImageBitmap(workingBitmap);
            }
        });

        grayscaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every channel gets the same luminance mix, so red, green and blue come out equal.
                showEffect(new float[]{
                        0.213f, 0.715f, 0.072f, 0, 0,
                        0.213f, 0.715f, 0.072f, 0, 0,
                        0.213f, 0.715f, 0.072f, 0, 0,
                        0, 0, 0, 1, 0});
            }
        });

        sepiaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The usual sepia mix: warm brown tones, red highest and blue lowest.
                showEffect(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0});
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each channel c becomes 255 - c; alpha is kept.
                showEffect(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no effect was tapped, workingBitmap is still the input, so Done leaves the
                // shared image unchanged.
                PhotoEditor.sourceBitmap=workingBitmap;
                finish();
            }
        });

    }

}
