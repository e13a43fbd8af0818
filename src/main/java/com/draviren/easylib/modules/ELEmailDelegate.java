package com.draviren.easylib.modules;

import android.content.Intent;

/**
 * Implemented by the host activity, which opens the email intent it is given.
 */
public interface ELEmailDelegate {
	/**
	 * Called on the UI thread by ELHelper.sendEmail with an ACTION_SENDTO mailto intent.
	 */
	void openEmailDialog(Intent i);
}
