/*
 * The signup call runs on a background thread; back on the UI thread the answer falls into one of
 * three cases: unreachable, refused with its status code, or accepted. Only the accepted case
 * writes the user file and reports the user to the game.
 */
package com.draviren.centralizedsocial.activities;

import android.content.Context;
import android.os.AsyncTask;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.utils.Utils;

/**
 * Signs the guest request of loginbyAmazon() up on the server; the new user is stored under
 * "cSocial_user_data" and reported to the game, or the failure is.
 */
public class LoginByAmazon extends AsyncTask<SignupRequest, Void, LoginResponse>
{
	/**
	 * Used only on success, to open the app's private file.
	 */
	private Context context;
	
	public LoginByAmazon(Context context)
	{
		this.context = context;
	}
	
	@Override
	protected LoginResponse doInBackground(SignupRequest... params)
	{
		return NetworkManager.getInstance().signupUser(params[0]);
	}
	
	@Override
	protected void onPostExecute(LoginResponse result)
	{
		if (result == null || result.getHeader() == null)
		{
			CentralizedSocialHelper.onLoginFailure("Unable to reach the server.");
		}
		else if (!result.getHeader().getStatus())
		{
			// A refusal with code 81001, for example, reports "Signup failed with status code
			// 81001."
			CentralizedSocialHelper.onLoginFailure("Signup failed with status code " + result.getHeader().getStatusCode() + ".");
		}
		else
		{
			UserDao user = result.getUser();
			// Written before onLoginSuccess, so the stored copy is already in place when the game
			// is told.
			Utils.writeUserData(context, "cSocial_user_data", user);
			CentralizedSocialHelper.onLoginSuccess(user);
		}
	}
}
