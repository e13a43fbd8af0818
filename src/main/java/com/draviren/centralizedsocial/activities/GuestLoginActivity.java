/*
 * On creation a guest SignupRequest is built and handed to GuestSignupTask, whose constructor
 * shows a non-cancelable progress dialog before NetworkManager.signupUser runs off the UI thread.
 * Back on the UI thread, onPostExecute either stores the user and finishes, or adds the name to
 * the retry counters in CentralizedSocialHelper and leaves through an alert. No layout is set; the
 * activity shows only these dialogs.
 */
package com.draviren.centralizedsocial.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.R;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.Gender;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.utils.Utils;

import java.util.Random;

/**
 * Signs a guest up under a random number name, as CentralizedSocialHelper.loginbyAmazon does.
 * Success writes the server's user to "cSocial_user_data" and returns result 500; a refusal
 * counts the name tried and, once its alert is closed, returns to the login screen.
 */
public class GuestLoginActivity extends CSBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// nextInt(9999999) gives 0 to 9999998, so the name runs from "1000" (for 0) to "10000998",
		// four to eight digits; two runs can draw the same name.
		String username = "" + (new Random().nextInt(9999999) + 1000);
		SignupRequest request = new SignupRequest();
		request.setUsername(username);
		request.setLoginType(LoginType.GUEST);
		request.setBgsGameKey("BGS_LBC");
		// Gender.MALE's numeric value 1 is sent as the text "1".
		request.setGender(Gender.MALE.getNumericValue() + "");
		// The name is also handed to the task, since SignupRequest has no getters and the name is
		// needed to record a failure.
		new GuestSignupTask(username).execute(request);
	}

	private class GuestSignupTask extends AsyncTask<SignupRequest, Void, LoginResponse> {
		private String username;
		private ProgressDialog pDialog;

		public GuestSignupTask(String username) {
			this.username = username;
			// Built and shown in the constructor, which runs on the thread calling execute (here
			// the UI thread in onCreate), so the dialog is up before the call starts.
			pDialog = getProgressDialog(GuestLoginActivity.this, R.string.progress_processing);
			pDialog.show();
		}

		@Override
		protected LoginResponse doInBackground(SignupRequest... params) {
			// A null result means the server couldn't be reached.
			return NetworkManager.getInstance().signupUser(params[0]);
		}

		@Override
		protected void onPostExecute(LoginResponse result) {
			pDialog.dismiss();
			if (result != null && result.getHeader() != null && result.getHeader().getStatus()) {
				Utils.writeUserData(GuestLoginActivity.this, "cSocial_user_data", result.getUser());
				setResult(500);
				finish();
				return;
			}
			// Counted like SocialHomeActivity counts its failures: names comma-joined.
			CentralizedSocialHelper.signupRetryCount++;
			// For example "" plus "12345" gives "12345", then "67890" gives "12345,67890"; calling
			// equals requires that signupUserNames not be null.
			CentralizedSocialHelper.signupUserNames += CentralizedSocialHelper.signupUserNames.equals("") ?
					username : ("," + username);
			getAlertDialog(GuestLoginActivity.this, R.string.text_error, getErrorMessageId(result), R.string.text_ok)
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// No result is set before this, so the caller gets RESULT_CANCELED.
							finish();
						}
					}).show();
		}
	}
}
