/*
 * Checks the analytics and ad helpers through the lines each SDK logs under its own tag. It covers
 * which SDKs a ScareCrow start reaches, and that the back key first closes a shown Chartboost
 * interstitial and only then finishes the activity. It also checks that Apsalar events get parsed
 * JSON or null, and that the MAT bridge tracks only a numeric revenue.
 */
package com.draviren.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.draviren.easylib.modules.GameConfig;
import com.flurry.android.FlurryAgent;
import com.solnovel.google.lanrotia.ScareCrow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest {
	/**
	 * Ends every message with a newline, so exact comparisons must include the trailing one.
	 */
	private static String logs(String tag) {
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			all.append(item.msg).append('\n');
		return all.toString();
	}

	@Test
	public void startReachesTheEnabledSdksOnly() throws Exception {
		// Drops logs from earlier tests so only this activity's start is checked.
		ShadowLog.clear();
		Robolectric.buildActivity(ScareCrow.class).setup();
		GameConfig config = GameConfig.getInstance();
		assertTrue(logs("AdRegistration").contains("setAppKey(" + config.getAdsKey() + ")"));
		assertTrue(logs("Chartboost").contains(config.getChartBoostAppId() + ", " + config.getChartBoostAppSecret()));
		assertTrue(logs("Chartboost").contains("startSession()"));
		assertTrue(logs("GrowMobileSDK").contains(config.getGrowMobileAppKey()));
		assertTrue(logs("TapJoyConnect").contains("Succeeded"));
		assertTrue(logs("MobileAppTracker").contains("trackInstall()"));
		assertTrue(logs("JAVA").contains("ApsalarHelper init() called"));
		assertTrue(FlurryAgent.isSessionActive());
		// nGage's private static instance_ staying null means its start was skipped.
		Field ngage = nGageHelper.class.getDeclaredField("instance_");
		ngage.setAccessible(true);
		assertNull(ngage.get(null));
	}

	@Test
	public void backKeyClosesAShownInterstitialElseFinishes() {
		ScareCrow activity = Robolectric.buildActivity(ScareCrow.class).setup().get();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		int views = decor.getChildCount();
		ChartboostHelper.showChartBoostInterstitial();
		assertEquals(views + 1, decor.getChildCount());
		// The first back press takes the interstitial's view off the decor without finishing.
		activity.onBackPressed();
		assertEquals(views, decor.getChildCount());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void apsalarEventWithArgsPassesTheParsedJsonOrNull() {
		ShadowLog.clear();
		ApsalarHelper.apsalarEventWithArgs("harvest", "{\"crop\":\"corn\"}");
		// Unparseable JSON must still log the event, with null arguments, instead of throwing.
		ApsalarHelper.apsalarEventWithArgs("harvest", "{crop");
		assertEquals("eventJSON(harvest, {\"crop\":\"corn\"})\neventJSON(harvest, null)\n", logs("Apsalar"));
	}

	@Test
	public void matBridgeTracksTheInAppActionWithItsRevenueAsANumber() {
		MATHelper.getInstance().init(RuntimeEnvironment.getApplication());
		MATHelper.getInstance().startSession();
		ShadowLog.clear();
		// Revenue "free" is not a number, so this call must log no trackAction and only ref7's
		// line appears.
		MATHelper.Bridge("trackMatActionInApp", "gems", "free", "USD", "ref6", "purchased", "receipt6");
		MATHelper.Bridge("trackMatActionInApp", "gems", "4.99", "USD", "ref7", "purchased", "receipt7");
		assertEquals("trackAction(gems, 4.99, USD, ref7, receipt7)\n", logs("MobileAppTracker"));
		// The response body must carry revenue as a JSON number, unquoted.
		assertTrue(logs("MobileAppTracker Response").contains("\"revenue\":4.99,"));
	}
}
