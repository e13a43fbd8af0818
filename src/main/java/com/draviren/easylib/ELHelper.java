package com.draviren.easylib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.draviren.easylib.modules.ELEmailDelegate;
import com.draviren.easylib.modules.LocaleManager;

/**
 * Entry point of EasyLib: keeps the host activity and its email delegate and sets the locale texts
 * going.
 */
public class ELHelper {
	private static final String TAG = "JAVA EasyLib";
	/**
	 * Static: init stores the host activity, which getContext hands to UtilHelper.
	 */
	private static Context context;
	private static ELEmailDelegate emailDelegate;

	public static void init(Context c, ELEmailDelegate delegate, String prefsName) {
		context = c;
		emailDelegate = delegate;
		LocaleManager.getInstance().init(c);
		Log.d(TAG, "ELHelper init() called with prefs " + prefsName);
	}

	public static void onResume() {
		Log.d(TAG, "ELHelper onResume() called");
	}

	/** Called by the game from its own thread: hands a mail intent to the delegate on the UI thread. */
	public static void sendEmail(String address, String subject, String body) {
		final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		// Posted to the main looper because the delegate opens UI. emailDelegate is read when the
		// post runs, so init must have run by then.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				emailDelegate.openEmailDialog(intent);
			}
		});
	}

	public static Context getContext() {
		return context;
	}
}
