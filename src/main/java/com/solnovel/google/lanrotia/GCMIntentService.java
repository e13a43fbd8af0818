/*
 * Handles GCM push callbacks: the registration id is saved to shared preferences under
 * gcm_registration_id and blanked on error. On a message it checks whether the screen is unlocked
 * and the app's own process is in the foreground. In the foreground, the numeric type and Base64
 * id extras are decoded and forwarded as wrapped JSON to game-state update handlers; otherwise a
 * system notification that opens ScareCrow is posted. notificationId is static, shared by all
 * instances, and cycles from 1 to 10000.
 */
package com.solnovel.google.lanrotia;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.draviren.easylib.modules.GameConfig;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonObject;

import java.util.List;

import muneris.android.iap.google.impl.util.Base64;

public class GCMIntentService extends GCMBaseIntentService {
	
	private final String TAG = "GCM Service";
	/**
	 * Used as both the notification id and the PendingIntent request code; reset to 1 on
	 * registration.
	 */
	private static int notificationId = 1;
	
	public GCMIntentService() {
		// The sender key from GameConfig is handed to the base service for registration.
		super(GameConfig.getInstance().getGCMKey());
	}
	
	@Override
	protected void onRegistered(Context context, String regId) {
		Log.i(TAG, "Device registered: regId = " + regId);
		
		try {
			SharedPreferences settings = this.getSharedPreferences(ScareCrow.SHARED_PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("gcm_registration_id", regId);
			// Failures writing preferences are swallowed so the callback never throws.
			editor.commit();
		} catch (Exception e) {
			
		}
		
		notificationId = 1;
	}
	
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// Only logs; the stored registration id is left as it is.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			Log.i(TAG, "unregistered = " + registrationId);
		} else { 
			Log.i(TAG, "Ignoring unregister callback"); 
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "new message received");
		
		boolean appRunningForeground = false;
		
		boolean isScreenOff = false;
		try {
			KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			// True while the keyguard restricts input; in that case the foreground check is
			// skipped and a notification is shown.
			isScreenOff = myKM.inKeyguardRestrictedInputMode();
		} catch (Exception e) {
			
		}
		
		Bundle extras = intent.getExtras();
		if (!isScreenOff) { //is screen unlocked...
			try {
				ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> procInfos = manager.getRunningAppProcesses();
				if (procInfos != null) {
			
					final String myPackage = context.getPackageName();
					for (final ActivityManager.RunningAppProcessInfo info : procInfos) {
						// Foreground means a process named after the package at foreground
						// importance; other processes of the app do not count.
						if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && info.processName.equals(myPackage)) {
							appRunningForeground = true;
							break;
						}
					}				
				}
			} catch (Exception e) {
				
			}
		}
		
		if (appRunningForeground) {
			
			Log.i(TAG, "App is already running in foreground.");
			
			String key1 = extras.getString("");
			String key2 = extras.getString("");

			Log.v(TAG, "key1: " + key1);
			Log.v(TAG, "key2: " + key2);

			JsonObject jObject = new JsonObject();
			jObject.addProperty("key1",key1);		
			jObject.addProperty("key2",key2);	
						
			System.out.println("KORVIN :: type: " + extras.getString("type") + ", ID: " + extras.getString("id"));
			// Needs both extras; type is parsed as a decimal integer and picks the handler.
			if (extras.getString("type") != null && extras.getString("id") != null)
				processRunningNotificationsForUpdates(Integer.parseInt(extras.getString("type")), extras.getString("id"));
		} else {

			Log.v("GCMIntentService", "show notifications message is " + (extras != null ? extras.getString("message") : null));
			
			String message = null;
			// Without extras the message stays null and the notification has no text.
			if (extras != null) {
				message = extras.getString("message");
			}			
			
			CharSequence contentTitle = getString(R.string.app_name);
		    
			Intent notificationIntent = new Intent(this, ScareCrow.class);
			// Brings an existing ScareCrow to the top instead of stacking a new one.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			Log.e("NOTIF", "notificationId = " + notificationId);
			// A distinct request code per notification keeps each PendingIntent separate, and
			// FLAG_ONE_SHOT lets it fire only once.
			PendingIntent intentBack = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
			
			Notification notif = new Notification(R.drawable.ic_launcher, message, System.currentTimeMillis());
			notif.setLatestEventInfo(context, contentTitle, message, intentBack);
			notif.defaults |= Notification.DEFAULT_SOUND;
			notif.defaults |= Notification.DEFAULT_VIBRATE;
			notif.defaults |= Notification.DEFAULT_LIGHTS;
			notif.flags |= Notification.FLAG_AUTO_CANCEL;
	
			//display notification
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.notify(notificationId, notif);
			
			// Ids run 1, 2, up to 10000 and then return to 1, so after 10000 notifications ids
			// repeat and replace older ones.
			if (notificationId == 10000) {
				notificationId = 1;
			} else {
				notificationId += 1;
			}
		}
	}

	/**
	 * Each type decodes the Base64 id into JSON text and wraps it as a one-element array under its
	 * own key, e.g. decoded {"x":1} with type 2 becomes { "tree_revival" :[{"x":1}] }. Types other
	 * than 1 to 3 are ignored, and any Throwable is printed so a bad payload does not end the
	 * service.
	 */
	private void processRunningNotificationsForUpdates(int type, String id) {
		switch (type) {
		case 1:
			try {
				byte[] decoded_json_bytes = Base64.decode(id);
				if (decoded_json_bytes != null) {
					String decoded_json = new String(decoded_json_bytes);
					com.lanrotia.gamestate.GCMIntentService.executeItemPurchase("{ \"shop_items\" :[" + decoded_json + "] }");
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;			
		case 2:
			try {
				byte[] decoded_json_bytes = Base64.decode(id);
				if (decoded_json_bytes != null) {
					String decoded_json = new String(decoded_json_bytes);
					com.lanrotia.gamestate.GCMIntentService.treeRevivalUpdate("{ \"tree_revival\" :[" + decoded_json + "] }");
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;				
		case 3:
			try {
				byte[] decoded_json_bytes = Base64.decode(id);
				if (decoded_json_bytes != null) {
					String decoded_json = new String(decoded_json_bytes);
					com.lanrotia.gamestate.GCMIntentService.trainOrderUpdate("{ \"train_orders_updates\" :[" + decoded_json + "] }");
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		}
	}	
		
	@Override
	protected void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		
		try {
			SharedPreferences settings = this.getSharedPreferences(ScareCrow.SHARED_PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// After an error an empty id replaces the stored one.
			editor.putString("gcm_registration_id", "");
			editor.commit();
		} catch (Exception e) {
			
		}		
	}
	
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

}
