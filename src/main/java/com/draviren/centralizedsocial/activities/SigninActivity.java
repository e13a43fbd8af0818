/*
 * Each tap on either button reads both fields and starts a SigninTask carrying the chosen result
 * code, which decides both the server call made in the background and the result returned on
 * success. A failure leaves the screen open under an alert, so the user can edit the fields and
 * tap again. Fields are sent as typed, empty ones included; nothing is checked here.
 */
package com.draviren.centralizedsocial.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.draviren.centralizedsocial.R;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.utils.Utils;

/**
 * Email login: sign in returns result 500 (existing user), sign up returns 555 (new user); either
 * way the server's user is first written to "cSocial_user_data", where SocialHomeActivity reads it.
 */
public class SigninActivity extends CSBaseActivity implements View.OnClickListener {

	static final int RESULT_SIGNIN = 500;
	static final int RESULT_SIGNUP = 555;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		findViewById(R.id.btnSignin).setOnClickListener(this);
		findViewById(R.id.btnSignup).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String email = ((EditText) findViewById(R.id.etEmail)).getText().toString();
		String password = ((EditText) findViewById(R.id.etPassword)).getText().toString();
		// Any view other than btnSignup counts as sign in; only the two buttons have this
		// listener.
		int resultCode = (v.getId() == R.id.btnSignup) ? RESULT_SIGNUP : RESULT_SIGNIN;
		// params[0] is the email and params[1] the password.
		new SigninTask(resultCode).execute(email, password);
	}

	private class SigninTask extends AsyncTask<String, Void, LoginResponse> {
		private int resultCode;
		private ProgressDialog pDialog;

		public SigninTask(int resultCode) {
			this.resultCode = resultCode;
			// Shown on the thread calling execute, the click handler here, so the dialog covers
			// the whole call.
			pDialog = getProgressDialog(SigninActivity.this, R.string.progress_processing);
			pDialog.show();
		}

		@Override
		protected LoginResponse doInBackground(String... params) {
			if (resultCode == RESULT_SIGNIN) {
				return NetworkManager.getInstance().loginUser(params[0], params[1]);
			}
			SignupRequest request = new SignupRequest();
			// For sign up the email also serves as the username.
			request.setUsername(params[0]);
			request.setEmail(params[0]);
			request.setPassword(params[1]);
			request.setLoginType(LoginType.EMAIL);
			request.setBgsGameKey("BGS_LBC");
			return NetworkManager.getInstance().signupUser(request);
		}

		@Override
		protected void onPostExecute(LoginResponse result) {
			pDialog.dismiss();
			if (result != null && result.getHeader() != null && result.getHeader().getStatus()) {
				Utils.writeUserData(SigninActivity.this, "cSocial_user_data", result.getUser());
				// The caller gets the same code the task was started with, 500 or 555.
				setResult(resultCode);
				finish();
			} else {
				// Unlike GuestLoginActivity, the failure isn't counted and the alert doesn't close
				// the screen.
				getAlertDialog(SigninActivity.this, R.string.text_error, getErrorMessageId(result), R.string.text_ok).show();
			}
		}
	}
}
