/*
 * Runs AmazonAdsHelper inside a Robolectric ScareCrow activity. A loaded banner must sit directly
 * on the decor view at 80% of screen width and 8% of screen height. A pause while it is shown must
 * log one onProcessStarted() under the game tag, and after removal a pause logs none. A recreated
 * activity must get a banner of its own.
 */
package com.draviren.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.solnovel.google.lanrotia.ScareCrow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AmazonAdsHelperTest {
	/**
	 * Counts game-tag lines that are exactly onProcessStarted(); tests compare counts before and
	 * after a pause, not absolute values.
	 */
	private static int processStarted() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game"))
			if (item.msg.equals("onProcessStarted()"))
				n++;
		return n;
	}

	@Test
	public void bannerIsShownSizedReportedOnPauseAndRemoved() {
		ActivityController<ScareCrow> controller = Robolectric.buildActivity(ScareCrow.class).setup();
		View decor = controller.get().getWindow().getDecorView();
		AmazonAdsHelper.removeAmazonAds();
		AmazonAdsHelper.loadAmazonAds();
		// Runs the work the helper posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		View banner = decor.findViewById(R.id.ad_view);
		assertSame(decor, banner.getParent());
		DisplayMetrics screen = new DisplayMetrics();
		controller.get().getWindowManager().getDefaultDisplay().getMetrics(screen);
		// Integer arithmetic: a 480×800 screen gives a banner of 384 by 64 pixels.
		assertEquals(screen.widthPixels * 80 / 100, banner.getLayoutParams().width);
		assertEquals(screen.heightPixels * 8 / 100, banner.getLayoutParams().height);
		int reported = processStarted();
		controller.pause();
		assertEquals(reported + 1, processStarted());

		controller.resume();
		AmazonAdsHelper.removeAmazonAds();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(decor.findViewById(R.id.ad_view));
		controller.pause();
		assertEquals(reported + 1, processStarted());
	}

	@Test
	public void recreatedActivityGetsItsOwnBanner() {
		ActivityController<ScareCrow> controller = Robolectric.buildActivity(ScareCrow.class).setup();
		AmazonAdsHelper.loadAmazonAds();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate builds a new activity, so the decor view is fetched afterwards.
		controller.recreate();
		AmazonAdsHelper.loadAmazonAds();
		shadowOf(Looper.getMainLooper()).idle();
		View decor = controller.get().getWindow().getDecorView();
		assertSame(decor, decor.findViewById(R.id.ad_view).getParent());
	}
}
