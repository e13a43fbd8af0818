/*
 * Stand-in for Google's GCM client library (com.google.android.gcm.GCMBaseIntentService; the library and
 * the GCM push server can't be had). An IntentService that hands REGISTRATION intents to onRegistered /
 * onUnregistered / onError and RECEIVE intents to onMessage; it keeps the id it hands to onRegistered
 * (GCMRegistrar.getRegistrationId gives it at the next start) and forgets it on onUnregistered.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Arrays;

public abstract class GCMBaseIntentService extends IntentService {
	private static final String TAG = "GCMBaseIntentService";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + Arrays.toString(senderIds));
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		Log.i(TAG, "handling " + action);
		if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			if (registrationId != null) {
				GCMRegistrar.storeRegistrationId(context, registrationId);
				onRegistered(context, registrationId);
			} else if (unregistered != null) {
				String oldId = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.storeRegistrationId(context, "");
				onUnregistered(context, oldId);
			} else if (error != null) {
				// In this stub every error goes to onError. The library instead passes
				// SERVICE_NOT_AVAILABLE to onRecoverableError and retries.
				onError(context, error);
			}
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
			onMessage(context, intent);
		}
	}
}
