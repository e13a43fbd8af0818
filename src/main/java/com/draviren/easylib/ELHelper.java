package com.draviren.easylib;

import android.content.Context;
import android.util.Log;

import com.draviren.easylib.modules.ELEmailDelegate;
import com.draviren.easylib.modules.LocaleManager;

/**
 * Entry point of EasyLib: keeps the host activity and sets the locale texts going.
 */
public class ELHelper {
	private static final String TAG = "JAVA EasyLib";
	private static Context context;

	public static void init(Context c, ELEmailDelegate delegate, String prefsName) {
		context = c;
		LocaleManager.getInstance().init(c);
		Log.d(TAG, "ELHelper init() called with prefs " + prefsName);
	}

	public static void onResume() {
		Log.d(TAG, "ELHelper onResume() called");
	}

	public static Context getContext() {
		return context;
	}
}
