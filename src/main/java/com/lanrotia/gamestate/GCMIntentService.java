/*
 * Handles GCM push events for the game. The registration id is saved under "gcm_registration_id"
 * in the shared preferences named by ScareCrow, and it is blanked on error. For each message, if
 * the screen is unlocked and the app's own process is in the foreground, a Base64 payload selected
 * by a numeric type is decoded and passed to a native method as JSON. Otherwise a system
 * notification is posted that reopens ScareCrow. notificationId is a static counter shared by all
 * messages, so each notification gets its own id and PendingIntent request code.
 */
package com.lanrotia.gamestate;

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

import com.draviren.analytics.R;
import com.draviren.easylib.modules.GameConfig;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonObject;
import com.solnovel.google.lanrotia.ScareCrow;

import java.util.Iterator;
import java.util.List;

import muneris.android.iap.google.impl.util.Base64;

public class GCMIntentService extends GCMBaseIntentService 
{
	private final String TAG = "GCM Service";
	
	public GCMIntentService() {
		// The sender id passed to the base service comes from GameConfig, the same value ScareCrow
		// uses when registering.
		super(GameConfig.getInstance().getGCMKey()); 
	}

	/**
	 * Cycles from 1 to 10000 and serves as both the notification id and the PendingIntent request
	 * code.
	 */
	private static int notificationId = 1;
	
	@Override
	protected void onRegistered(Context context, String regId) 
	{		
		Log.i( TAG, "Device registered: regId = " + regId );
		
		try
		{
			// Uses the same preferences name as ScareCrow, so both classes read and write the same
			// stored id.
			SharedPreferences settings = getSharedPreferences( ScareCrow.SHARED_PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString( "gcm_registration_id", regId );
			editor.commit();
		}
		catch ( Exception e ) 
		{
		}
		
		// A fresh registration restarts the notification numbering.
		notificationId = 1; 
	}
	
	/**
	 * These three native entry points receive the JSON strings built in
	 * processRunningNotificationsForUpdates.
	 */
	native public static void executeItemPurchase( String json_data );
	native public static void treeRevivalUpdate( String json_data );
	native public static void trainOrderUpdate( String json_data );

	@Override
	protected void onUnregistered(Context context, String registrationId) 
	{
		if ( GCMRegistrar.isRegisteredOnServer( context ) )
			Log.i( TAG, "unregistered = " + registrationId);
		else 
			Log.i( TAG, "Ignoring unregister callback");
	}

	@Override
	protected void onMessage(Context context, Intent intent)
	{
		Log.i( TAG, "new message received" );
		
		// Check for screen locker : if screen is locked then do not process notifications for real time updates
		boolean isScreenLocked = false;
		try
		{
		    KeyguardManager km = (KeyguardManager)getSystemService( Context.KEYGUARD_SERVICE );
		    // If this lookup throws, the screen counts as unlocked.
		    isScreenLocked 	   = km.inKeyguardRestrictedInputMode();
		}
		catch( Exception e ) { ; }
		
		// Check if this app is in foreground or background
		boolean app_running_in_foreground_   = false;
		
		// Get the message received
		Bundle extras = intent.getExtras();
		
		// A locked screen skips the foreground check, so the message falls through to the
		// notification branch.
		if( !isScreenLocked )
		{
			// Check if the app is running in foreground or in background
			try
			{
				ActivityManager am 						   = (ActivityManager)getSystemService( Context.ACTIVITY_SERVICE );
				List<ActivityManager.RunningAppProcessInfo> running_apps_list = am.getRunningAppProcesses();
				if( running_apps_list != null )
				{		
					String package_name = context.getPackageName();
			        for( Iterator<ActivityManager.RunningAppProcessInfo> iter = running_apps_list.iterator(); iter.hasNext(); )
			        {
			            ActivityManager.RunningAppProcessInfo app_info = iter.next();
			            // The app counts as foreground only when a process named like the package
			            // has foreground importance, which matches the default process of the app.
			            if( app_info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && app_info.processName.equals(package_name) )
			            {
			            	app_running_in_foreground_ = true;
			                break;
			            }
			        }
				}
			}
			catch( Exception e ) { ; }
		}
		
		// If the app is running in foreground process the update for real time
		if( app_running_in_foreground_ )
		{
			Log.i( TAG, "App is already running in foreground." );
			String key1 	    = extras.getString( "" );
			String key2 		= extras.getString( "" );
				
			Log.v( TAG, "key1: " + key1 );
			Log.v( TAG, "key2: " + key2 );
			
			JsonObject jObject = new JsonObject();
			jObject.addProperty( "key1", key1 );
			jObject.addProperty( "key2", key2 );
			
			// process for real time updates
			System.out.println( "DEVTAG :: type: " + extras.getString( "type" ) + ", ID: " + extras.getString( "id" ) );
			// Both "type" and "id" must be present, and "type" must parse as a decimal integer to
			// select a case.
			if( extras.getString( "type" ) != null && extras.getString( "id" ) != null )
				processRunningNotificationsForUpdates( Integer.parseInt( extras.getString( "type" ) ), extras.getString( "id" ) );
		}
		else // show notifications if the app is running in background
		{
			String message = null;
			Log.v( "GCMIntentService", "show notifications message is " + extras.getString( "message" ) );
			if (extras != null) 
			{
				message = extras.getString("message");
			}
			
			CharSequence tickerText = getString(R.string.app_name);

			// CLEAR_TOP together with SINGLE_TOP brings an existing ScareCrow activity to the
			// front instead of stacking a new one.
			Intent notificationIntent = new Intent(this, ScareCrow.class);
			notificationIntent.setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			Log.e("NOTIF", "notificationId = " + notificationId);
			// Because the request code changes with notificationId, each notification gets its own
			// PendingIntent, and FLAG_ONE_SHOT lets it fire only once.
			PendingIntent contentIntent = 
					PendingIntent.getActivity(this, notificationId, notificationIntent,
							PendingIntent.FLAG_ONE_SHOT);


			Notification notification = new Notification(R.drawable.ic_launcher, message,
					System.currentTimeMillis());


			notification.setLatestEventInfo(context, tickerText, message, contentIntent); 

			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.defaults |= Notification.DEFAULT_LIGHTS;

			// The notification is dismissed when the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			NotificationManager mGCMNotificationManager = 
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			mGCMNotificationManager.notify(notificationId, notification);

			// Wraps the counter, so 9999 becomes 10000 and 10000 becomes 1. Reused ids then
			// replace older notifications that are still shown.
			if (notificationId == 10000) { 
				notificationId = 1;
			}
			else{
				notificationId++;
			}
		}
	}
	
	private void processRunningNotificationsForUpdates( int type, String ID )
	{
		// Types 1, 2 and 3 pick the wrapper key and native target. Any other type is ignored. For
		// type 2, decoded text {...} becomes { "tree_revival" :[{...}] }.
		switch ( type )
		{
			case 1:
				try
				{
					byte[] decoded_json_bytes = Base64.decode( ID );
					if( decoded_json_bytes != null )
					{
						String decoded_json = new String( decoded_json_bytes );
						executeItemPurchase( "{ \"shop_items\" :[" + decoded_json + "] }" );
					}
				}
				catch ( Throwable e )
				{
					// Catching Throwable also covers bad Base64 input and errors raised while
					// calling the native method.
					e.printStackTrace();
				}
				break;
				
			case 2:
				try
				{
					byte[] decoded_json_bytes = Base64.decode( ID );
					if( decoded_json_bytes != null )
					{
						String decoded_json = new String( decoded_json_bytes );
						treeRevivalUpdate( "{ \"tree_revival\" :[" + decoded_json + "] }" );
					}
				}
				catch ( Throwable e )
				{
					e.printStackTrace();
				}
				break;
				
			case 3:
				try
				{
					byte[] decoded_json_bytes = Base64.decode( ID );
					if( decoded_json_bytes != null )
					{
						String decoded_json = new String( decoded_json_bytes );
						trainOrderUpdate( "{ \"train_orders_updates\" :[" + decoded_json + "] }" );
					}
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				break;

		}
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.i( TAG, "Received error: " + errorId);
		
		try
		{
			SharedPreferences settings = getSharedPreferences( ScareCrow.SHARED_PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// Overwrites the stored id after an error.
			editor.putString( "gcm_registration_id", "" );
			editor.commit();
		}
		catch ( Exception e ) 
		{
		
		}
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

}
