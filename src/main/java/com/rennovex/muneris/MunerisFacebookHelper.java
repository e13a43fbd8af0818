package com.rennovex.muneris;

import android.app.Activity;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import muneris.android.facebook.exception.FacebookApiException;

/**
 * Facebook "me" for the login screen, through the Facebook SDK's active session; the outcome goes
 * to the delegate. The login is opened from the host activity, whose activity results Muneris
 * passes on to the active session.
 */
public class MunerisFacebookHelper {

	/**
	 * Static, so it outlives any one screen. Every callback checks it for null because
	 * nullifyDelegate may clear it while a request is still running.
	 */
	private static MunerisFacebookDelegate delegate;

	public static void setDelegate(MunerisFacebookDelegate pDelegate) {
		delegate = pDelegate;
	}

	public static void nullifyDelegate() {
		delegate = null;
	}

	public static void getMe() {
		// CentralizedSocialHelper.context must be an Activity here, or this cast throws
		// ClassCastException.
		Activity activity = (Activity) CentralizedSocialHelper.context;
		Session session = Session.getActiveSession();
		// A closed session can't be opened again, so a new one replaces it.
		if (session == null || session.isClosed()) {
			session = new Session.Builder(activity).setApplicationId(CentralizedSocialHelper.getConfigObject().getFacebookAppId()).build();
			Session.setActiveSession(session);
		}
		// An already open session skips the login and asks for "me" at once.
		if (session.isOpened()) {
			requestMe(session);
		} else {
			session.openForRead(new Session.OpenRequest(activity).setCallback(new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					if (exception != null || session.isOpened()) {
						// Only the outcome of this login is wanted, not later state changes.
						session.removeCallback(this);
					}
					// The cancel test comes first because a cancel is also a non-null exception
					// and would otherwise be reported as a session failure.
					if (exception instanceof FacebookOperationCanceledException) {
						if (delegate != null) {
							delegate.onFacebookCancelLogin();
						}
					} else if (exception != null) {
						if (delegate != null) {
							delegate.onFacebookSessionFail(exception);
						}
					} else if (session.isOpened()) {
						// Any other state, such as still opening, does nothing and keeps the
						// callback for a later call.
						requestMe(session);
					}
				}
			}));
		}
	}

	/**
	 * Runs asynchronously. The delegate is read when the request completes, not when it is sent.
	 */
	private static void requestMe(Session session) {
		Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				if (delegate == null) {
					return;
				}
				if (user != null) {
					delegate.onFacebookApiResponse(user.asMap(), null);
				} else {
					// With no user, the response's error becomes the message. A null error gives
					// the text "null".
					delegate.onFacebookApiFail(new FacebookApiException(String.valueOf(response.getError())), null);
				}
			}
		}).executeAsync();
	}
}
