/*
 * Shows a single Amazon banner ad over the current activity, keeping it in static fields that
 * every caller shares. init stores the context and registers the app key, loadAmazonAds attaches
 * the banner to the window's decor view on the main thread and requests an ad, and removeAmazonAds
 * detaches and destroys it. The listener records in adLoaded whether the last request succeeded,
 * and onPause reads that flag to decide whether to call the native hook. init must run before
 * loadAmazonAds because the load runnable casts context_ to Activity.
 */
package com.draviren.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.draviren.easylib.modules.GameConfig;

public class AmazonAdsHelper {
	final String LOG_TAG = "JAVA AMAZON ADS ACTIVITY";
	private static AmazonAdsHelper instance_;
	private static Context context_;
	private static AdLayout adView = null;
	/**
	 * Set true by onAdLoaded and false by onAdFailedToLoad or removal; onPause reads it.
	 */
	private static boolean	adLoaded = false;
	private static View view_;

	public AmazonAdsHelper() {

	}
	/**
	 * Created on first call; all the helper's state is static, so any instance works on the same
	 * banner.
	 */
	public static AmazonAdsHelper getInstance() {
		if (instance_ == null)
			instance_ = new AmazonAdsHelper();
		return instance_;
	}
	public void init(Context context) {

		// A new activity (one recreated on rotation, say) gets a banner of its own: the old one
		// belongs to the destroyed window.
		if (adView != null) {
			adView.destroy();
			adView = null;
			view_ = null;
			adLoaded = false;
		}
		// Must be an Activity: both the load and remove runnables cast it to reach the window.
		context_ = context;
		try {
			// A failure here is only logged, and context_ is already stored, so later loads still
			// run.
			AdRegistration.setAppKey( GameConfig.getInstance().getAdsKey() );
		} catch (Exception e) {
			Log.e("Simple Am Ad", "Exception thrown: " + e.toString());
		}
	}
	public void onResume() {

	}
	public void onPause() {

		// The native hook runs only after the listener has reported a loaded ad.
		if (adLoaded) {
			onProcessStarted();

		}
	}

	public static void loadAmazonAds() {
		// Views may only be touched on the UI thread, so the work is posted to the main looper and
		// this method can be called from any thread.
		Handler mainHandler = new Handler(Looper.getMainLooper());

		Runnable myRunnable = new Runnable() {
			public void run() {
			// Inflating and attaching happen once; later calls reuse the attached banner and only
			// request a new ad.
			if(adView == null){
				LayoutInflater inflator = (LayoutInflater)context_.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				view_ = inflator.inflate(R.layout.amazon_ads_layout, null);
				adView = view_.findViewById(R.id.ad_view);
				ViewGroup parent = (ViewGroup) ((Activity)context_).getWindow()
						.getDecorView();
				// The container fills the decor view; the banner inside it is resized in LoadAd.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				parent.addView(view_, params);
			}
				LoadAd();
			}
		};

		mainHandler.post(myRunnable);

	}
	private static void LoadAd() {
		try {
			if (adView != null) {
				// Logging and test ads are on only for builds that are not live.
				AdRegistration.enableLogging( !GameConfig.getInstance().getIsLiveBuild() );
				AdRegistration.enableTesting(!GameConfig.getInstance().getIsLiveBuild() );
				// Set targeting options
				AdTargetingOptions adOptions = new AdTargetingOptions();
				// The listener is set before loadAd so the load result reaches adListener.
				adView.setListener( adListener );
				adView.loadAd( adOptions );
				adView.setVisibility( View.VISIBLE );
				DisplayMetrics displaymetrics = new DisplayMetrics();
				WindowManager wm = (WindowManager) context_
						.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(displaymetrics);
				int metrixWidth = displaymetrics.widthPixels;
				int metrixHeight =  displaymetrics.heightPixels;
				ViewGroup.LayoutParams params = adView.getLayoutParams();
				// Width is 80% and height 8% of the display, multiplied before dividing to keep
				// integer precision; a 1080x1920 display gives 864 and 15360/100 = 153.
				params.width = (metrixWidth*80)/100;
				params.height = (metrixHeight*8)/100;
				adView.setLayoutParams(params);
			}
		} catch (Exception e) {
			// Any failure is printed and swallowed, leaving adLoaded unchanged.
			e.printStackTrace();
		}
	}

	/**
	 * Shared by every request; only load and failure change state, expand and collapse just log.
	 */
	static AdListener adListener = new AdListener() {

		@Override
		public void onAdLoaded(AdLayout view, AdProperties adProperties ) {
			Log.e("JAVA Amagon Ads", "onAdLoaded called");

			adLoaded = true;
		}

		@Override
		public void onAdFailedToLoad(AdLayout view, AdError error) {
			Log.e("JAVA Amagon Ads", "onAdFailedToLoad called");
			adLoaded =  false;
		}

		@Override
		public void onAdExpanded(AdLayout view) {
			Log.e("JAVA Amagon Ads", "onAdExpanded called" );

		}

		@Override
		public void onAdCollapsed(AdLayout view) {
			Log.e("JAVA Amagon Ads", "onAdCollapsed called" );

		}

	};
	public static void removeAmazonAds() {
		// Posting to the same main looper means a removal called after a load runs after that
		// load's runnable.
		Handler mainHandler = new Handler(Looper.getMainLooper());

		Runnable myRunnable = new Runnable() {
			public void run() {
				try {
					if (adView != null ) {
						adView.removeAllViews();
						adView.destroy();
						// Clearing adView makes the next loadAmazonAds inflate and attach a fresh
						// banner.
						adView = null;
						ViewGroup parent = (ViewGroup) ((Activity)context_).getWindow()
								.getDecorView();
						parent.removeView(view_);
						adLoaded = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The flag is cleared even when teardown throws, so onPause stops calling the
					// native hook.
					adLoaded = false;
				}
			}
		};

		mainHandler.post(myRunnable);


	}
	/**
	 * Implemented in native code; called from onPause once an ad has loaded.
	 */
	public static native void onProcessStarted();

}
