/*
 * Stand-in for Amazon Mobile Ads' AdRegistration (app key and SDK switches): logs what it is given.
 */
package com.amazon.device.ads;

import android.util.Log;

public class AdRegistration {
	private static final String TAG = "AdRegistration";

	public static void setAppKey(String appKey) {
		Log.i(TAG, "setAppKey(" + appKey + ")");
	}

	public static void enableLogging(boolean enable) {
		Log.i(TAG, "enableLogging(" + enable + ")");
	}

	public static void enableTesting(boolean enable) {
		Log.i(TAG, "enableTesting(" + enable + ")");
	}
}
