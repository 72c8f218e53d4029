/*
 * Lays a decorative frame over the shared photo in PhotoEditor.sourceBitmap. Each child of the
 * frames row gets the same listener, which takes the bitmap drawn on the tapped button and passes
 * it to ImageUtils.stretchOverBitmap together with inputBitmap. The result is shown and kept in
 * resultBitmap. Done writes resultBitmap to the shared field.
 */
package com.dorvinia.ultimatephotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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
 * Stretches the chosen frame (an outline with a transparent middle) over the whole of
 * PhotoEditor.sourceBitmap. Done publishes the result; Back leaves the shared image as it was.
 */
public class FramesActivity extends Activity {
    TextView headerText;
    ImageView photoView;
    LinearLayout framesRow;
    Button doneButton;
    /**
     * inputBitmap is only read; resultBitmap is the latest framed copy, or the input itself before
     * any frame is tapped.
     */
    Bitmap inputBitmap, resultBitmap;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_frames);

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
        framesRow = (LinearLayout) findViewById(R.id.frames);
        doneButton = (Button) findViewById(R.id.done);
        headerText = (TextView) findViewById(R.id.headertext);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.startAnimation(slideUpAnimation);

        // The input is PhotoEditor's static sourceBitmap; without it the error toast shows and
        // the screen finishes.
        try {
            // Both fields point to the input at first, so Done without a frame tapped publishes
            // the input bitmap itself.
            inputBitmap = resultBitmap = PhotoEditor.sourceBitmap;
            photoView.setImageBitmap(inputBitmap);
        } catch (Exception | Error err){err.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources()
                    .getString(R.string.error), Toast.LENGTH_SHORT).show();finish();}
        if (inputBitmap == null) {Toast.makeText(getApplicationContext(), getResources()
                .getString(R.string.error), Toast.LENGTH_SHORT).show();finish();}

        typeface = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
        headerText.setTypeface(typeface);
        doneButton.setTypeface(typeface, Typeface.BOLD);
        backButton = (ImageButton) findViewById(R.id.btn_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each button in the row shows its frame; a tap puts that frame, fully opaque, over the
        // untouched input, so frames replace each other instead of stacking.
        View.OnClickListener frameListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The casts require each child of the row to be an ImageButton whose drawable is a
                // BitmapDrawable. Any other kind of child throws ClassCastException when tapped.
                Bitmap frameBitmap = ((BitmapDrawable) ((ImageButton) v).getDrawable()).getBitmap();
                resultBitmap = ImageUtils.stretchOverBitmap(inputBitmap, frameBitmap, 255);
                photoView.setImageBitmap(resultBitmap);
            }
        };
        // Every child gets the listener, so a button added to the row in the layout becomes a
        // frame choice without any code change.
        for (int i = 0; i < framesRow.getChildCount(); i++) {
            framesRow.getChildAt(i).setOnClickListener(frameListener);
        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PhotoEditor.onResume shows the published bitmap once this screen finishes.
                PhotoEditor.sourceBitmap = resultBitmap;
                finish();
            }
        });

    }

}
