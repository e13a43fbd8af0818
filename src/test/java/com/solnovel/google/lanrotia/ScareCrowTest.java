package com.solnovel.google.lanrotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.easylib.ELHelper;
import com.facebook.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScareCrowTest {

	private static String logs(String tag) {
		// Joining a tag's items into one string lets contains() search every logged call at once.
		return ShadowLog.getLogsForTag(tag).toString();
	}

	@Test
	public void startSetsEachPartGoingAndTheLifecycleIsForwarded() {
		// Cleared first, so lines left by earlier tests can't satisfy the contains checks.
		ShadowLog.clear();
		ActivityController<ScareCrow> controller = Robolectric.buildActivity(ScareCrow.class).setup();
		ScareCrow activity = controller.get();

		assertSame(activity, CentralizedSocialHelper.context);
		assertNotNull(Session.getActiveSession());
		assertEquals("Lanrotia", activity.getString(R.string.app_name));
		assertTrue(logs("Chartboost").contains("startSession()"));
		assertTrue(logs("MobileAppTracker").contains("trackInstall()"));
		Intent registration = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());

		controller.pause().stop().destroy();
		String muneris = logs("Muneris");
		// The Muneris log is the failure message, so a failure shows which calls arrived.
		assertTrue(muneris, muneris.contains("onPause") && muneris.contains("onStop") && muneris.contains("onDestroy"));
		assertTrue(logs("Chartboost").contains("onDestroy"));
	}

	@Test
	public void savedStateKeepsTheFacebookSession() {
		Bundle state = new Bundle();
		Robolectric.buildActivity(ScareCrow.class).setup().saveInstanceState(state);

		assertNotNull(state.getByteArray("com.facebook.sdk.Session.saveSessionKey"));
	}

	@Test
	public void gameMailCallOpensAChooserWithTheMail() throws Exception {
		ScareCrow activity = Robolectric.buildActivity(ScareCrow.class).setup().get();
		// Clears whatever setup started, so the next started activity is the chooser.
		shadowOf(activity).clearNextStartedActivities();

		// The request is made from another thread, like a game call; join and then idle the main
		// looper so any work posted to the UI thread runs before the checks.
		Thread game = new Thread(new Runnable() {
			public void run() {
				ELHelper.sendEmail("help@example.com", "Stuck", "On level 3");
			}
		});
		game.start();
		game.join();
		shadowOf(Looper.getMainLooper()).idle();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("LANROTIA", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:help@example.com", mail.getDataString());
		assertEquals("Stuck", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("On level 3", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
