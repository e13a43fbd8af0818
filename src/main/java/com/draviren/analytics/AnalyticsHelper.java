/*
 * Fans the activity's lifecycle out to the SDK helpers that GameConfig marks as integrated,
 * checking the flag on every call so a disabled SDK's helper is never called. init must come
 * first: it hands each enabled helper the context, and for TapJoy and MAT also starts a session
 * right away. The later lifecycle methods forward only to helpers that have a matching hook, and
 * Amazon ads are gated by shouldShowAds rather than an integration flag.
 */
package com.draviren.analytics;

import android.content.Context;

import com.draviren.easylib.modules.GameConfig;

public class AnalyticsHelper {
	/**
	 * sharedPrefName is passed only to the nGage helper.
	 */
	public static void init(Context context, String sharedPrefName) {

		if (GameConfig.getInstance().getIsNGageIntegrated()) {
			nGageHelper.getInstance().init(context, sharedPrefName);
		}
		if (GameConfig.getInstance().getIsRevMobIntegrated()) {
			RevMobHelper.getInstance().init(context);
		}
		if (GameConfig.getInstance().getIsGrowMobileIntegrated()) {
			GrowMobileHelper.getInstance().init(context);
		}
		if (GameConfig.getInstance().getIsTapJoyIntegrated()) {
			TapJoyHelper.getInstance().init(context);
			TapJoyHelper.getInstance().startSession();
		}
		if (GameConfig.getInstance().getIsFlurryIntegrated()) {
			FlurryHelper.getInstance().init(context);
		}
		if (GameConfig.getInstance().getIsApsalarIntegrated()) {
			ApsalarHelper.getInstance().init(context);
		}
		if (GameConfig.getInstance().getIsMatIntegrated()) {
			MATHelper.getInstance().init(context);
			MATHelper.getInstance().startSession();
		}
		if (GameConfig.getInstance().getIsChartBoostIntegrated()) {
			ChartboostHelper.getInstance().init(context);
		}
		if (GameConfig.getInstance().shouldShowAds()) {
			AmazonAdsHelper.getInstance().init(context);
		}
	}

	/**
	 * Chartboost's onCreate creates the SDK object that its onStart, onStop, onDestroy and
	 * onBackPressed use, so this must run before them.
	 */
	public static void onCreate() {
		if (GameConfig.getInstance().getIsChartBoostIntegrated()) {
			ChartboostHelper.getInstance().onCreate();
		}
		if (GameConfig.getInstance().getIsRevMobIntegrated()) {
			RevMobHelper.getInstance().onCreate();
		}
		if (GameConfig.getInstance().getIsGrowMobileIntegrated()) {
			GrowMobileHelper.getInstance().onCreate();
		}
	}

	public static void onStart() {
		if (GameConfig.getInstance().getIsChartBoostIntegrated()) {
			ChartboostHelper.getInstance().onStart();
		}
		if (GameConfig.getInstance().getIsFlurryIntegrated()) {
			FlurryHelper.getInstance().onStart();
		}
		if (GameConfig.getInstance().getIsGrowMobileIntegrated()) {
			GrowMobileHelper.getInstance().onStart();
		}
	}

	public static void onResume() {
		if (GameConfig.getInstance().getIsNGageIntegrated()) {
			nGageHelper.getInstance().onResume();
		}
		if (GameConfig.getInstance().shouldShowAds()) {
			AmazonAdsHelper.getInstance().onResume();
		}
	}

	/**
	 * Only the Amazon helper reacts to pause, calling its native hook when an ad has loaded.
	 */
	public static void onPause() {
		if (GameConfig.getInstance().shouldShowAds()) {
			AmazonAdsHelper.getInstance().onPause();
		}
	}

	public static void onStop() {
		if (GameConfig.getInstance().getIsChartBoostIntegrated()) {
			ChartboostHelper.getInstance().onStop();
		}
		if (GameConfig.getInstance().getIsFlurryIntegrated()) {
			FlurryHelper.getInstance().onStop();
		}
	}

	public static void onDestroy() {
		if (GameConfig.getInstance().getIsChartBoostIntegrated()) {
			ChartboostHelper.getInstance().onDestroy();
		}
		if (GameConfig.getInstance().getIsNGageIntegrated()) {
			nGageHelper.getInstance().onDestroy();
		}
	}

	public static boolean onBackPressed() {
		// Gives false when Chartboost is not integrated; otherwise returns Chartboost's own
		// answer.
		return GameConfig.getInstance().getIsChartBoostIntegrated() ? ChartboostHelper.getInstance().onBackPressed() : false;
	}
}
