/*
 * Screen that places a text overlay on the current photo. It shows PhotoEditor.sourceBitmap scaled
 * into the space between header and footer, and opens Text to build the overlay image. It attaches
 * a TransformTouchListener to the overlay view. On Done it captures the photo layout with its
 * overlay back into PhotoEditor.sourceBitmap. The overlay's text, typeface and colour live in
 * static fields shared with Text, and both Back and Done reset them to their defaults so the next
 * session starts empty.
 */
package com.dorvinia.ultimatephotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class TextActivity extends Activity {
	AdView adView;
	SharedPreferences myPrefs;
	ImageView imageView;
	/**
	 * Static so Text can set the rendered overlay bitmap directly; it refers to the view of the
	 * most recently created instance.
	 */
	static ImageView textImage;
	RelativeLayout relativeLayout;
	RelativeLayout footerLayout;
	Button doneButton,textButton;
	Bitmap bitmap;

	ImageButton backButton;

	Typeface titleTypeface;
	TextView headerText;

	Animation slideUpAnimation;

	//Text Dialog vars
	static String text = "";
	/**
	 * Null means no font has been chosen; Text then keeps its default font.
	 */
	static Typeface textTypeface;
	static int textColor = Color.BLACK;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Resets the shared overlay settings so the next visit starts with empty text, the default
		// font and black.
		text = "";
		textTypeface = null;
		textColor = Color.BLACK;
	}

	/**
	 * True only when an active network exists and reports itself connected; a null info means
	 * there is no network.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_text);
		
		adView = (AdView)findViewById(R.id.adView);
		myPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());  
		// Ads load unless the preference flag disables them; when offline the ad is still
		// requested but hidden.
		if(!myPrefs.getBoolean("isAdsDisabled",false)){
		       AdRequest adRequest = new AdRequest.Builder().build();
		       adView.loadAd(adRequest);
		       if(!isNetworkConnected()){
			    	adView.setVisibility(View.GONE);
			    }
		    }else{
		    	adView.setVisibility(View.GONE);
		    }

		relativeLayout = (RelativeLayout)findViewById(R.id.rel);
		footerLayout = (RelativeLayout)findViewById(R.id.footer);
		footerLayout.setVisibility(View.INVISIBLE);
		imageView = (ImageView)findViewById(R.id.image);
		textImage = (ImageView)findViewById(R.id.text_image);
		doneButton = (Button)findViewById(R.id.done);
		textButton = (Button)findViewById(R.id.text_button);
		headerText = (TextView)findViewById(R.id.headertext);

		slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);  

		footerLayout.setVisibility(View.VISIBLE);
		footerLayout.startAnimation(slideUpAnimation);

	
		Intent intent = getIntent();		
		// Header and footer heights come from the intent, defaulting to 60 and 75 pixels. Their
		// sum is taken off the screen height to give the area the photo must fit, so a
		// 1920-pixel-tall screen with the defaults leaves 1785.
		int footerHt=intent.getIntExtra("footer",75);
		int headerHt=intent.getIntExtra("header",60);
		int totalHt=footerHt+headerHt;
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		float screenWidth = displaymetrics.widthPixels;
		float screenHeight = displaymetrics.heightPixels;   
		screenHeight=screenHeight-totalHt;


		try {
			int actualWidth, actualHeight;
		
			// If sourceBitmap is null, getWidth throws, and the catch below turns that into an
			// error toast and finish.
			bitmap=PhotoEditor.sourceBitmap;	
			actualWidth = bitmap.getWidth();
			actualHeight = bitmap.getHeight();	
			int[] newDimensions = ImageUtils.fitDimensions(actualWidth, actualHeight,(int) screenWidth, (int) screenHeight);
			// Passing false for filtering gives a quicker, unsmoothed resize.
			bitmap = Bitmap.createScaledBitmap(bitmap,newDimensions[0],newDimensions[1], false);

			imageView.setImageBitmap(bitmap);


			// Sizes the container to the scaled bitmap so the final capture covers exactly the
			// image area.
			RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
			relParams.width=bitmap.getWidth();
			relParams.height=bitmap.getHeight();
			relativeLayout.setLayoutParams(relParams);

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.error),Toast.LENGTH_SHORT).show();
			finish();
		}catch(Error e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.error),Toast.LENGTH_SHORT).show();
			finish();
		}

		if(bitmap==null){
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.error),Toast.LENGTH_SHORT).show();
			finish();	
		}
		
		textImage.setOnTouchListener(new TransformTouchListener());


		titleTypeface=Typeface.createFromAsset(getAssets(), "Aspergit.otf");
		headerText.setTypeface(titleTypeface);

		backButton = (ImageButton)findViewById(R.id.btn_back);
		backButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		
		textButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Text reads and writes this class's static fields and textImage, so it has to be
				// opened from here.
				startActivity(new Intent(TextActivity.this, Text.class));
				
			}
		});
		

		doneButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				// Clearing the shared settings first loses nothing, because the capture below uses
				// only the views already on screen.
				text = "";
				textTypeface = null;
				textColor = Color.BLACK;
				relativeLayout.setDrawingCacheEnabled(true);
				// The captured layout, with the photo and the positioned overlay, replaces the
				// editor's source bitmap.
				PhotoEditor.sourceBitmap = Bitmap.createBitmap(relativeLayout.getDrawingCache());
				relativeLayout.setDrawingCacheEnabled(false);
				finish();
			}
		});
	}
}
