/*
 * Runs a Facebook sign-in in its own activity and turns the result into a UserDao for
 * CentralizedSocialHelper. onCreate reuses or builds the active session, then asks for the user's
 * profile at once if the session is open, or opens it for read and waits for the status callback.
 * The profile request fills a UserDao and hands it to onLoginSuccess, while error paths call
 * onLoginFailure. The success and failure paths both finish the activity, and onDestroy tells the
 * native side the process has ended.
 */
package com.draviren.centralizedsocial.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.R;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.utils.Utils;
import com.draviren.easylib.modules.LocaleManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

public class FacebookSignupActivity extends CSBaseActivity
{
	private Session session;
	/**
	 * Stops a second openForRead while one is pending; reset when the open fails.
	 */
	private boolean fbSessionInProgress = false;
	private ProgressDialog fbProgressDialog;
	Session.StatusCallback callback;

	private Session createSession()
	{
		Session session = Session.getActiveSession();
		
		// A closed session cannot be reopened, so a new one is built and made the active session.
		if (session == null || session.getState().isClosed())
		{
			session = new Session.Builder(this).setApplicationId(CentralizedSocialHelper.getConfigObject().getFacebookAppId()).build();
			Session.setActiveSession(session);
		}
		
		return session;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		session = createSession();
		initFacebookLogin();
	}
	
	private void sendMyRequest()
	{
		Log.v("####################FacebookSignupActivity", ">>> send my reququest");
		
		fbProgressDialog = getProgressDialog(this, R.string.progress_processing);
		fbProgressDialog.show();
		// Asynchronous; the progress dialog stays up until the result is handled.
		Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response)
			{
				// A null user means the request failed; the dialog is dismissed here because
				// processFacebookLoginWithGraphAPI runs only on success.
				if (user != null)
				{
					Log.v("####################FacebookSignupActivity", "user info loaded successfully");
					
					processFacebookLoginWithGraphAPI(user);
				}
				else
				{
					Log.v("####################FacebookSignupActivity", "user loading failed");
					
					fbProgressDialog.dismiss();
					CentralizedSocialHelper.onLoginFailure("Unable to parse data from facebook.");
					finish();
				}
			}
		});
	}
	
	private void initFacebookLogin()
	{
		if (session != null && session.isOpened())
		{
			Log.v("####################FacebookSignupActivity", ">>> Success: Session found");
			sendMyRequest();
		}
		else
		{
			// Registered on the session it opens; a call with no error and a session not yet
			// opened does nothing, so the activity waits for a later call.
			callback = new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception)
				{
					if (exception != null)
					{
						// Toast text is the localized authorize message for authorization errors,
						// else the exception's own message, else a localized generic error.
						if (exception instanceof FacebookAuthorizationException)
						{
							Toast.makeText(FacebookSignupActivity.this, LocaleManager.getInstance().getValueForKey("UNABLE_TO_AUTHORIZE_MSG"), Toast.LENGTH_SHORT).show();
						}
						else if (exception.getMessage() != null)
						{
							Toast.makeText(FacebookSignupActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(FacebookSignupActivity.this, LocaleManager.getInstance().getValueForKey("UNKNOWN_ERROR_WHILE_LOGIN"), Toast.LENGTH_SHORT).show();
						}
						
						// A fresh session replaces the failed one so a later attempt can open
						// again.
						FacebookSignupActivity.this.session = createSession();
						fbSessionInProgress = false;
						
						CentralizedSocialHelper.onLoginFailure("Unable to parse data from facebook.");
						finish();
					}
					else
					{
						if (session.isOpened())
						{
							Log.v("####################FacebookSignupActivity", ">>> Success");
							sendMyRequest();
						}
					}
				}
			};

			if (!fbSessionInProgress && !session.isOpened())
			{
				Session.OpenRequest request = new Session.OpenRequest(this);
				request.setCallback(callback);
				session.openForRead(request);
				fbSessionInProgress = true;
			}
		}
	}
	
	private void processFacebookLoginWithGraphAPI(GraphUser user)
	{
		// sendMyRequest normally shows the dialog already; it is created here only if missing.
		if (fbProgressDialog != null)
		{
			fbProgressDialog.setMessage(getString(R.string.progress_processing));
		}
		else
		{
			fbProgressDialog = getProgressDialog(this, R.string.progress_processing);
		}
		
		// processLogin treats the Facebook id as proof of a user, so an empty one is reported as a
		// failure.
		if (Utils.isNullOrEmptyString(user.getId()))
		{
			fbProgressDialog.dismiss();
			
			CentralizedSocialHelper.onLoginFailure("Empty userId returned by facebook.");
			finish();
		}
		else
		{
			UserDao userObj = new UserDao();

			String usrName;
			if (user.getName() != null)
			{
				usrName = user.getName();
				Log.v("##############NAME", user.getName());
			}
			else if (user.getFirstName() != null)
			{
				// Joins names with a space, for example "Ann Lee"; a missing last name is left out.
				usrName = user.getFirstName() + (user.getLastName() != null ? " " + user.getLastName() : "");
				Log.v("##############NAME", usrName);
			}
			else
			{
				usrName = user.getUsername();
				Log.v("##############NAME", "" + user.getUsername());
			}
			
			// The one chosen name fills the Facebook name, full name and user name fields.
			userObj.setFbName(usrName);
			userObj.setFullName(usrName);
			userObj.setUsername(usrName);
			userObj.setFbId(user.getId());
			Log.v("##############FBID", userObj.getFbId());
			if (null != user.getProperty("email"))
			{
				userObj.setEmail(user.getProperty("email").toString());
				Log.v("##############email", "" + userObj.getEmail());
			}
			
			// Gender is only logged and is not copied into the user.
			if (null != user.getProperty("gender"))
			{
				Log.v("############gender", "" + user.getProperty("gender").toString());
			}
			else
			{
				Log.v("############gender", "isNull");
			}

			// onLoginSuccess saves the user and reports it to the native side before the activity
			// closes.
			fbProgressDialog.dismiss();
			CentralizedSocialHelper.onLoginSuccess(userObj);
			finish();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		Log.v("JAVA", "FacebookSignupActivity onDestroy() called");
		
		super.onDestroy();
		// The login callback holds this activity, so it leaves the shared session.
		session.removeCallback(callback);
		CentralizedSocialHelper.onProcessEnded();
	}
}
