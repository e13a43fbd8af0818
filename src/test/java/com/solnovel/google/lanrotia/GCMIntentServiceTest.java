package com.solnovel.google.lanrotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Class.forName loads and initializes ScareCrow, so its static initialization runs even in
		// tests that never build the activity.
		Class.forName("com.solnovel.google.lanrotia.ScareCrow");
		ShadowLog.clear();
	}

	private void handle(Intent intent) {
		// The service is created and handleIntent runs on the test thread, which dispatches the
		// intent through the stub's onHandleIntent before returning.
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	private Intent message(String type, String id, String text) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("type", type).putExtra("id", id).putExtra("message", text);
	}

	private void appImportance(int importance) {
		// The test makes this the only running process, named after the app's own package, so
		// whatever reads the running processes sees the app at the given importance.
		RunningAppProcessInfo info = new RunningAppProcessInfo(app.getPackageName(), 1, null);
		info.importance = importance;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
	}

	private String storedId() {
		// This is ScareCrow's own preference key, separate from the stub registrar's "regId"; it
		// gives null if nothing was ever stored.
		return app.getSharedPreferences(ScareCrow.SHARED_PREFS_NAME, 0).getString("gcm_registration_id", null);
	}

	@Test
	public void startRegistersAndTheServiceStoresTheId() {
		Robolectric.buildActivity(ScareCrow.class).setup();
		// The stub registrar answers register by starting the service at once; the test takes that
		// started intent and runs it itself.
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		String regId = registration.getStringExtra("registration_id");
		// The stub builds the id as the joined sender ids, a colon and a UUID, so this prefix
		// shows the sender id that was registered.
		assertTrue(regId.startsWith("100000000001:"));

		handle(registration);

		assertEquals(regId, storedId());
	}

	@Test
	public void errorClearsTheStoredId() {
		// A first registration stores "old-id", so the later error has a value to clear.
		handle(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "old-id"));
		assertEquals("old-id", storedId());

		handle(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "ACCOUNT_MISSING"));

		assertEquals("", storedId());
	}

	@Test
	public void messageInFrontHandsTheDecodedUpdateToTheGame() {
		appImportance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		// The id extra is Base64 of the JSON; the game line wraps the decoded JSON in a shop_items
		// array.
		String id = Base64.getEncoder().encodeToString("{\"item_id\":7,\"qty\":2}".getBytes(StandardCharsets.UTF_8));

		handle(message("1", id, "Your order is ready"));

		List<ShadowLog.LogItem> game = ShadowLog.getLogsForTag("game");
		assertEquals(1, game.size());
		assertEquals("executeItemPurchase({ \"shop_items\" :[{\"item_id\":7,\"qty\":2}] })", game.get(0).msg);
		// When the app is in the foreground, no notification is posted.
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
	}

	@Test
	public void messageInBackgroundPostsANotificationThatOpensScareCrow() {
		appImportance(RunningAppProcessInfo.IMPORTANCE_CACHED);

		handle(message("1", "e30=", "Your order is ready"));

		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals("Your order is ready", notification.tickerText.toString());
		assertEquals("Your order is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The saved intent behind the notification's content PendingIntent targets ScareCrow.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ScareCrow.class.getName(), opens.getComponent().getClassName());
		assertTrue(ShadowLog.getLogsForTag("game").isEmpty());
	}
}
