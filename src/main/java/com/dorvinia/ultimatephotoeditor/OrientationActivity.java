/*
 * Lets the user rotate or mirror the photo held in PhotoEditor.sourceBitmap and then hand the
 * result back. onCreate takes that shared bitmap reference as workingBitmap and shows it. Each of
 * the four transform buttons builds a Matrix, replaces workingBitmap with a new transformed bitmap
 * and redraws the view, so transforms stack in the order pressed. Only the done button writes
 * workingBitmap back to PhotoEditor.sourceBitmap; the back button closes without writing, which
 * leaves the shared bitmap as it was. The ad banner loads unless the isAdsDisabled preference is
 * set, and it is hidden when ads are off or no network is connected.
 */
package com.dorvinia.ultimatephotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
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

public class OrientationActivity extends Activity {
    TextView headerText;
    ImageView photoView;
    Button leftRotateButton, rightRotateButton;
    Button verticalFlipButton, horizontalFlipButton;
    Button doneButton;
    /**
     * Holds the result of the transforms so far. It starts as the shared source bitmap, and each
     * button press replaces it with a new bitmap rather than changing it in place.
     */
    Bitmap workingBitmap;
    ImageButton backButton;
    Typeface typeface;
    LinearLayout footerLayout;
    Animation slideUpAnimation;
    AdView adView;
    SharedPreferences preferences;


    /**
     * A null active network means there is no connection, so the method returns false in that case
     * as well as when a network exists but is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be removed before setContentView is called, because requesting a window
        // feature after the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_orientation);

        adView = (AdView) findViewById(R.id.adView);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The preference defaults to false, so ads show unless it was set. When offline the
        // request is still sent and only the banner is hidden.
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
        leftRotateButton = (Button) findViewById(R.id.leftrotate);
        rightRotateButton = (Button) findViewById(R.id.rightrotate);
        verticalFlipButton = (Button) findViewById(R.id.verticalflip);
        horizontalFlipButton = (Button) findViewById(R.id.horizontalflip);
        doneButton = (Button) findViewById(R.id.done);
        headerText = (TextView) findViewById(R.id.headertext);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        // The footer was made invisible earlier and is shown again together with the slide-up
        // animation, so it rises into place instead of appearing at once.
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.startAnimation(slideUpAnimation);

        try {
            // This takes the same bitmap object that PhotoEditor holds, not a copy. The transforms
            // below do not alter it because each one creates a new bitmap.
            workingBitmap = PhotoEditor.sourceBitmap;
            photoView.setImageBitmap(workingBitmap);
        } catch (Exception | Error err){err.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources()
                    .getString(R.string.error), Toast.LENGTH_SHORT).show();finish();}
        // A null shared bitmap is reported as an error and the screen is closed.
        if (workingBitmap == null) {Toast.makeText(getApplicationContext(), getResources()
                .getString(R.string.error), Toast.LENGTH_SHORT).show();finish();}

        typeface = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
        headerText.setTypeface(typeface);
        leftRotateButton.setTypeface(typeface, Typeface.BOLD);
        rightRotateButton.setTypeface(typeface, Typeface.BOLD);
        verticalFlipButton.setTypeface(typeface, Typeface.BOLD);
        horizontalFlipButton.setTypeface(typeface, Typeface.BOLD);
        backButton = (ImageButton) findViewById(R.id.btn_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here discards every transform, since PhotoEditor.sourceBitmap is written
                // only by the done button.
                finish();
            }
        });

        leftRotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix matrix = new Matrix();
                // A quarter turn swaps width and height, so a 400x300 bitmap becomes 300x400.
                // createBitmap maps the bounds through the matrix so the result starts at 0,0, and
                // the true argument turns on filtering.
                matrix.postRotate(90);
                workingBitmap = Bitmap.createBitmap(workingBitmap, 0, 0, workingBitmap.getWidth(),
                        workingBitmap.getHeight(), matrix, true);
                photoView.setImageBitmap(workingBitmap);
            }
        });

        rightRotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix matrix = new Matrix();
                // 270 degrees is a quarter turn in the opposite direction to the 90 degrees used
                // by the other rotate button. Four presses of either button return the image to
                // its original orientation.
                matrix.postRotate(270);
                workingBitmap = Bitmap.createBitmap(workingBitmap, 0, 0, workingBitmap.getWidth(),
                        workingBitmap.getHeight(), matrix, true);
                photoView.setImageBitmap(workingBitmap);
            }
        });

        verticalFlipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix matrix = new Matrix();
                // Scaling y by -1 mirrors the image top to bottom and keeps its size. Pressing
                // twice restores the original.
                matrix.preScale(1.0f, -1.0f);
                workingBitmap = Bitmap.createBitmap(workingBitmap, 0, 0, workingBitmap.getWidth(),
                        workingBitmap.getHeight(), matrix, true);
                photoView.setImageBitmap(workingBitmap);
            }
        });

        horizontalFlipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix matrix = new Matrix();
                // Scaling x by -1 mirrors the image left to right and keeps its size.
                matrix.preScale(-1.0f, 1.0f);
                workingBitmap = Bitmap.createBitmap(workingBitmap, 0, 0, workingBitmap.getWidth(),
                        workingBitmap.getHeight(), matrix, true);
                photoView.setImageBitmap(workingBitmap);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishes the transformed bitmap to the shared field. PhotoEditor.onResume
                // redraws from that field once this screen closes.
                PhotoEditor.sourceBitmap=workingBitmap;
                finish();
            }
        });

    }

}
