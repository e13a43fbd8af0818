package com.draviren.centralizedsocial.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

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
	public void cancelledLoginReportsFailureAndFinishes() {
		Robolectric.buildActivity(ScareCrow.class).setup();
		Session.getActiveSession().closeAndClearTokenInformation();
		ShadowLog.clear();
		FacebookSignupActivity signup = Robolectric.buildActivity(FacebookSignupActivity.class).setup().get();
		ShadowActivity.IntentForResult login = shadowOf(signup).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

		shadowOf(signup).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SocialHomeActivityTest.game().contains("loginFailed("));
		assertTrue(signup.isFinishing());
	}
}
