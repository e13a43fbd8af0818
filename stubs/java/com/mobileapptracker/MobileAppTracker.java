/*
 * Stand-in for the MobileAppTracker (MAT) SDK: logs what it is given and answers each tracked
 * event with the event as it was recorded.
 */
package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Imitates MobileAppTracker by logging its calls and, once a MATResponse is set, answering each
 * tracked event synchronously with a JSON of the advertiser id, action, user id and event id.
 */
public class MobileAppTracker {
	private static final String TAG = "MobileAppTracker";
	private final String advertiserId;
	private MATResponse response;
	private String userId;
	private String eventId;

	public MobileAppTracker(Context context, String advertiserId, String conversionKey) {
		Log.i(TAG, "MobileAppTracker(" + context + ", " + advertiserId + ", " + conversionKey + ")");
		this.advertiserId = advertiserId;
	}

	public void setAllowDuplicates(boolean allow) {
		Log.i(TAG, "setAllowDuplicates(" + allow + ")");
	}

	public void setDebugMode(boolean debug) {
		Log.i(TAG, "setDebugMode(" + debug + ")");
	}

	public void setMATResponse(MATResponse response) {
		this.response = response;
	}

	public void setUserId(String userId) {
		Log.i(TAG, "setUserId(" + userId + ")");
		this.userId = userId;
	}

	public void setEventId(String eventId) {
		Log.i(TAG, "setEventId(" + eventId + ")");
		this.eventId = eventId;
	}

	public void trackInstall() {
		Log.i(TAG, "trackInstall()");
		answer(action("install"));
	}

	public void trackAction(String event) {
		Log.i(TAG, "trackAction(" + event + ")");
		answer(action(event));
	}

	public void trackAction(String event, double revenue, String currency, String refId, String receipt) {
		Log.i(TAG, "trackAction(" + event + ", " + revenue + ", " + currency + ", " + refId + ", " + receipt + ")");
		Map<String, Object> action = action(event);
		action.put("revenue", revenue);
		action.put("currency", currency);
		action.put("ref_id", refId);
		answer(action);
	}

	private Map<String, Object> action(String event) {
		Map<String, Object> action = new LinkedHashMap<String, Object>();
		action.put("advertiser_id", advertiserId);
		action.put("action", event);
		action.put("user_id", userId);
		action.put("event_id", eventId);
		return action;
	}

	private void answer(Map<String, Object> action) {
		if (response != null)
			response.didSucceedWithData(new JSONObject(action));
	}
}
