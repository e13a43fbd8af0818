/*
 * Stand-in for the Chartboost SDK: logs what it is given; an interstitial is a plain coloured
 * view over the activity that the back key closes.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class Chartboost {
	private static final String TAG = "Chartboost";
	private static Chartboost shared;
	private Activity activity;
	private View interstitial;

	public static Chartboost sharedChartboost() {
		if (shared == null)
			shared = new Chartboost();
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
		Log.i(TAG, "onCreate(" + activity + ", " + appId + ", " + appSignature + ", " + delegate + ")");
		this.activity = activity;
	}

	public void onStart(Activity activity) {
		Log.i(TAG, "onStart(" + activity + ")");
		this.activity = activity;
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop(" + activity + ")");
	}

	public void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy(" + activity + ")");
		if (this.activity == activity)
			this.activity = null;
	}

	public void startSession() {
		Log.i(TAG, "startSession()");
	}

	public void setImpressionsUseActivities(boolean impressionsUseActivities) {
		Log.i(TAG, "setImpressionsUseActivities(" + impressionsUseActivities + ")");
	}

	/** Shows the placeholder on the UI thread of the activity given last; none without one. */
	public void showInterstitial() {
		Log.i(TAG, "showInterstitial() on " + activity);
		final Activity shownOn = activity;
		if (shownOn == null)
			return;
		shownOn.runOnUiThread(new Runnable() {
			public void run() {
				if (interstitial != null)
					return;
				interstitial = new View(shownOn);
				interstitial.setBackgroundColor(Color.MAGENTA);
				((ViewGroup) shownOn.getWindow().getDecorView()).addView(interstitial,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		});
	}

	/** Closes a shown interstitial and says so; false when none is shown. */
	public boolean onBackPressed() {
		boolean closed = interstitial != null;
		Log.i(TAG, "onBackPressed() closes interstitial: " + closed);
		if (closed) {
			((ViewGroup) interstitial.getParent()).removeView(interstitial);
			interstitial = null;
		}
		return closed;
	}
}
