/*
 * Wraps the Apsalar SDK's static calls, logging each one and forwarding its arguments. The only
 * state is a static context that init sets and startSession passes to the SDK, so init must run
 * before startSession; the other methods do not use it. The JSON event variants parse a string
 * into a JSONObject before sending.
 */
package com.draviren.analytics;

import android.content.Context;
import android.util.Log;

import com.apsalar.sdk.Apsalar;

import org.json.JSONException;
import org.json.JSONObject;

public class ApsalarHelper {
	private static final String TAG = "JAVA";
	/**
	 * Static, so every instance and the static methods share the context set by init.
	 */
	private static Context context;
	public ApsalarHelper() {

	}
	private static ApsalarHelper instance_;

	public static ApsalarHelper getInstance() {
		if (instance_ == null)
			instance_ = new ApsalarHelper();
		return instance_;
	}

	public void init(Context c) {
		Log.d(TAG, "ApsalarHelper init() called");
		context = c;
	}

	public static void startSession(String apiKey ,String secret) {
		Log.d(TAG, "ApsalarHelper startSession() 1 called - apiKey:" + apiKey);
		Apsalar.startSession(context, apiKey, secret);
	}

	public static void restartSession() {
		Log.d(TAG, "ApsalarHelper restartSession() called");
		Apsalar.restartSession();
	}

	public static void endSession() {
		Log.d(TAG, "ApsalarHelper endSession() called");
		Apsalar.endSession();
	}

	public static void setAge(int age) {
		Log.d(TAG, "ApsalarHelper setAge() called - age:" + age );
		Apsalar.setAge(age);
	}

	public static void setFBAppId(String fbAppId) {
		Log.d(TAG, "ApsalarHelper setFBAppId() called - fbAppId:" + fbAppId );
		Apsalar.setFBAppId(fbAppId);
	}

	public static void setGender(String gender) {
		Log.d(TAG, "ApsalarHelper setGender() called - gender:" + gender);
		Apsalar.setGender(gender);
	}

	public static String getSessionId() {
		Log.d(TAG, "ApsalarHelper getSessionId() called" );
		return Apsalar.getSessionId();
	}
	public static void event(String eventName) {
		Log.d(TAG, "ApsalarHelper event() called - eventName: " + eventName);

		Apsalar.event(eventName);
	}
	
	/**
	 * Same steps as the two-argument event overload.
	 */
	public static void apsalarEventWithArgs(String eventName , String jsonData){
		Log.d(TAG, "ApsalarHelper event() called - eventName: " + eventName);
		JSONObject jObject = null;
		try {
			// A JSONException or any other exception is printed and leaves jObject null.
			jObject = new JSONObject(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached even when parsing failed, in which case the event is sent with a null object.
		Apsalar.eventJSON(eventName, jObject);
	}

	public static void event(String eventName , String jsonData) {
		Log.d(TAG, "ApsalarHelper event() called - eventName: " + eventName);
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Apsalar.eventJSON(eventName,jObject);
	}

	/**
	 * Sends a single key and value without building JSON.
	 */
	public static void event(String eventName, String key , String value) {
		Log.d(TAG, "ApsalarHelper event() called - eventName: " + eventName );

		Apsalar.event(eventName, key , value);
	}
}
