/*
 * Tests SocialHomeActivity, the login screen, against a local SocialServer on the configured port,
 * with a ScareCrow host behind it. Guest, email and Facebook logins must store the user and report
 * loginSucceed to the game. A taken email must show an alert, on the host if the screen already
 * closed. A failed Facebook profile request must close its progress dialog, and the back key shows
 * one quit dialog at a time. The Facebook button starts Facebook's login from the host. Outcomes
 * are read from log lines, and game and await are shared with other test classes.
 */
package com.draviren.centralizedsocial.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.R;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.utils.Utils;
import com.draviren.easylib.modules.GameConfig;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.solnovel.google.lanrotia.ScareCrow;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import socialserver.SocialServer;

@RunWith(RobolectricTestRunner.class)
public class SocialHomeActivityTest {
	private SocialServer server;
	private ScareCrow host;
	private SocialHomeActivity home;

	@Before
	public void setUp() {
		server = SocialServer.start(URI.create(GameConfig.getInstance().getServerUrl()).getPort());
		host = Robolectric.buildActivity(ScareCrow.class).setup().get();
		// No Facebook token kept from other tests: the login has to ask Facebook.
		Session.getActiveSession().closeAndClearTokenInformation();
		home = Robolectric.buildActivity(SocialHomeActivity.class).setup().get();
		// Cleared after both activities start, so game() holds only what this test causes.
		ShadowLog.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Every game-tag message, joined with newlines, for contains checks.
	 */
	static String game() {
		return ShadowLog.getLogsForTag("game").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
	}

	/** Server answers come back from AsyncTask threads through the main looper. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of idling and then a 50 ms sleep, about 10 s; the final assert fails
		// the test on timeout.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void guestResultReportsStoredUserAndFinishes() throws Exception {
		home.findViewById(R.id.btnAsGuest).performClick();
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(GuestLoginActivity.class.getName(), started.intent.getComponent().getClassName());
		GuestLoginActivity guest = Robolectric.buildActivity(GuestLoginActivity.class, started.intent).setup().get();
		await(guest::isFinishing);
		// Hands the guest screen's result code back to the login screen, with no data.
		shadowOf(home).receiveResult(started.intent, shadowOf(guest).getResultCode(), null);
		// The username stored in the user file must appear in the loginSucceed report.
		String name = Utils.readUserData(home, "cSocial_user_data").getUsername();
		assertTrue(game(), game().contains("loginSucceed(") && game().contains(name));
		String events = ShadowLog.getLogsForTag("Muneris").toString();
		assertTrue(events, events.contains("logEvent(LOGIN,") && events.contains("login_type=GUEST"));
		assertTrue(home.isFinishing());
	}

	private int email(Intent intent, String email, int button) throws Exception {
		SigninActivity signin = Robolectric.buildActivity(SigninActivity.class, intent).setup().get();
		((EditText) signin.findViewById(R.id.etEmail)).setText(email);
		((EditText) signin.findViewById(R.id.etPassword)).setText("secret");
		signin.findViewById(button).performClick();
		// Done once the screen finishes or the latest alert dialog is not a ProgressDialog. Having
		// no alert at all also counts, as null fails instanceof.
		await(() -> signin.isFinishing() || !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// The result code is 0, RESULT_CANCELED, if the screen never set one.
		return shadowOf(signin).getResultCode();
	}

	@Test
	public void emailSignupIsNewUserSigninExistingAndTakenEmailAlerts() throws Exception {
		home.findViewById(R.id.btnUseEmail).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// nanoTime makes the address differ from any registered before.
		String address = "ann" + System.nanoTime() + "@example.com";
		// The signup screen's result is passed to the login screen; a fresh signup must not count
		// as an existing user.
		shadowOf(home).receiveResult(intent, email(intent, address, R.id.btnSignup), null);
		assertFalse(CentralizedSocialHelper.getIsExistingUser());
		shadowOf(home).receiveResult(intent, email(intent, address, R.id.btnSignin), null);
		assertTrue(CentralizedSocialHelper.getIsExistingUser());
		assertEquals(address, Utils.readUserData(home, "cSocial_user_data").getEmail());

		// A third try signs up the same address again: it must return code 0 and show the
		// email-taken alert.
		assertEquals(0, email(intent, address, R.id.btnSignup));
		assertEquals(home.getString(R.string.msg_email_already_taken),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void facebookProfileSignsUpStoresAndReportsLogin() throws Exception {
		Map<String, Object> profile = new HashMap<String, Object>();
		profile.put("id", "fb" + System.nanoTime());
		profile.put("name", "Ann Lee");
		profile.put("email", profile.get("id") + "@example.com");
		// Calls the Facebook profile callback directly, so no Facebook login is involved.
		home.onFacebookApiResponse(profile, null);
		await(() -> game().contains("loginSucceed("));
		assertEquals(profile.get("id"), Utils.readUserData(home, "cSocial_user_data").getFbId());
	}

	@Test
	public void refusedFacebookSignupAfterTheScreenClosedAlertsOnTheHost() throws Exception {
		String address = "ann" + System.nanoTime() + "@example.com";
		SignupRequest taken = new SignupRequest();
		taken.setEmail(address);
		taken.setLoginType(LoginType.EMAIL);
		// Registers the address by email first, so the Facebook signup with it is refused.
		NetworkManager.getInstance().signupUser(taken);
		// The click closes the login screen, so the refusal's alert has to go on the host.
		home.findViewById(R.id.fblogin_button).performClick();
		Map<String, Object> profile = new HashMap<String, Object>();
		profile.put("id", "fb" + System.nanoTime());
		profile.put("name", "Ann Lee");
		profile.put("email", address);
		home.onFacebookApiResponse(profile, null);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		Context shownOn = ShadowAlertDialog.getLatestAlertDialog().getContext();
		// Unwraps context wrappers down to the activity the dialog was built on.
		while (!(shownOn instanceof Activity))
			shownOn = ((ContextWrapper) shownOn).getBaseContext();
		assertSame(host, shownOn);
		assertEquals(home.getString(R.string.msg_email_already_taken),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void failedProfileRequestClosesItsProgressAndReportsFailure() throws Exception {
		Session.openActiveSessionWithAccessToken(host, AccessToken.createFromExistingAccessToken("tok", null, null,
				AccessTokenSource.TEST_USER, null), null);
		ActivityController<SocialHomeActivity> controller = Robolectric.buildActivity(SocialHomeActivity.class);
		controller.get().munerisEnabled = false; // the Facebook SDK's own login path
		// The flag is set before setup, so the whole lifecycle sees it off.
		controller.setup().get().findViewById(R.id.fblogin_button).performClick();
		// The click shows a progress dialog. The fake token's profile request then fails, which
		// must report loginFailed and dismiss the dialog.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		await(() -> game().contains("loginFailed("));
		assertFalse(progress.isShowing());
	}

	@Test
	public void backShowsQuitDialogOnceUntilCancelled() {
		int shown = ShadowDialog.getShownDialogs().size();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back is consumed and shows the quit dialog; a second back while it is up shows none.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		// Cancelling through the negative button lets the next back show the dialog again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void facebookButtonAsksFacebookToLogInFromHost() {
		home.findViewById(R.id.fblogin_button).performClick();
		// Facebook's LoginActivity is started from the host, not from this screen, which finishes.
		assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}
}
