/*
 * Shows the edited image named by the "uri" extra, shares it, and offers to remove a watermark
 * through a purchase or a rewarded video. A granted reward, or a "Remove_Watermark" broadcast that
 * arrives while the ads-disabled preference is set, calls saveImage. saveImage writes
 * PhotoEditor.backupBitmap over the file at imagePath on a worker thread. When its progress dialog
 * is dismissed, it adds the file to MediaStore and reloads the preview at half size. The
 * "isAdsDisabled" flag in default preferences gates every ad object and the watermark views, while
 * the feedback prompt's state lives under "feedBack" in the "MY_PREFS_NAME" file.
 */
package com.dorvinia.ultimatephotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.inhouse.adslibrary.InhouseInterstitial;
import com.inhouse.adslibrary.MoreAppAd;
import com.dorvinia.ultimatephotoeditor.util.IabHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Implements the rewarded-video listener so reward callbacks arrive here, and View.OnClickListener
 * for the rating and feedback views registered in onCreate.
 */
public class SaveShareActivity extends Activity implements RewardedVideoAdListener, View.OnClickListener {

    /**
     * Parsed from the same extra as imagePath; it feeds the preview and, through getPath, the file
     * that is shared.
     */
    private Uri imageUri = null;
    ImageView homeButton, shareButton, moreButton, image, backButton, indicatorImage;
    String imagePath;
    RelativeLayout watermarkLayout;
    Animation shakeAnimation;
    AdView adView;
    InterstitialAd interstitialAd;
    /**
     * sourceBitmap is what saveImage compresses to disk; savedBitmap is the half-size copy decoded
     * back from that file after a successful save.
     */
    Bitmap sourceBitmap, savedBitmap;
    BillingManager purchaseHelper;
    TextView removeWatermarkText, toolbarTitle;
    Typeface typeface;
    /**
     * When true, onResume shows the watermark dialog once and then clears the flag.
     */
    boolean showDialogOnResume = false;
    /**
     * Written by the save thread and read by the progress dialog's dismiss listener; reset to
     * false at the start of each saveImage call.
     */
    boolean saveFailed;
    SharedPreferences defaultPrefs;
    private RewardedVideoAd rewardedVideoAd;

    LinearLayout helpFeedbackLayout, instructionsLayout;
    /**
     * All three arrays are filled in onCreate in the order bad, good, excellent, and onClick
     * relies on index 0 being bad, 1 good and 2 excellent.
     */
    RelativeLayout[] useLayouts = new RelativeLayout[3];
    TextView[] ratingLabels = new TextView[3];
    View[] ratingIcons = new View[3];

    /**
     * The editor and appPrefs both point at the same "MY_PREFS_NAME" file: writes go through the
     * editor and reads of "feedBack" through appPrefs.
     */
    SharedPreferences.Editor prefsEditor;
    SharedPreferences appPrefs;
    MoreAppAd moreAppAd;


    /**
     * Returns true only when an active network exists and reports itself connected; a null
     * NetworkInfo means there is no network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Called from onCreate and again from onRewardedVideoAdClosed, so a fresh ad is requested
     * after each one is shown.
     */
    private void loadRewardedVideoAd() {
        rewardedVideoAd.loadAd(getResources().getString(R.string.video_ad_unit_id),
                new AdRequest.Builder().build());

    }

    /**
     * Acts only if the ads-disabled flag is already true when the broadcast arrives; otherwise the
     * broadcast is ignored. When it acts, it saves the image and hides both watermark layouts.
     */
    private BroadcastReceiver adsDisabledReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (defaultPrefs.getBoolean("isAdsDisabled", false)) {
                saveImage();
                watermarkLayout.setVisibility(View.GONE);
                findViewById(R.id.lay_btn).setVisibility(View.GONE);
            }
        }
    };

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share_image);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // This dynamic registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(adsDisabledReceiver, new IntentFilter("Remove_Watermark"));


        // The billing helper is bound to this activity: onActivityResult forwards every result to
        // it, and onDestroy disposes it.
        purchaseHelper = new BillingManager(SaveShareActivity.this);
        purchaseHelper.startSetup();
        //Admob Banner

        adView = findViewById(R.id.adView);
        // interstitialAd and rewardedVideoAd stay null when ads are disabled here. onPause,
        // onResume, shareImage and the watch-ad button all repeat this check before touching
        // them; onDestroy checks rewardedVideoAd itself, as the flag may have turned on since.
        if (!defaultPrefs.getBoolean("isAdsDisabled", false)) {
            AdRequest adViewRequest = new AdRequest.Builder().build();
            adView.loadAd(adViewRequest);
            // The banner request is still sent when offline; only the view is hidden.
            if (!isNetworkAvailable())
                adView.setVisibility(View.GONE);
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            loadInterstitialAd();
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            rewardedVideoAd.setRewardedVideoAdListener(this);
            loadRewardedVideoAd();
        }


        moreAppAd = findViewById(R.id.moreAppAd);

        // A cached app list is shown at once; otherwise loading starts with this package name and
        // the developer-name string.
        if (InhouseInterstitial.isAppListCached()) {
            moreAppAd.showApps(getResources().getString(R.string.dev_name));
        } else {
            moreAppAd.loadApps(getPackageName(), getResources().getString(R.string.dev_name));
        }

        // headerText is a static field of MoreAppAd, so this styling applies to the shared header
        // view rather than to this activity's instance.
        MoreAppAd.headerText.setBackgroundColor(Color.parseColor("#99263238"));
        MoreAppAd.headerText.setTextColor(Color.parseColor("#ffffff"));

        image = findViewById(R.id.image);

        homeButton = findViewById(R.id.home);
        shareButton = findViewById(R.id.share);
        moreButton = findViewById(R.id.more);

        shakeAnimation = AnimationUtils.
                loadAnimation(SaveShareActivity.this,
                        R.anim.shake);

        watermarkLayout = findViewById(R.id.lay_watermark);
        removeWatermarkText = findViewById(R.id.remove_watermark);
        indicatorImage = findViewById(R.id.indicate_water);
        backButton = findViewById(R.id.btn_back);


        // Both fields come from the same "uri" extra, so the extra is required. Because imagePath
        // is used directly as a File path in saveImage, the extra must be a plain file path for
        // the save to reach the previewed file.
        imageUri = Uri.parse(getIntent().getStringExtra("uri"));
        imagePath = getIntent().getStringExtra("uri");


        toolbarTitle = findViewById(R.id.txt_toolbar);


        // saveImage compresses this bitmap, so PhotoEditor.backupBitmap must already be set when a
        // save runs.
        sourceBitmap = PhotoEditor.backupBitmap;

        // The preview shows the file as it stands until a successful save replaces it with the
        // decoded copy.
        image.setImageURI(imageUri);


        typeface = Typeface.createFromAsset(this.getAssets(), "Aspergit.otf");
        toolbarTitle.setTypeface(typeface);
        removeWatermarkText.setTypeface(typeface);
        MoreAppAd.headerText.setTypeface(typeface);
        MoreAppAd.setItemTypeface(typeface, Typeface.BOLD);
        indicatorImage.startAnimation(shakeAnimation);

        // When ads are already disabled, both watermark layouts are hidden from the start, so no
        // removal offer appears.
        if (defaultPrefs.getBoolean("isAdsDisabled", false)) {
            watermarkLayout.setVisibility(View.GONE);
            findViewById(R.id.lay_btn).setVisibility(View.GONE);
        }

        prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        appPrefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);

        findViewById(R.id.lay_good).setOnClickListener(this);
        findViewById(R.id.lay_bad).setOnClickListener(this);
        findViewById(R.id.lay_excellent).setOnClickListener(this);
        findViewById(R.id.lay_good_Hide).setOnClickListener(this);
        findViewById(R.id.lay_bad_Hide).setOnClickListener(this);
        findViewById(R.id.lay_excellent_Hide).setOnClickListener(this);

        ratingIcons[0] = findViewById(R.id.img_b);
        ratingIcons[1] = findViewById(R.id.img_g);
        ratingIcons[2] = findViewById(R.id.img_e);

        ratingLabels[0] = findViewById(R.id.txt_b);
        ratingLabels[1] = findViewById(R.id.txt_g);
        ratingLabels[2] = findViewById(R.id.txt_e);

        useLayouts[0] = findViewById(R.id.lay_UseBad);
        useLayouts[1] = findViewById(R.id.lay_UseGood);
        useLayouts[2] = findViewById(R.id.lay_UseExcellent);

        findViewById(R.id.lay_TabBad).setOnClickListener(this);
        findViewById(R.id.lay_TabGood).setOnClickListener(this);
        findViewById(R.id.lay_TabExcelent).setOnClickListener(this);

        helpFeedbackLayout = findViewById(R.id.lay_helpFeedback);
        instructionsLayout = findViewById(R.id.lay_instructions);

        // "feedBack" becomes true once any feedback tab has been tapped; after that, the prompt is
        // replaced by the more-apps block on every later launch.
        if (appPrefs.getBoolean("feedBack", false)) {

            helpFeedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.moreAppAdrel).setVisibility(View.VISIBLE);

        } else {

            helpFeedbackLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.moreAppAdrel).setVisibility(View.GONE);

        }


        ((TextView) findViewById(R.id.txt_helpTitle)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt_g)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_b)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_e)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_g_h)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_b_h)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_e_h)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt1)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt2)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt3)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt4)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt5)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt6)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt7)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt8)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt9)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt11)).setTypeface(typeface, Typeface.BOLD);


        // CLEAR_TOP together with SINGLE_TOP returns to an existing MainActivity and removes the
        // activities above it instead of stacking a new copy; finish then closes this screen.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });

        // The purchase offer comes first; declining it opens the rewarded-video dialog.
        removeWatermarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPremiumDialog();
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareImage();

            }
        });


        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent moreAppIntent = new Intent(Intent.ACTION_VIEW);
                moreAppIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(moreAppIntent);

            }
        });


    }


    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * A rewarded ad can be shown only once, so the next one is requested as soon as this one
     * closes.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    /**
     * The reward is the only outcome of watching, and it triggers the watermark-free save.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        saveImage();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Colours the label whose view id equals id green and every other label black; an id matching
     * no label leaves all three black.
     */
    public void highlightRatingText(int id) {
        for (int i = 0; i < ratingLabels.length; i++) {
            if (ratingLabels[i].getId() == id) {
                ratingLabels[i].setTextColor(ContextCompat.getColor(this, R.color.green1));
            } else {
                ratingLabels[i].setTextColor(ContextCompat.getColor(this, R.color.black1));
            }
        }
    }

    /**
     * Shows only the layout whose id matches and hides the rest, so at most one explanation panel
     * is visible.
     */
    public void showSelectedUseLayout(int id) {
        for (int i = 0; i < useLayouts.length; i++) {
            if (useLayouts[i].getId() == id) {
                useLayouts[i].setVisibility(View.VISIBLE);
            } else {
                useLayouts[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);
        }
        super.onDestroy();
        // dispose can throw IabAsyncInProgressException while a billing operation is running; the
        // exception is only printed, so the receiver below is still unregistered.
        try {
            purchaseHelper.dispose();
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
        unregisterReceiver(adsDisabledReceiver);
    }

    @Override
    protected void onPause() {
        if (!defaultPrefs.getBoolean("isAdsDisabled", false)) {
            rewardedVideoAd.pause(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The rewarded ad is resumed before super.onResume, mirroring onPause. The banner check
        // runs on every resume, so a purchase made while this screen was in the background hides
        // the banner on return.
        if (!defaultPrefs.getBoolean("isAdsDisabled", false)) {
            rewardedVideoAd.resume(this);
        }
        super.onResume();

        if (showDialogOnResume) {
            showWatermarkDialog();
            showDialogOnResume = false;
        }

        if (defaultPrefs.getBoolean("isAdsDisabled", false)) {
            adView.setVisibility(View.GONE);
        }
    }


    // Writes the edited bitmap to the image file and adds it to the gallery
    public void saveImage() {

        // An indeterminate dialog that cannot be cancelled; its dismissal is the signal that
        // drives the rest of the save.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "",
                getString(R.string.plzwait), true);
        progressDialog.setCancelable(false);
        saveFailed = false;

        // File I/O runs on this thread. Dialog.dismiss posts to the dialog's own looper when
        // called from another thread, so the dismiss listener runs on the main thread.
        Thread saveThread = new Thread(new Runnable() {

            public void run() {
                try {
                    File file = new File(imagePath);

                    try {
                        if (!file.exists()) {
                            // If the parent directory does not exist, createNewFile throws, and
                            // the catch below marks the save as failed.
                            file.createNewFile();
                        }
                        // try-with-resources closes the stream even when compress fails and the
                        // IOException is thrown.
                        try (FileOutputStream outputStream = new FileOutputStream(file)) {

                            // PNG is lossless, so the quality value of 100 has no effect. A false
                            // return from compress is turned into an IOException so it reaches the
                            // failure path.
                            if (!sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                                throw new IOException("Can't write image.");
                            }

                            outputStream.flush();
                        }

                    } catch (Exception e) {
                        // A failed write is marked, so the dismissal shows the error instead of
                        // the toast, gallery insert and reload.
                        e.printStackTrace();
                        saveFailed = true;
                    }

                    // Keeps the progress dialog visible for at least one more second after
                    // writing. The outer catch ensures dismiss below is still reached if the sleep
                    // is interrupted.
                    Thread.sleep(1000);

                } catch (Exception e) {
                }
                progressDialog.dismiss();
            }
        });
        saveThread.start();


        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // On failure, only the error toast is shown: the gallery and the preview stay
                // unchanged.
                if (saveFailed) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    return;
                }
                addToGallery(new File(imagePath));
                Toast.makeText(getApplicationContext(), getString(R.string.save_image_) + " " + imagePath, Toast.LENGTH_SHORT).show();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 keeps every second pixel in each dimension. For example, a
                // 2000x1500 file decodes to 1000x750, using a quarter of the memory.
                options.inSampleSize = 2;

                savedBitmap = BitmapFactory.decodeFile(imagePath, options);
                image.setImageBitmap(savedBitmap);

                // Hides the watch-or-buy buttons once the saved image is displayed.
                findViewById(R.id.lay_btn).setVisibility(View.GONE);
            }

        });

    }

    // Share with another applications
    private void shareImage() {

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // FileProvider.getUriForFile throws IllegalArgumentException unless this file lies under a
        // path configured for the packageName + ".provider" authority.
        File f = new File(imageUri.getPath());
        sharingIntent.setType("image/*");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        String shareBody = getResources().getString(R.string.sharetext) + " " + getResources().getString(R.string.app_name) + ". " + getResources().getString(R.string.sharetext1) + "\n\n";
        shareBody = shareBody + "https://play.google.com/store/apps/details?id=" + getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(),
                getApplicationContext().getPackageName() + ".provider", f);

        // The chooser's target is not known in advance, so read and write access to the content
        // URI is granted to every app that can handle the send intent.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uriForFile, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);

        startActivity(Intent.createChooser(sharingIntent, getString(R.string.shareusing)));

        // The interstitial opens after the chooser is launched. The fallback order is: the loaded
        // ad from the ads SDK, then a cached in-house interstitial, and otherwise an in-house load
        // that prepares one for a later share.
        if (!defaultPrefs.getBoolean("isAdsDisabled", false)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                if (InhouseInterstitial.isAdCached()) {
                    InhouseInterstitial.show(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                } else {
                    InhouseInterstitial interstitial = new InhouseInterstitial(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                    interstitial.load();
                }
            }
        }
    }


    /**
     * Inserts a MediaStore row that points at the file's absolute path with a PNG MIME type; the
     * returned content URI is not used.
     */
    private void addToGallery(File imageFile) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    public void showPremiumDialog() {
        final Dialog premiumDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        premiumDialog.setContentView(R.layout.remove_watermark_inapp_dialog);
        TextView dialogTitle = premiumDialog.findViewById(R.id.headertext);
        dialogTitle.setTypeface(typeface);

        TextView watermarkText = premiumDialog.findViewById(R.id.remove_watermark_msg);

        // The stored "price" string is shown; "$0.99" is used only when no price has been stored.
        watermarkText.setText(getResources().getString(R.string.premium_msg1) + " " + defaultPrefs.getString("price", "$0.99") + " " + getResources().getString(R.string.premium_msg2));

        watermarkText.setTypeface(typeface);

        Button noButton = premiumDialog.findViewById(R.id.no_thanks);
        noButton.setTypeface(typeface);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining the purchase leads straight to the rewarded-video offer, so both
                // removal routes are reached from one button.
                showWatermarkDialog();
                premiumDialog.dismiss();
            }
        });

        final Button yesButton = premiumDialog.findViewById(R.id.watch_ad);
        yesButton.setText(getResources().getString(R.string.go_premium));
        yesButton.setTypeface(typeface);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The purchase outcome returns through onActivityResult, which passes it to
                // purchaseHelper.
                purchaseHelper.launchPurchaseFlow();
                premiumDialog.dismiss();
            }
        });
        premiumDialog.show();

    }


    public void showWatermarkDialog() {
        final Dialog watermarkDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        watermarkDialog.setContentView(R.layout.remove_watermark_dialog);
        TextView dialogTitle = watermarkDialog.findViewById(R.id.headertext);
        dialogTitle.setTypeface(typeface);

        TextView watermarkText = watermarkDialog.findViewById(R.id.remove_watermark_msg);
        watermarkText.setTypeface(typeface);

        Button noButton = watermarkDialog.findViewById(R.id.no_thanks);
        noButton.setTypeface(typeface);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                watermarkDialog.dismiss();
            }
        });

        final Button yesButton = watermarkDialog.findViewById(R.id.watch_ad);
        yesButton.setTypeface(typeface);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With ads disabled, the button only closes the dialog. With ads enabled, a loaded
                // video is shown; otherwise a connection notice appears. The watermark dialog is
                // dismissed in every case.
                if (!defaultPrefs.getBoolean("isAdsDisabled", false)) {
                    if (rewardedVideoAd.isLoaded()) {
                        rewardedVideoAd.show();
                    } else {
                        final Dialog connectionDialog = new Dialog(SaveShareActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
                        connectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        connectionDialog.setCancelable(true);
                        connectionDialog.setContentView(R.layout.interner_connection_dialog);

                        TextView titleText = connectionDialog.findViewById(R.id.heater);
                        titleText.setTypeface(typeface, Typeface.BOLD);

                        TextView messageText = connectionDialog.findViewById(R.id.txt_free);
                        messageText.setTypeface(typeface);

                        Button okButton = connectionDialog.findViewById(R.id.btn_ok);
                        okButton.setTypeface(typeface);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                connectionDialog.dismiss();
                            }
                        });
                        connectionDialog.show();
                    }
                }
                watermarkDialog.dismiss();
            }
        });

        watermarkDialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the billing helper first; the 2299 check then handles the feedback
        // and rating launches, which share that request code.
        purchaseHelper.handleActivityResult(requestCode, resultCode, data);

        // Back from the feedback e-mail or store page: hide the feedback prompt
        if (requestCode == 2299) {
            helpFeedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.moreAppAdrel).setVisibility(View.VISIBLE);
        }


    }

    private void sendFeedbackEmail() {

        String email = "feedback@mail.example";


        String subject = getResources().getString(R.string.app_name) + " V1.8 10";

        String body = getResources().getString(R.string.email_msg);

        // Uri.encode percent-encodes the subject and body, so spaces and punctuation survive
        // inside the mailto query; cc is left empty.
        String uriText = "mailto:"
                + email + "?cc=&subject="
                + Uri.encode(subject)
                + "&body=" + Uri.encode(body);

        Uri mailtoUri = Uri.parse(uriText);

        // ACTION_SENDTO with a mailto URI matches only mail apps. When none is installed, the
        // catch shows a toast; the "feedBack" flag was already committed by the caller.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(mailtoUri);

        try {
            startActivityForResult(emailIntent, 2299);
        } catch (ActivityNotFoundException e) {

            Toast.makeText(this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The three rating rows and their "_Hide" twins select a rating: the chosen index gets its
     * "_2" drawable and the others get their plain drawables. The three tab views record feedback
     * and open either mail or the store.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.lay_good:
            case R.id.lay_good_Hide:

                instructionsLayout.setVisibility(View.GONE);
                ratingIcons[0].setBackgroundResource(R.drawable.bad);
                ratingIcons[1].setBackgroundResource(R.drawable.good_2);
                ratingIcons[2].setBackgroundResource(R.drawable.excellent);
                highlightRatingText(R.id.txt_g);
                showSelectedUseLayout(R.id.lay_UseGood);
                break;
            case R.id.lay_bad:
            case R.id.lay_bad_Hide:

                instructionsLayout.setVisibility(View.GONE);
                ratingIcons[0].setBackgroundResource(R.drawable.bad_2);
                ratingIcons[1].setBackgroundResource(R.drawable.good);
                ratingIcons[2].setBackgroundResource(R.drawable.excellent);
                highlightRatingText(R.id.txt_b);
                showSelectedUseLayout(R.id.lay_UseBad);
                break;
            case R.id.lay_excellent:
            case R.id.lay_excellent_Hide:

                instructionsLayout.setVisibility(View.GONE);
                ratingIcons[0].setBackgroundResource(R.drawable.bad);
                ratingIcons[1].setBackgroundResource(R.drawable.good);
                ratingIcons[2].setBackgroundResource(R.drawable.excellent_2);
                highlightRatingText(R.id.txt_e);
                showSelectedUseLayout(R.id.lay_UseExcellent);
                break;
            case R.id.lay_TabBad:

                // commit writes synchronously, so the flag is stored before another app is opened,
                // and the next onCreate hides the prompt.
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();

                sendFeedbackEmail();


                break;

            case R.id.lay_TabGood:
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();
                sendFeedbackEmail();


                break;

            case R.id.lay_TabExcelent:
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();

                String storeLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse(storeLink));
                // Uses the same request code 2299 as the mail intent, so returning from the store
                // also hides the prompt.
                startActivityForResult(rateIntent, 2299);

                break;
        }
    }
}
