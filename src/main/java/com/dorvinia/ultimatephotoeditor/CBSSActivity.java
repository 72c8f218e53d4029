/*
 * Adjusts contrast, brightness, saturation and sharpness of the shared photo in
 * PhotoEditor.sourceBitmap. Four seek bars share one listener, and any change calls updatePreview,
 * which reads all four bars. updatePreview combines saturation, contrast and brightness into a
 * single colour matrix and draws inputBitmap through it with applyColorMatrix. It then runs
 * sharpen on the result in place. Done stores previewBitmap in the shared field; Back leaves it
 * untouched. applyColorMatrix and sharpen are static so other screens can reuse them.
 */
package com.dorvinia.ultimatephotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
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

/**
 * Enhancer: contrast, brightness, saturation and sharpness of PhotoEditor.sourceBitmap. Every bar
 * change rebuilds the preview from the untouched input; Done publishes the preview.
 */
public class CBSSActivity extends Activity {
    TextView headerText;
    ImageView photoView;
    SeekBar contrastBar, brightnessBar, saturationBar, sharpnessBar;
    Button doneButton;
    /**
     * inputBitmap is only read; previewBitmap is replaced by every update and is what Done
     * publishes.
     */
    Bitmap inputBitmap, previewBitmap;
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
     * Draws the bitmap through the colour matrix into a new mutable bitmap of the same size.
     * EffectsActivity uses it too.
     */
    static Bitmap applyColorMatrix(Bitmap bitmap, ColorMatrix colorMatrix) {
        // The result is a new mutable ARGB_8888 bitmap, which is what allows sharpen to write into
        // it with setPixels; the input is left unchanged.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * Sharpens the mutable bitmap in place with the 3x3 kernel [0,-k,0; -k,1+4k,-k; 0,-k,0].
     * k = 0 leaves every pixel as it was; the outermost pixels are not changed.
     */
    static void sharpen(Bitmap bitmap, float k) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // All pixels are read into one array in row-major order, so the pixel at (x, y) sits at y
        // * width + x.
        int[] src = new int[width * height];
        bitmap.getPixels(src, 0, width, 0, 0, width, height);
        // The clone is used as the output so that every pixel is computed from unmodified
        // neighbours in src. The edge rows and columns, which the loops skip, keep their original
        // values from the clone.
        int[] dst = src.clone();
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                // The centre pixel's alpha is carried over unchanged, and only the colour bytes
                // are added to it below.
                int pixel = src[i] & 0xff000000;
                // Blue, green and red in turn, each a byte of the packed pixel.
                for (int shift = 0; shift <= 16; shift += 8) {
                    // With k = 1, a centre of 100 and four neighbours of 80, the sum is 5*100 -
                    // 4*80 = 180, which pushes the pixel further away from its surroundings.
                    float sum = (1 + 4 * k) * ((src[i] >> shift) & 0xff)
                            - k * (((src[i - 1] >> shift) & 0xff) + ((src[i + 1] >> shift) & 0xff)
                            + ((src[i - width] >> shift) & 0xff) + ((src[i + width] >> shift) & 0xff));
                    // The sum is clamped to 0..255 before it is shifted back. For example, a
                    // centre of 200 with neighbours of 50 at k = 1 gives 800, which becomes 255.
                    pixel |= Math.max(0, Math.min(255, Math.round(sum))) << shift;
                }
                dst[i] = pixel;
            }
        }
        bitmap.setPixels(dst, 0, width, 0, 0, width, height);
    }

    /**
     * Rebuilds the preview from the input. Contrast and saturation bars run 0..200 with 100 as
     * 1.0, brightness adds progress - 100 to each channel, sharpness 0..100 gives k = 0..1.
     */
    private void updatePreview() {
        // Example: contrast bar 150 and brightness bar 120 give contrast 1.5 and brightness +20,
        // so the offset is 128*(1-1.5)+20 = -44. Grey 128 then maps to 1.5*128-44 = 148, which is
        // 128 shifted by the brightness alone.
        float contrast = contrastBar.getProgress() / 100f;
        float brightness = brightnessBar.getProgress() - 100;
        // Contrast scales each channel around the middle grey 128, then brightness shifts it.
        float offset = 128 * (1 - contrast) + brightness;
        ColorMatrix colorMatrix = new ColorMatrix();
        // A saturation of 1 leaves colours as they are, 0 gives grey and 2 doubles saturation.
        // postConcat places the contrast matrix after it, so saturation is applied first.
        colorMatrix.setSaturation(saturationBar.getProgress() / 100f);
        colorMatrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
        // Starting from inputBitmap every time keeps each result a function of the current bar
        // positions alone, instead of compounding the previous edits.
        previewBitmap = applyColorMatrix(inputBitmap, colorMatrix);
        // The sharpening pass is skipped at 0 because k = 0 leaves every pixel as it was anyway.
        if (sharpnessBar.getProgress() > 0) {
            sharpen(previewBitmap, sharpnessBar.getProgress() / 100f);
        }
        photoView.setImageBitmap(previewBitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_cbss);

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
        contrastBar = (SeekBar) findViewById(R.id.contrast);
        brightnessBar = (SeekBar) findViewById(R.id.brightness);
        saturationBar = (SeekBar) findViewById(R.id.saturation);
        sharpnessBar = (SeekBar) findViewById(R.id.sharpness);
        doneButton = (Button) findViewById(R.id.done);
        headerText = (TextView) findViewById(R.id.headertext);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.startAnimation(slideUpAnimation);

        // The input is PhotoEditor's static sourceBitmap; without it the error toast shows and
        // the screen finishes.
        try {
            // Both fields point to the input at first, so Done with no bar moved publishes the
            // input bitmap itself.
            inputBitmap = previewBitmap = PhotoEditor.sourceBitmap;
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

        // The bars start at their neutral positions (set in the layout), where the preview is
        // the input itself.
        SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updatePreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        contrastBar.setOnSeekBarChangeListener(barListener);
        brightnessBar.setOnSeekBarChangeListener(barListener);
        saturationBar.setOnSeekBarChangeListener(barListener);
        sharpnessBar.setOnSeekBarChangeListener(barListener);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // previewBitmap already reflects all four bars, because every change rebuilt it.
                PhotoEditor.sourceBitmap=previewBitmap;
                finish();
            }
        });

    }

}
