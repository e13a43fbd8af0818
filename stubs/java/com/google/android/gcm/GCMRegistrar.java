/*
 * Stand-in for Google's GCM client library (com.google.android.gcm.GCMRegistrar; the library and the GCM
 * push server can't be had). The registration id is kept in the app's preferences; register answers at
 * once with a REGISTRATION intent to the app's GCMIntentService carrying an id made from the sender ids
 * and a UUID, as the push server would.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar {
	private static final String TAG = "GCMRegistrar";
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String PREFERENCES = "com.google.android.gcm";

	private GCMRegistrar() {
	}

	// This machine has no Google services to check for: the device and the manifest pass.
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return preferences(context).getString("regId", "");
	}

	/**
	 * Always false in this stub, since nothing here sets onServer. The library sets it through
	 * setRegisteredOnServer.
	 */
	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean("onServer", false);
	}

	public static void register(Context context, String... senderIds) {
		String registrationId = String.join(",", senderIds) + ":" + UUID.randomUUID();
		Log.i(TAG, "register " + String.join(",", senderIds) + " -> " + registrationId);
		startService(context, new Intent(ACTION_REGISTRATION).putExtra("registration_id", registrationId));
	}

	static void storeRegistrationId(Context context, String registrationId) {
		preferences(context).edit().putString("regId", registrationId).commit();
	}

	// Hands the intent to the app's own <package>.GCMIntentService.
	static void startService(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
