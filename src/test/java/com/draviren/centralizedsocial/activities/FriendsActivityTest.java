/*
 * Tests the Facebook actions that CentralizedSocialHelper carries out through FriendsActivity,
 * which it starts from the host. With an open session made from a fake token, friend invites and
 * wall posts must show the matching Facebook web dialog with the given text. Without a session,
 * inviting through the feed first starts Facebook's LoginActivity. There a cancelled login
 * finishes silently, and an authorization error reaches the game as facebookConnectionFailed. A me
 * request made with the fake token must also fail and be reported.
 */
package com.draviren.centralizedsocial.activities;

import static com.draviren.centralizedsocial.activities.SocialHomeActivityTest.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.solnovel.google.lanrotia.ScareCrow;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class FriendsActivityTest {
	private ScareCrow host;

	@Before
	public void startHost() {
		host = Robolectric.buildActivity(ScareCrow.class).setup().get();
		// Each test starts with no Facebook session.
		Session.getActiveSession().closeAndClearTokenInformation();
		shadowOf(host).clearNextStartedActivities();
		ShadowLog.clear();
	}

	private void openSession() {
		// Opens the session straight from the fake token tok, with no login screen.
		Session.openActiveSessionWithAccessToken(host, AccessToken.createFromExistingAccessToken("tok", null, null,
				AccessTokenSource.TEST_USER, null), null);
	}

	private FriendsActivity startFriends() {
		// The helper starts FriendsActivity from the host; it is built here with that same intent.
		Intent intent = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(FriendsActivity.class, intent).setup().get();
	}

	private static String shownDialogUrl() throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WebDialog && dialog.isShowing());
		// Reads WebDialog's private url field by reflection and URL-decodes it, so checks can
		// match plain text such as message=Come and play Lanrotia with me!
		Field url = WebDialog.class.getDeclaredField("url");
		url.setAccessible(true);
		return URLDecoder.decode((String) url.get(dialog), "UTF-8");
	}

	@Test
	public void showFriendsListShowsTheInviteDialogWithTheGamesName() throws Exception {
		openSession();
		CentralizedSocialHelper.showFriendsList();
		startFriends();

		String url = shownDialogUrl();
		assertTrue(url, url.contains("/dialog/apprequests") && url.contains("message=Come and play Lanrotia with me!"));
	}

	@Test
	public void postMsgToFacebookWallShowsTheFeedDialogWithWhatItWasGiven() throws Exception {
		openSession();
		CentralizedSocialHelper.postMsgToFacebookWall("My farm grew", "Harvest", "Lanrotia farm", "http://localhost/p.png");
		startFriends();

		String url = shownDialogUrl();
		assertTrue(url, url.contains("/dialog/feed") && url.contains("description=My farm grew")
				&& url.contains("caption=Harvest") && url.contains("name=Lanrotia farm")
				&& url.contains("picture=http://localhost/p.png"));
	}

	/**
	 * The one-element array hands the built FriendsActivity back to the caller together with the
	 * returned login request.
	 */
	private IntentForResult inviteViaFeedWithoutSession(FriendsActivity[] friends) {
		CentralizedSocialHelper.inviteViaFbFeed();
		friends[0] = startFriends();
		IntentForResult login = shadowOf(friends[0]).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		return login;
	}

	@Test
	public void aCancelledLoginFinishesQuietly() {
		FriendsActivity[] friends = new FriendsActivity[1];
		IntentForResult login = inviteViaFeedWithoutSession(friends);

		shadowOf(friends[0]).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(friends[0].isFinishing());
		assertTrue(game(), !game().contains("facebookConnectionFailed"));
	}

	@Test
	public void anAuthorizationErrorIsReportedToTheGame() throws Exception {
		FriendsActivity[] friends = new FriendsActivity[1];
		IntentForResult login = inviteViaFeedWithoutSession(friends);
		// Builds the SDK's non-public error result by reflection, with no request, error type
		// denied and no description, and packs it as LoginActivity's result extra.
		Class<?> result = Class.forName("com.facebook.AuthorizationClient$Result");
		Method error = result.getDeclaredMethod("createErrorResult",
				Class.forName("com.facebook.AuthorizationClient$AuthorizationRequest"), String.class, String.class);
		error.setAccessible(true);
		Intent data = new Intent().putExtra("com.facebook.LoginActivity:Result", (Serializable) error.invoke(null, null, "denied", null));

		// RESULT_OK carrying that error result must still fail the login; the text the game
		// receives is not the error type denied itself.
		shadowOf(friends[0]).receiveResult(login.intent, Activity.RESULT_OK, data);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(friends[0].isFinishing());
		assertTrue(game(), game().contains("facebookConnectionFailed(Unable to authorize with Facebook.)"));
	}

	@Test
	public void installedGameFriendsReportAFailedMeRequest() throws Exception {
		openSession();
		CentralizedSocialHelper.getInstalledGameFriendsList();
		FriendsActivity friends = startFriends();

		// The me request runs asynchronously, so this idles the main looper every 100 ms for up to
		// 100 rounds, about 10 s, until the activity finishes.
		for (int i = 0; i < 100 && !friends.isFinishing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertTrue(friends.isFinishing());
		assertTrue(game(), game().contains("facebookConnectionFailed("));
	}
}
