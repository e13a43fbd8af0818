/*
 * Stand-in for the GrowMobile SDK: logs what it is given, each report naming the app key it was
 * initialized with.
 */
package com.growmobile;

import android.content.Context;
import android.util.Log;

public class GrowMobileSDK {
	private static final String TAG = "GrowMobileSDK";
	private static String appKey;

	public static void initialize(Context context, String key, String secret) {
		Log.i(TAG, "initialize(" + context + ", " + key + ", " + secret + ")");
		appKey = key;
	}

	public static void reportOpen() {
		Log.i(TAG, "reportOpen() for " + appKey);
	}

	public static void reportAction(String action, String message) {
		Log.i(TAG, "reportAction(" + action + ", " + message + ") for " + appKey);
	}
}
