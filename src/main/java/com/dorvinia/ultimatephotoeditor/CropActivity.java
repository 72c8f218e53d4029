/*
 * Crops the shared photo in PhotoEditor.sourceBitmap to a rectangle the user drags on the image
 * view. The touch listener keeps cropRect in view coordinates and moves and resizes the cropFrame
 * view to outline it. On Done, the image view's matrix is inverted to turn that rectangle into
 * bitmap pixels. The result is clamped to the bitmap, cut out with createBitmap and written back
 * to the shared field. Back finishes without writing.
 */
package com.dorvinia.ultimatephotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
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
 * Crops PhotoEditor.sourceBitmap to a rectangle dragged over the photo. Done without a rectangle
 * keeps the photo as it is.
 */
public class CropActivity extends Activity {
    TextView headerText;
    ImageView photoView;
    View cropFrame;
    Button doneButton;
    /**
     * Holds the shared input until Done, which replaces it with the cropped copy when there is an
     * area to crop.
     */
    Bitmap workingBitmap;
    ImageButton backButton;
    Typeface typeface;
    LinearLayout footerLayout;
    Animation slideUpAnimation;
    AdView adView;
    SharedPreferences preferences;
    // Where the drag started and the dragged rectangle, both in the image view's coordinates.
    float startX, startY;
    /**
     * Stays null until the first move or lift; Done uses null to mean that nothing was dragged.
     */
    RectF cropRect;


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

        setContentView(R.layout.activity_crop);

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
        cropFrame = findViewById(R.id.crop_frame);
        doneButton = (Button) findViewById(R.id.done);
        headerText = (TextView) findViewById(R.id.headertext);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.startAnimation(slideUpAnimation);

        // The input is PhotoEditor's static sourceBitmap; without it the error toast shows and
        // the screen finishes.
        try {
            workingBitmap = PhotoEditor.sourceBitmap;
            photoView.setImageBitmap(workingBitmap);
        } catch (Exception | Error err){err.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources()
                    .getString(R.string.error), Toast.LENGTH_SHORT).show();finish();}
        if (workingBitmap == null) {Toast.makeText(getApplicationContext(), getResources()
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

        // A press starts the rectangle; moving and lifting stretch it to the finger, and the
        // frame view (a sibling placed at the image view's origin) outlines it.
        photoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new press only records the start point. The previous rectangle remains
                        // until the next move or lift replaces it.
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        // min and max put the corners in order, so dragging up and to the left
                        // works too: a start of (300,200) and a finger at (100,250) give left 100,
                        // top 200, right 300, bottom 250.
                        cropRect = new RectF(Math.min(startX, event.getX()), Math.min(startY, event.getY()),
                                Math.max(startX, event.getX()), Math.max(startY, event.getY()));
                        // The cast requires the frame's parent to be a RelativeLayout; the margins
                        // then place it at the rectangle's corner.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropFrame.getLayoutParams();
                        params.leftMargin = (int) cropRect.left;
                        params.topMargin = (int) cropRect.top;
                        params.width = (int) cropRect.width();
                        params.height = (int) cropRect.height();
                        cropFrame.setLayoutParams(params);
                        cropFrame.setVisibility(View.VISIBLE);
                        break;
                }
                // Returning true claims the gesture, so the view keeps receiving the move and up
                // events that build the rectangle.
                return true;
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cropRect != null) {
                    // The image matrix maps bitmap pixels to the view, so its inverse maps the
                    // rectangle back to pixels; the result is clamped to the bitmap.
                    Matrix inverse = new Matrix();
                    photoView.getImageMatrix().invert(inverse);
                    RectF bitmapRect = new RectF(cropRect);
                    inverse.mapRect(bitmapRect);
                    // Rounding and clamping keep the cut inside the bitmap. With a matrix that
                    // scales by 0.5 and shifts down by 100, a view rectangle from (100,150) to
                    // (300,250) maps to pixels (200,100) to (600,300). Any part beyond the
                    // bitmap's edge is cut off.
                    int left = Math.max(0, Math.round(bitmapRect.left));
                    int top = Math.max(0, Math.round(bitmapRect.top));
                    int right = Math.min(workingBitmap.getWidth(), Math.round(bitmapRect.right));
                    int bottom = Math.min(workingBitmap.getHeight(), Math.round(bitmapRect.bottom));
                    // A rectangle with no area on the photo keeps the photo as it is.
                    if (right > left && bottom > top) {
                        workingBitmap = Bitmap.createBitmap(workingBitmap, left, top, right - left, bottom - top);
                    }
                }
                PhotoEditor.sourceBitmap=workingBitmap;
                finish();
            }
        });

    }

}
