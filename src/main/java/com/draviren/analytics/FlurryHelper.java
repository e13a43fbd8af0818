package com.draviren.analytics;

import android.content.Context;

import com.draviren.easylib.modules.GameConfig;
import com.flurry.android.FlurryAgent;

/**
 * Builds the Flurry agent with the game's key and starts and ends its sessions with the activity.
 * Since Flurry 13 the built agent follows the activity's lifecycle itself, and onStartSession and
 * onEndSession given an Activity only log that the SDK controls its session.
 */
public class FlurryHelper {
	private static FlurryHelper instance_;
	private Context context;

	public static FlurryHelper getInstance() {
		if (instance_ == null)
			instance_ = new FlurryHelper();
		return instance_;
	}

	public void init(Context c) {
		context = c;
		// Call init before onStart and onStop: they pass the context stored here, which stays null
		// until then.
		new FlurryAgent.Builder().build(context, GameConfig.getInstance().getFlurryKey());
	}

	public void onStart() {
		FlurryAgent.onStartSession(context);
	}

	public void onStop() {
		FlurryAgent.onEndSession(context);
	}
}
