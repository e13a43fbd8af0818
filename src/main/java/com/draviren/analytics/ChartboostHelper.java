/*
 * Forwards activity lifecycle calls to a Chartboost SDK object. init stores the context, which
 * must be an Activity because each lifecycle call casts it; onCreate obtains the shared Chartboost
 * object and registers the app id and secret from GameConfig, and every later instance call uses
 * that object, so onCreate must come first. onStart also starts a session.
 */
package com.draviren.analytics;

import android.app.Activity;
import android.content.Context;

import com.draviren.easylib.modules.GameConfig;
import com.chartboost.sdk.Chartboost;

public class ChartboostHelper {
	private Chartboost cb;
	private Context context;
	private static ChartboostHelper instance_;
	public ChartboostHelper(){

	}
	public static ChartboostHelper getInstance(){
		if (instance_ == null) {
			instance_ = new ChartboostHelper();
		}
		return instance_;
	}

	public void init(Context c){
		context = c;
	}
	public void onCreate(){
		cb = Chartboost.sharedChartboost();
		cb.onCreate((Activity) context, GameConfig.getInstance().getChartBoostAppId(), 
				GameConfig.getInstance().getChartBoostAppSecret(), null);
	}
	public void onStart(){
		cb.onStart((Activity) context);
		startSession();
	}
	public void startSession(){
		cb.startSession();
		cb.setImpressionsUseActivities(true);
	}
	public boolean onBackPressed(){
		return cb.onBackPressed();
	}
	public void onDestroy(){
		cb.onDestroy((Activity) context);
	}
	public void onStop(){
		cb.onStop((Activity) context);
	}
	public static void showChartBoostInterstitial(){
		// Uses the shared Chartboost object directly rather than the cb field.
		Chartboost.sharedChartboost().showInterstitial();
	}
}
