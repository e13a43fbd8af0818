/*
 * Stand-in for Tapjoy's TapjoyConnect: logs the request; it connects when given an app id and a
 * secret key, and fails otherwise.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class TapjoyConnect {
	private static final String TAG = "TapjoyConnect";

	public static void requestTapjoyConnect(Context context, String appId, String secretKey,
			Hashtable<String, String> flags, TapjoyConnectNotifier notifier) {
		Log.i(TAG, "requestTapjoyConnect(" + context + ", " + appId + ", " + secretKey + ", " + flags + ")");
		boolean connected = appId != null && !appId.isEmpty() && secretKey != null && !secretKey.isEmpty();
		if (notifier == null)
			return;
		if (connected)
			notifier.connectSuccess();
		else
			notifier.connectFail();
	}
}
