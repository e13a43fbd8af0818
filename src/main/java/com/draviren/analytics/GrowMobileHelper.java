/*
 * Initializes the GrowMobile SDK with the key and secret from GameConfig and reports opens and
 * actions. init stores a static context that onCreate passes to the SDK, so init must run before
 * onCreate.
 */
package com.draviren.analytics;

import android.content.Context;

import com.draviren.easylib.modules.GameConfig;
import com.growmobile.GrowMobileSDK;

public class GrowMobileHelper {
	private static Context context;
	private static GrowMobileHelper instance_;
	public GrowMobileHelper(){

	}
	public static GrowMobileHelper getInstance(){
		if (instance_ == null) {
			instance_ = new GrowMobileHelper();
		}
		return instance_;
	}

	public void init(Context c){
		context = c;
	}
	public void onCreate(){
		String appKey = GameConfig.getInstance().getGrowMobileAppKey();
		String appSecret = GameConfig.getInstance().getGrowMobileAppSecret();
		GrowMobileSDK.initialize(context, appKey, appSecret);
	}
	public void onStart(){
	}
	/**
	 * Each call reports an open before the action, so two calls report two opens.
	 */
	public static void startSession(String actionName , String message){
		GrowMobileSDK.reportOpen();
		GrowMobileSDK.reportAction(actionName, message);
	}
}
