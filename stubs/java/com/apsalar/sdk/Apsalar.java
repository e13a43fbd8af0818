/*
 * Stand-in for the Apsalar analytics SDK: keeps a session id made from the API key and logs
 * every call it gets.
 */
package com.apsalar.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class Apsalar {
	private static final String TAG = "Apsalar";
	private static String apiKey;
	private static int sessions;
	private static String sessionId;

	public static void startSession(Context context, String key, String secret) {
		Log.i(TAG, "startSession(" + context + ", " + key + ", " + secret + ")");
		apiKey = key;
		restartSession();
	}

	/** A new session of the last key: its id is the key and the count of sessions begun. */
	public static void restartSession() {
		sessionId = apiKey == null ? null : apiKey + "-" + (++sessions);
		Log.i(TAG, "restartSession() -> " + sessionId);
	}

	public static void endSession() {
		Log.i(TAG, "endSession() " + sessionId);
		sessionId = null;
	}

	public static void setAge(int age) {
		Log.i(TAG, "setAge(" + age + ")");
	}

	public static void setFBAppId(String fbAppId) {
		Log.i(TAG, "setFBAppId(" + fbAppId + ")");
	}

	public static void setGender(String gender) {
		Log.i(TAG, "setGender(" + gender + ")");
	}

	public static String getSessionId() {
		return sessionId;
	}

	public static void event(String name) {
		Log.i(TAG, "event(" + name + ")");
	}

	public static void event(String name, String key, String value) {
		Log.i(TAG, "event(" + name + ", " + key + ", " + value + ")");
	}

	public static void eventJSON(String name, JSONObject args) {
		Log.i(TAG, "eventJSON(" + name + ", " + args + ")");
	}
}
