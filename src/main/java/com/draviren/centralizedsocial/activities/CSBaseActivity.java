package com.draviren.centralizedsocial.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.draviren.centralizedsocial.R;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.facebook.Session;

/**
 * Base of the social screens: their progress and alert dialogs, the alert message for a failed
 * server call, and the Facebook login result.
 */
public class CSBaseActivity extends Activity {

	/**
	 * Not cancelable: the dialog stays until the task that showed it dismisses it, so every path
	 * of that task must call dismiss.
	 */
	protected ProgressDialog getProgressDialog(Context context, int messageResourceId) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(messageResourceId));
		dialog.setCancelable(false);
		return dialog;
	}

	protected AlertDialog.Builder getAlertDialog(
			Context context,
			int titleResourceId,
			int messageResourceId,
			int dialogButtonResourceId) {

		Resources resources = context.getResources();
		String title = resources.getString(titleResourceId);
		String message = resources.getString(messageResourceId);
		// A button resource id of 0 gives an empty button label.
		String buttonText = (dialogButtonResourceId != 0) ? resources.getString(dialogButtonResourceId) : "";

		// The positive button has no listener: a click only closes the dialog, which still fires
		// any dismiss listener the caller adds.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(buttonText, null);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * The alert message for a server answer that isn't a success: none (or no header) means the
	 * server couldn't be reached; of the refusals, 81001 (email taken) has its own message.
	 */
	protected int getErrorMessageId(LoginResponse result) {
		if (result == null || result.getHeader() == null) {
			return R.string.msg_server_unreachable;
		}
		// Any other status code, including 0, gives the generic message. A success header would
		// land here too, so call this only after a failure.
		return (result.getHeader().getStatusCode() == 81001) ? R.string.msg_email_already_taken : R.string.msg_request_failed;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A Facebook login started from this screen completes only when its result reaches the
		// session. The session takes the result once, for its pending login request; any other
		// result, or a second delivery (SocialHomeActivity passes it on itself too), is ignored.
		Session session = Session.getActiveSession();
		// With no active session, no Facebook login is pending, so the result isn't handed on.
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}
}
