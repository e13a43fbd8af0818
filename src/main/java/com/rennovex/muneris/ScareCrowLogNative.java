package com.rennovex.muneris;

import android.util.Log;

/**
 * Log line for the in-app purchase flow.
 */
public class ScareCrowLogNative {
	/**
	 * Logs at verbose level under the caller's tag.
	 */
	public static void LogV(String tag, String message) {
		Log.v(tag, message);
	}
}
