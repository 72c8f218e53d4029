/*
 * Adds movable stickers over the current photo and bakes them in. onCreate scales
 * PhotoEditor.sourceBitmap to fit the screen less the header and footer heights passed as extras,
 * shows it, and sizes the rel container exactly to that bitmap. Each tap on a sticker in the row
 * adds a new ImageView to the container with its own TransformTouchListener. Done snapshots the
 * container's drawing cache, photo and stickers together, into PhotoEditor.sourceBitmap; Back
 * finishes without touching it.
 */
package com.dorvinia.ultimatephotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Places stickers over PhotoEditor.sourceBitmap; each can be moved, scaled and rotated. Done
 * flattens the photo and its stickers into a new source bitmap.
 */
public class StickerActivity extends Activity {
    AdView adView;
    SharedPreferences preferences;
    ImageView imageView;
    RelativeLayout relativeLayout;
    LinearLayout footerLayout, stickersRow;
    Button doneButton;
    /**
     * Holds the scaled copy shown on screen, not the source bitmap. The source is left as it is
     * unless Done replaces it.
     */
    Bitmap bitmap;
    ImageButton backButton;
    Typeface typeface;
    TextView headerText;
    Animation slideUpAnimation;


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

        setContentView(R.layout.activity_sticker);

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

        relativeLayout = (RelativeLayout) findViewById(R.id.rel);
        footerLayout = (LinearLayout) findViewById(R.id.footer);
        footerLayout.setVisibility(View.INVISIBLE);
        imageView = (ImageView) findViewById(R.id.image);
        stickersRow = (LinearLayout) findViewById(R.id.stickers);
        doneButton = (Button) findViewById(R.id.done);
        headerText = (TextView) findViewById(R.id.headertext);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.startAnimation(slideUpAnimation);

        // Header and footer heights are taken off the screen height before fitting, as in
        // TextActivity.
        Intent intent = getIntent();
        // The defaults of 75 and 60 apply when the caller passes no extras. On a 1920-pixel-tall
        // display that leaves 1920 - 135 = 1785 pixels for the image.
        int footerHt = intent.getIntExtra("footer", 75);
        int headerHt = intent.getIntExtra("header", 60);
        int totalHt = footerHt + headerHt;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        float screenWidth = displaymetrics.widthPixels;
        float screenHeight = displaymetrics.heightPixels;
        // Only the height loses the bar heights; the full display width is used.
        screenHeight = screenHeight - totalHt;

        try {
            bitmap = PhotoEditor.sourceBitmap;
            // The two returned entries are used as the target width and height, in that order.
            int newDimensions[] = ImageUtils.fitDimensions(bitmap.getWidth(), bitmap.getHeight(),
                    (int) screenWidth, (int) screenHeight);
            // A filter of false means no bilinear filtering, so pixels are picked
            // nearest-neighbour when scaling.
            bitmap = Bitmap.createScaledBitmap(bitmap, newDimensions[0], newDimensions[1], false);
            imageView.setImageBitmap(bitmap);

            // The container is sized exactly to the scaled bitmap so the Done snapshot covers only
            // the image area.
            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            relParams.width = bitmap.getWidth();
            relParams.height = bitmap.getHeight();
            relativeLayout.setLayoutParams(relParams);
        } catch (Exception | Error err){err.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources()
                    .getString(R.string.error), Toast.LENGTH_SHORT).show();finish();}
        if (bitmap == null) {Toast.makeText(getApplicationContext(), getResources()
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

        // Each button in the row shows its sticker; a tap adds a copy in the middle of the photo,
        // which the user can then move, scale and rotate.
        View.OnClickListener stickerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new view is made on every tap, so the same sticker can be added several times.
                // WRAP_CONTENT gives it the bitmap's own size.
                ImageView sticker = new ImageView(StickerActivity.this);
                sticker.setImageBitmap(((BitmapDrawable) ((ImageButton) v).getDrawable()).getBitmap());
                // Each sticker gets its own listener instance rather than one shared across
                // stickers.
                sticker.setOnTouchListener(new TransformTouchListener());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Centring sets only the starting place; later positions come from the touch
                // listener.
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                relativeLayout.addView(sticker, params);
            }
        };
        // Every child of the stickers row must be an ImageButton holding a BitmapDrawable, or the
        // cast in the listener fails.
        for (int i = 0; i < stickersRow.getChildCount(); i++) {
            stickersRow.getChildAt(i).setOnClickListener(stickerListener);
        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawing cache renders the container with all its children as currently
                // transformed, limited to the container's bounds. Any part of a sticker dragged
                // past the edge is cut off.
                relativeLayout.setDrawingCacheEnabled(true);
                // The result has the on-screen scaled size, not the original bitmap's size.
                PhotoEditor.sourceBitmap = Bitmap.createBitmap(relativeLayout.getDrawingCache());
                // The copy is made first, because switching the cache off releases the cached
                // bitmap.
                relativeLayout.setDrawingCacheEnabled(false);
                finish();
            }
        });

    }

}
