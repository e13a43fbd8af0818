/*
 * Serves as the game's main Cocos2d-x activity, with the native "game" library loaded when the
 * class loads. onCreate initializes Muneris, the easylib, social, Muneris-helper and analytics
 * modules with a shared preferences name, then registers for GCM if the config allows it. Each
 * lifecycle callback forwards to Muneris, AnalyticsHelper and, for some callbacks,
 * CentralizedSocialHelper or ELHelper. The class also answers ConfigInterface queries and opens
 * email chooser dialogs for ELEmailDelegate.
 */
package com.solnovel.google.lanrotia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.draviren.analytics.AnalyticsHelper;
import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.utils.ConfigInterface;
import com.draviren.easylib.ELHelper;
import com.draviren.easylib.modules.ELEmailDelegate;
import com.draviren.easylib.modules.GameConfig;
import com.draviren.easylib.modules.LocaleManager;
import com.rennovex.muneris.MunerisHelper;
import com.google.android.gcm.GCMRegistrar;

import muneris.android.Muneris;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ScareCrow extends Cocos2dxActivity implements ConfigInterface, ELEmailDelegate
{
	private static final String TAG = "JAVA ScareCrow";
	static ProgressDialog progressDialog = null;
	
	/**
	 * GCMIntentService reads and writes this same preferences file, so renaming it would split the
	 * stored GCM id from the helpers' data.
	 */
	public static String SHARED_PREFS_NAME = "scarecrow_prefs";
		
	static
	{
		// Loads the native library before any native method of the game can be called.
		System.loadLibrary("game");
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{					
		// Muneris receives onCreate before the Cocos2d-x superclass runs its own setup.
		Muneris.onCreate(this, savedInstanceState);		
		super.onCreate(savedInstanceState);		
		
		ELHelper.init(this, this, SHARED_PREFS_NAME);
		CentralizedSocialHelper.init(this, this, SHARED_PREFS_NAME);
		CentralizedSocialHelper.onCreate(savedInstanceState);		
		MunerisHelper.init(this, LocaleManager.getInstance(), GameConfig.getInstance());
		AnalyticsHelper.init(this,SHARED_PREFS_NAME);
		AnalyticsHelper.onCreate();
	
		if ( GameConfig.getInstance().getIsNotificationSupported() )
			instantiateGCMService();
	}
	
	public void onBackPressed()
	{
		// When AnalyticsHelper returns true, the default back handling that would finish the
		// activity is skipped.
		boolean shouldKillApp = AnalyticsHelper.onBackPressed();
		
		if(!shouldKillApp)
		{
			super.onBackPressed();
		}
	}
	
	private void instantiateGCMService()
	{
		try
		{
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			final String regId = GCMRegistrar.getRegistrationId(this);
			Log.i( TAG, "Registration ID: " + regId );
		    // An empty id means the device is not registered. Registration then runs
		    // asynchronously, and GCMIntentService.onRegistered stores the result. Otherwise the
		    // existing id is saved right away.
		    if ("".equals(regId)) 
		    {
			    // Automatically registers application on startup.
		    	GCMRegistrar.register(this, GameConfig.getInstance().getGCMKey());
		    } 
		    else 
		    {
		    	Log.d( TAG, "Already registered" );
		    	
		    	SharedPreferences settings = getSharedPreferences( ScareCrow.SHARED_PREFS_NAME, MODE_PRIVATE );
				SharedPreferences.Editor editor = settings.edit();
				editor.putString( "gcm_registration_id", regId );
				editor.commit();
		    }
		}
		catch ( Exception e ) 
		{
			// checkDevice and checkManifest throw on unsupported devices or manifests; catching
			// here lets the game start without push.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		AnalyticsHelper.onPause();
		Muneris.onPause(this);
		super.onPause();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsHelper.onStart();
		Muneris.onStart(this);	
		CentralizedSocialHelper.onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Muneris.onRestart(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Muneris.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AnalyticsHelper.onResume();
		Log.v(TAG, " onResume called");
		Muneris.onResume(this);
		ELHelper.onResume();
	}
	
	@Override
	protected void onStop() 
	{
		Log.v(TAG, " onStop called");
		CentralizedSocialHelper.onStop();
		Muneris.onStop(this);
		AnalyticsHelper.onStop();
		super.onStop();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
        CentralizedSocialHelper.onSaveInstanceState( outState );
	}
	
	@Override
	protected void onDestroy() {
		Muneris.onDestroy(this);
		Log.v(TAG, " onDestroy called");
		AnalyticsHelper.onDestroy();
		super.onDestroy();
		// Killing the process after destruction discards static state such as the helper
		// singletons and the notification counter, so the next launch starts fresh.
		android.os.Process.killProcess(android.os.Process.myPid());
	}	
	

	public String getGameCode () { return  "LF"; }
	public String getFBAppTitle() { return "LANROTIA"; }
	public String getFBAppUrl() { return "www.farmstudio.example"; }
	public String getFBAppName() { return "LANROTIA"; }

	public float getAppVersion()
	{
	   float versionFloat = 1.0f;
		try
		{
			String versionString	   = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// The version name must be a plain number; "1.2" gives 1.2f, while "1.2.3" fails to
			// parse and leaves the 1.0f default.
			versionFloat 			   = Float.parseFloat( versionString );
		}
		catch ( Exception e )
		{
			
		}

		return versionFloat;
	}
	
	public String getGameId()
	{
		return "1";
	}

	@Override
	public void openEmailDialog(Intent i) 
	{
		try
		{
			// The chooser is titled with the app name. If starting it throws, a localized toast
			// asks the user to sign in to an email account.
			Intent chooser = Intent.createChooser(i,this.getFBAppName());
			startActivity(chooser);
		}
		catch ( Exception e ) 
		{
			Toast.makeText(this, LocaleManager.getInstance().getValueForKey("SIGNIN_TO_AN_EMAIL_MSG"), Toast.LENGTH_LONG).show();
		}	
	}
	
	public String getFacebookAppId() 
	{
		return GameConfig.getInstance().getFacebookAppId();
	}
}
