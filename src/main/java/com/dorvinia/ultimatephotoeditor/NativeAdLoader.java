/*
 * Loads one native ad into a given FrameLayout and accepts either an app-install ad or a content
 * ad. loadNativeAd can reserve a fixed-height slot first. It registers one loaded-listener per
 * format, and each listener inflates the matching layout, fills it through populateAppInstallAd or
 * populateContentAd and swaps it into the container. If loading fails, the slot is collapsed
 * again. The populate methods register each asset view with the ad view before filling it, and
 * attach the ad to the view last.
 */
package com.dorvinia.ultimatephotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;
import java.util.Locale;

public class NativeAdLoader {

	/**
	 * adHeight is in dp and goes through dpToPx, while collapsedHeight is used directly as pixels.
	 */
	private int adHeight = 250;
	private int collapsedHeight = 1;

	public void loadNativeAd(final Activity activity, final FrameLayout container, final boolean reserveSpace) {
		// With no container there is nowhere to show an ad, so no request is made.
		if (container == null) {
			return;
		}

		if (reserveSpace) {
			// Reserving the full height before the request keeps the slot at a fixed size while
			// loading; the failure listener shrinks it back.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				dpToPx(activity, adHeight));
			container.setLayoutParams(params);
		}

		// The ad unit id is read from a string resource.
		AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getResources().getString(R.string.native_ad_unit_id));

		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
				// Show the app install ad.
				NativeAppInstallAdView adView = (NativeAppInstallAdView) activity.getLayoutInflater()
					.inflate(R.layout.ad_app_install, null);

				populateAppInstallAd(ad, adView);
				// Clearing the container first means a later successful load replaces the previous
				// ad instead of stacking on top of it.
				container.removeAllViews();
				container.addView(adView);
				Log.e("NativeAds", "onAppInstallAdLoaded");
			}
		});
		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd ad) {
				NativeContentAdView adView = (NativeContentAdView) activity.getLayoutInflater()
					.inflate(R.layout.ad_content, null);

				populateContentAd(ad, adView);
				container.removeAllViews();
				container.addView(adView);
				Log.e("NativeAds", "onContentAdLoaded");
			}
		});

		// Video assets in native ads start muted.
		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
		NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
		builder.withNativeAdOptions(adOptions);

		// build() is called only after both format listeners and the options are registered,
		// because the loader uses the builder's settings at that moment.
		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.e("NativeAd", "Failed to load native ad: " + errorCode);

				if (reserveSpace) {
					// Collapsing happens only when space was reserved; otherwise the container's
					// layout is left as the caller set it. The 1 is in raw pixels.
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, collapsedHeight);
					container.setLayoutParams(params);
				}
			}
		}).build();

		adLoader.loadAd(new AdRequest.Builder().build());
	}

	private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
		// The same controller is used both for the lifecycle callback and to choose between the
		// media view and the still image below.
		VideoController videoController = nativeAppInstallAd.getVideoController();

		videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				Log.e("NativeAds", "Video status: Video playback has ended.");
				super.onVideoEnd();
			}
		});

		// Each setter registers a child view with the ad view. The getter calls below read those
		// registrations back, so these lines must come first.
		adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
		adView.setBodyView(adView.findViewById(R.id.appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
		adView.setPriceView(adView.findViewById(R.id.appinstall_price));
		adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
		adView.setStoreView(adView.findViewById(R.id.appinstall_store));

		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

		// A missing icon throws here and is caught, which leaves the icon view empty while the
		// rest of the ad is still filled.
		try {
			((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
		} catch (Exception | Error e) {
			e.printStackTrace();
		}

		MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
		ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

		// Exactly one of the media view and the still-image view stays visible, depending on
		// whether the ad has video.
		if (videoController.hasVideoContent()) {
			adView.setMediaView(mediaView);
			mainImageView.setVisibility(View.GONE);
			Log.e("NativeAds", String.format(Locale.getDefault(),
				"Video status: Ad contains a %.2f:1 video asset.", videoController.getAspectRatio()));
		} else {
			adView.setImageView(mainImageView);
			mediaView.setVisibility(View.GONE);

			try {
				// An empty image list makes get(0) throw; the exception is caught and the image
				// view stays blank.
				mainImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
			} catch (Exception | Error e) {
				e.printStackTrace();
			}
			Log.e("NativeAds", "Video status: Ad does not contain a video asset.");
		}

		// INVISIBLE, rather than GONE, keeps the space for a missing price, store or rating, so
		// the layout does not shift from one ad to the next.
		if (nativeAppInstallAd.getPrice() == null) {
			adView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
		}

		if (nativeAppInstallAd.getStore() == null) {
			adView.getStoreView().setVisibility(View.INVISIBLE);
		} else {
			adView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
		}

		if (nativeAppInstallAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		// The ad is attached only after every asset view has been registered and filled.
		adView.setNativeAd(nativeAppInstallAd);
	}

	private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {
		Log.e("NativeAds", "Video status: Ad does not contain a video asset.");

		adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
		adView.setImageView(adView.findViewById(R.id.contentad_image));
		adView.setBodyView(adView.findViewById(R.id.contentad_body));
		adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
		adView.setLogoView(adView.findViewById(R.id.contentad_logo));
		adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

		List<NativeAd.Image> images = nativeContentAd.getImages();
		// An empty image list leaves the image view blank; a missing logo is hidden below.
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		}

		NativeAd.Image logoImage = nativeContentAd.getLogo();
		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.INVISIBLE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}

		adView.setNativeAd(nativeContentAd);
	}

	public int dpToPx(Context context, int dp) {
		// Uses the system display density and ignores context, then truncates. For example, 250 dp
		// at density 1.5 gives 375 pixels.
		return (int)(dp * Resources.getSystem().getDisplayMetrics().density);
	}
}
