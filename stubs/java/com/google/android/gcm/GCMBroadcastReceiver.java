/*
 * Stand-in for Google's GCM client library (com.google.android.gcm.GCMBroadcastReceiver, named in the
 * manifest): starts the app's GCMIntentService with the REGISTRATION / RECEIVE intent it receives.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		GCMRegistrar.startService(context, new Intent(intent));
	}
}
