/*
 * With no usable Facebook session, loginFacebook must start FacebookSignupActivity from the host.
 * That activity starts Facebook's LoginActivity for a result. A cancelled result must tell the
 * game loginFailed and finish the screen.
 */
package com.draviren.centralizedsocial.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.solnovel.google.lanrotia.ScareCrow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookSignupActivityTest {

	@Test
	public void loginFacebookStartsTheSignupWhoseCancelledLoginReportsFailure() throws Exception {
		ScareCrow host = Robolectric.buildActivity(ScareCrow.class).setup().get();
		// Clears the token so the login has to go through LoginActivity.
		Session.getActiveSession().closeAndClearTokenInformation();
		shadowOf(host).clearNextStartedActivities();
		ShadowLog.clear();
		CentralizedSocialHelper.loginFacebook();
		Intent started = null;
		// The start isn't seen at once, so this polls up to 100 times at 20 ms, about 2 s. If none
		// comes, started stays null and the next line throws.
		for (int i = 0; i < 100 && started == null; i++) {
			Thread.sleep(20);
			started = shadowOf(host).getNextStartedActivity();
		}
		assertEquals(FacebookSignupActivity.class.getName(), started.getComponent().getClassName());
		FacebookSignupActivity signup = Robolectric.buildActivity(FacebookSignupActivity.class, started).setup().get();
		ShadowActivity.IntentForResult login = shadowOf(signup).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

		// Delivers a cancelled result with no data.
		shadowOf(signup).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SocialHomeActivityTest.game().contains("loginFailed("));
		assertTrue(signup.isFinishing());
	}
}
