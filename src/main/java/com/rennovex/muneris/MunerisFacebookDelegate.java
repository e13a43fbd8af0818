/*
 * Callbacks for Facebook dialog, session, Graph API and login outcomes. MunerisFacebookHelper
 * calls only four of them: cancelled login, session failure, and the me request's success or
 * failure, passing null where an error object is taken.
 */
package com.rennovex.muneris;

import android.os.Bundle;

import java.util.Map;

import muneris.android.facebook.exception.FacebookApiException;

import org.json.JSONObject;

/**
 * Receives the outcome of MunerisFacebookHelper's Facebook calls.
 */
public interface MunerisFacebookDelegate {

	void onFacebookDialogResponse(Bundle bundle, JSONObject error);

	void onFacebookDialogFail(Exception exception, JSONObject error);

	void onFacebookDialogCancel(JSONObject error);

	void onFacebookSessionFail(Exception exception);

	void onFacebookApiResponse(Map<String, Object> map, JSONObject error);

	void onFacebookApiFail(FacebookApiException exception, JSONObject error);

	void onFacebookLogout();

	void onFacebookLogin();

	void onFacebookCancelLogin();
}
