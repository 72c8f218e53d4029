/*
 * Shows a splash image for three seconds, then opens MainActivity and shows an interstitial if one
 * has loaded by then; tapping the image skips the wait and takes the same path. The ad load starts
 * in onCreate, giving it the whole countdown to finish.
 */
package com.dorvinia.ultimatephotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends Activity {
    CountDownTimer splashTimer;
    ImageView splashImage;
    InterstitialAd interstitialAd;

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancelling the timer stops onFinish from opening MainActivity after the user has left.
        splashTimer.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

        loadInterstitialAd();

        splashImage = (ImageView) findViewById(R.id.splash);

        // 3000 ms in total, ticking every 1000 ms; the ticks do nothing and only onFinish acts.
        splashTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // MainActivity starts first so the interstitial appears over it; finish removes
                // the splash so Back does not return to it.
                startActivity(new Intent(SplashActivity.this, MainActivity.class));

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                finish();
            }
        }.start();

        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is cancelled first so its onFinish cannot start MainActivity a second
                // time.
                splashTimer.cancel();
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                finish();
            }
        });
    }
}
