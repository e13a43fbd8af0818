/*
 * The JSON object text becomes a flat map of strings reported under the event name; text that
 * isn't a JSON object is logged and nothing is reported.
 */
package com.rennovex.muneris;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import muneris.android.Muneris;

import org.json.JSONException;
import org.json.JSONObject;

public class MunerisEventsHelper {

	/**
	 * Reports the event to Muneris with the pairs of the JSON object as its parameters.
	 */
	public static void reportEventWithParams(String eventName, String jsonParams) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject(jsonParams);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Numbers, booleans and nested values become their text, so {"level":3} gives "3"
				// and a JSON null gives "null".
				params.put(key, json.get(key).toString());
			}
		} catch (JSONException e) {
			Log.e("JAVA", "MunerisEventsHelper: bad params for " + eventName + ": " + jsonParams);
			return;
		}
		Muneris.logEvent(eventName, params);
	}
}
