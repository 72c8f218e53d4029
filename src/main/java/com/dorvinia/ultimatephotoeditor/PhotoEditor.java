/*
 * Main editing hub. It loads a photo either from an image URI shared by another app or from
 * MainActivity.selectedBitmap, and keeps it in the static sourceBitmap, which the tool activities
 * read and replace. onCreate loads the image and wires each tool button to start its activity.
 * onResume redraws from sourceBitmap, so changes made by a tool appear on return, while
 * editedBitmap keeps the image as first loaded for the compare button. saveImage renders a logo
 * and stamps it on when ads are enabled, writes a PNG on a worker thread under a blocking progress
 * dialog, then registers the file with the media store and opens the share screen.
 */
package com.dorvinia.ultimatephotoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.inhouse.adslibrary.HouseAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoEditor extends Activity {
    RelativeLayout headerLayout,footerLayout;
    TextView headerText;
    Button enhancerButton, cropButton;
    Button orientationButton, effectsButton, overlaysButton;
    Button framesButton, borderButton, textButton,stickersButton;
    Button doneButton,compareButton;
    ImageButton backButton;
    ImageView imageView;
    /**
     * Both fields are shared across activities. sourceBitmap is the current edit that tools read
     * and overwrite, and outputBitmap is the bitmap that saveImage actually writes to disk.
     */
    static Bitmap sourceBitmap, outputBitmap;
    /**
     * Set at each save to the current edit as it was before any logo was added.
     */
    public static Bitmap backupBitmap;
    /**
     * The image as loaded in onCreate. Tools never update it, so it serves as the baseline shown
     * while compare is held.
     */
    Bitmap editedBitmap;
    Animation slideUpAnimation;
    Typeface typeface;
    AdView adView;
    LinearLayout logoLayout;
    /**
     * Written by the save worker thread and read by the dismiss listener. A null value there marks
     * a failed save.
     */
    String savedPath;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be removed before setContentView is called, because requesting a window
        // feature after the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_photoeditor);

        adView = (AdView) findViewById(R.id.adView);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Ads load unless isAdsDisabled is true, and that preference defaults to false. When
        // offline the request is still made but the banner is hidden.
        if (!(preferences.getBoolean("isAdsDisabled",false))) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            if(!isNetworkAvailable()){
                adView.setVisibility(View.GONE);
            }
        }else{
            adView.setVisibility(View.GONE);
        }

        headerLayout = (RelativeLayout) findViewById(R.id.header);
        footerLayout = (RelativeLayout) findViewById(R.id.footer);
        footerLayout.setVisibility(View.INVISIBLE);
        headerText = (TextView) findViewById(R.id.headertext);
        enhancerButton = (Button) findViewById(R.id.enhancer);
        cropButton = (Button) findViewById(R.id.crop);
        orientationButton = (Button) findViewById(R.id.orientation);
        effectsButton = (Button) findViewById(R.id.effects);
        overlaysButton = (Button) findViewById(R.id.overlays);
        framesButton = (Button) findViewById(R.id.frames);
        borderButton = (Button) findViewById(R.id.border);
        stickersButton = (Button) findViewById(R.id.stickers);
        textButton = (Button) findViewById(R.id.text);
        doneButton = (Button) findViewById(R.id.done);
        compareButton=(Button) findViewById(R.id.compare);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        imageView = (ImageView) findViewById(R.id.image);
        logoLayout=(LinearLayout)findViewById(R.id.logo_ll);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.startAnimation(slideUpAnimation);

        Intent intent=getIntent();
        String action=intent.getAction();
        // ACTION_SEND means another app shared an image to this screen, and ACTION_MAIN takes the
        // bitmap that MainActivity chose. Any other action leaves editedBitmap null, and the check
        // below catches that.
        if(action.equals(Intent.ACTION_SEND)) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                try{
                    backButton.setVisibility(View.GONE);
                    editedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // The decoded image is resized to the dimensions ImageUtils.fitDimensions
                    // returns for the screen size in pixels, read as width then height. The false
                    // argument to createScaledBitmap turns filtering off.
                    int[] dimensions = ImageUtils.fitDimensions(editedBitmap.getWidth(),
                            editedBitmap.getHeight(), metrics.widthPixels, metrics.heightPixels);
                    editedBitmap = Bitmap.createScaledBitmap(editedBitmap, dimensions[0], dimensions[1], false);
                    // Both fields start as the same object. Tools later replace sourceBitmap with
                    // new bitmaps, while editedBitmap stays as the loaded image.
                    sourceBitmap=editedBitmap;
                } catch(Exception | Error err){ err.printStackTrace();
                    Toast.makeText(getApplicationContext(), getResources()
                            .getString(R.string.error), Toast.LENGTH_SHORT).show();finish();}
            }
        }else if(action.equals(Intent.ACTION_MAIN)){
            // In this path, too, both fields point at one object, so compare shows no difference
            // until a tool replaces sourceBitmap.
            sourceBitmap=editedBitmap=MainActivity.selectedBitmap;
            backButton.setVisibility(View.VISIBLE);
        }
        // editedBitmap is null here when the URI extra is missing, when decoding threw, when the
        // action was neither SEND nor MAIN, or when MainActivity held no bitmap.
        if (editedBitmap == null) {Toast.makeText(getApplicationContext(), getResources()
                .getString(R.string.error), Toast.LENGTH_SHORT).show();finish();}

        imageView.setImageBitmap(editedBitmap);

        typeface = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
        headerText.setTypeface(typeface);
        doneButton.setTypeface(typeface, Typeface.BOLD);
        compareButton.setTypeface(typeface,Typeface.BOLD);
        enhancerButton.setTypeface(typeface, Typeface.BOLD);
        cropButton.setTypeface(typeface, Typeface.BOLD);
        orientationButton.setTypeface(typeface, Typeface.BOLD);
        effectsButton.setTypeface(typeface, Typeface.BOLD);
        overlaysButton.setTypeface(typeface, Typeface.BOLD);
        borderButton.setTypeface(typeface, Typeface.BOLD);
        framesButton.setTypeface(typeface, Typeface.BOLD);
        stickersButton.setTypeface(typeface, Typeface.BOLD);
        textButton.setTypeface(typeface, Typeface.BOLD);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        enhancerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoEditor.this,CBSSActivity.class));
            }
        });

        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoEditor.this,CropActivity.class));
            }
        });

        orientationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoEditor.this,OrientationActivity.class));
            }
        });

        effectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoEditor.this,EffectsActivity.class));
            }
        });

        overlaysButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(PhotoEditor.this,OverlaysActivity.class));

            }
        });

        framesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoEditor.this,FramesActivity.class));
            }
        });

        borderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(PhotoEditor.this,BorderActivity.class));
            }
        });

        stickersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(PhotoEditor.this,StickerActivity.class);
                // The sticker screen receives the header height and the footer height minus a
                // sixth, using integer division. For example, a 250 px footer gives 250 - 41 =
                // 209.
                intent.putExtra("header", headerLayout.getHeight());
                intent.putExtra("footer", (footerLayout.getHeight()) -
                        (footerLayout.getHeight()/6));
                startActivity(intent);
            }
        });

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PhotoEditor.this,TextActivity.class);
                intent.putExtra("header",headerLayout.getHeight());
                // Passes the same header height and trimmed footer height that the sticker screen
                // receives.
                intent.putExtra("footer",(footerLayout.getHeight()) - (footerLayout.getHeight()/6));
                startActivity(intent);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });

        // Holding the compare button shows the original image, releasing shows the edited one
        compareButton.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View view, MotionEvent motionEvent){
                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        imageView.setImageBitmap(editedBitmap);
                        break;
                    case MotionEvent.ACTION_UP:
                        imageView.setImageBitmap(sourceBitmap);
                        break;
                }
                // Returning true consumes every touch event, so the button gets none of the normal
                // click handling.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the shared field so that edits made by a tool activity appear once it
        // closes.
        imageView.setImageBitmap(sourceBitmap);
        if(compareButton.getVisibility()==View.GONE){
            compareButton.setVisibility(View.VISIBLE);
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means there is no connection, so the method returns false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void saveImage(){
        // The logo layout must be visible to be drawn into its drawing cache. createBitmap copies
        // the cache before caching is turned off, and the layout is hidden again afterwards.
        logoLayout.setVisibility(View.VISIBLE);
        logoLayout.setDrawingCacheEnabled(true);
        Bitmap logoBitmap=Bitmap.createBitmap(logoLayout.getDrawingCache());
        logoLayout.setDrawingCacheEnabled(false);
        logoLayout.setVisibility(View.GONE);
        backupBitmap=sourceBitmap;

        // Stamp the logo onto the saved image unless ads are disabled
        if(!(preferences.getBoolean("isAdsDisabled",false))){
            try {
                // If stamping fails the activity finishes, and the return skips the save.
                outputBitmap=ImageUtils.overlayBitmap(sourceBitmap,logoBitmap);
            } catch (Exception | Error err){err.printStackTrace();
                Toast.makeText(getApplicationContext(), getResources()
                        .getString(R.string.error), Toast.LENGTH_SHORT).show();finish();return;}
        }else {
            // Without the logo, the file gets the current edit itself.
            outputBitmap=sourceBitmap;
        }

        // The dialog cannot be cancelled, so it blocks the screen until the worker thread
        // dismisses it. The dismiss listener then carries on with the media scan and the share
        // screen, or shows the error when the worker left savedPath null.
        savedPath = null;
        // The final true makes the dialog indeterminate, showing a spinner with no progress value.
        final ProgressDialog progressDialog = ProgressDialog.show(PhotoEditor.this,
                "", getString(R.string.save_image_),true );
        progressDialog.setCancelable(false);
        // File writing runs off the UI thread. The dialog stays up until the dismiss call at the
        // end of run.
        new Thread(new Runnable() {
            public void run() {
                try {
                    final File dcim = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    // Images go into a folder under the public DCIM directory. If the folder is
                    // missing and cannot be created, the thrown IOException is swallowed by the
                    // outer catch, savedPath stays null and no file is written.
                    File sdCardDirectory = new File(dcim,"/Ultimate Photo Editor");
                    if (!sdCardDirectory.exists()) {
                        if (!sdCardDirectory.mkdirs()) {
                            Log.d("", "Can't create directory to save image.");
                            throw new IOException("Can't create directory to save image.");
                        }
                    }
                    // The millisecond timestamp gives each save a new name, for example
                    // Photo_<millis>.png.
                    String filename = "Photo_" + System.currentTimeMillis() + ".png";
                    savedPath = sdCardDirectory.getPath() + File.separator + filename;
                    File imageFile = new File(savedPath);

                    try {
                        if (!imageFile.exists()) {
                            imageFile.createNewFile();
                        }
                        try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                            // PNG is lossless, so the quality argument of 10 has no effect. A
                            // false return from compress is turned into an exception so that the
                            // catch below clears savedPath.
                            if (!outputBitmap.compress(Bitmap.CompressFormat.PNG, 10, outputStream)) {
                                throw new IOException("Can't write image.");
                            }
                            outputStream.flush();
                        }
                    } catch (Exception e) { e.printStackTrace(); savedPath = null;}
                    // Runs whether or not the write succeeded, so after a save attempt the dialog
                    // stays up for about one more second.
                    Thread.sleep(1000);
                } catch (Exception ex) {}
                // Dismissing fires the listener below, which reads savedPath to decide between
                // success and failure.
                progressDialog.dismiss();
            }
        }).start();

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (savedPath == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + savedPath, Toast.LENGTH_SHORT).show();
                try {
                    // A failure to register the file is only logged, and the share screen still
                    // opens.
                    insertIntoMediaStore(new File(savedPath));
                } catch(Exception e){e.printStackTrace();}
                Intent intent=new Intent(PhotoEditor.this,SaveShareActivity.class);
                // The share screen gets the file path plus the same header height and trimmed
                // footer height used for stickers and text.
                intent.putExtra("uri",savedPath);
                intent.putExtra("header", headerLayout.getHeight());
                intent.putExtra("footer", (footerLayout.getHeight()) -
                        (footerLayout.getHeight()/6));
                startActivity(intent);
                // With ads on, this shows the house ad if one is loaded; otherwise it starts
                // loading one so a later save can show it.
                if (!(preferences.getBoolean("isAdsDisabled",false))) {
                    if (HouseAd.isLoaded()) {
                    HouseAd.show(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                    } else {
                        HouseAd houseAd = new HouseAd(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                        houseAd.load();
                    }
                }
            }
        });
    }

    private void insertIntoMediaStore(File photoFile){
        ContentValues contentValues = new ContentValues();
        // Records the file's absolute path and PNG type as a new row in the external images table,
        // so apps that read the media store can list the saved picture.
        contentValues.put(MediaStore.Images.Media.DATA,photoFile.getAbsolutePath());
        contentValues.put(MediaStore.Images.Media.MIME_TYPE,"image/png");
        ContentResolver contentResolver = getContentResolver();
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);
    }

}
