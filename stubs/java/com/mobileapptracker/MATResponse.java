/*
 * Stand-in for MobileAppTracker's MATResponse (the answer to a tracked event).
 */
package com.mobileapptracker;

import org.json.JSONObject;

public interface MATResponse {
	void didSucceedWithData(JSONObject data);
}
