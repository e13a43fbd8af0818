/*
 * Tests CentralizedSocialHelper's login paths against a local SocialServer listening on the
 * configured server port. Each test starts a fresh ScareCrow host with no Facebook session and
 * runs AsyncTask work on the calling thread. It then reads what the game was told from game-tag
 * log lines. Stored users must be reported as logged in, a missing user must open
 * SocialHomeActivity, and Amazon logins must sign up or report failure.
 */
package com.draviren.centralizedsocial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draviren.centralizedsocial.activities.LoginByAmazon;
import com.draviren.centralizedsocial.activities.SocialHomeActivity;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.utils.Utils;
import com.draviren.easylib.modules.GameConfig;
import com.facebook.Session;
import com.solnovel.google.lanrotia.ScareCrow;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import socialserver.SocialServer;

@RunWith(RobolectricTestRunner.class)
public class CentralizedSocialHelperTest {
	private static final String URL = GameConfig.getInstance().getServerUrl();
	private SocialServer server;
	private ScareCrow host;

	@Before
	public void setUp() {
		// The configured server URL needs an explicit port, since URI.getPort gives -1 without
		// one.
		server = SocialServer.start(java.net.URI.create(URL).getPort());
		Session.setActiveSession(null);
		host = Robolectric.buildActivity(ScareCrow.class).setup().get();
		// The tasks' server calls run at once; their results wait for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowLog.clear();
	}

	@After
	public void tearDown() {
		// Frees the port for the next test's server.
		server.stop();
	}

	/** The argument of the game's last call of that name, or null. */
	private static String game(String method) {
		// Idles first so results posted by tasks reach the log. For the message
		// loginSucceed({...}) and method loginSucceed, substring(13, length - 1) leaves {...}. A
		// later matching line overwrites an earlier one.
		shadowOf(Looper.getMainLooper()).idle();
		String found = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game"))
			if (item.msg.startsWith(method + "("))
				found = item.msg.substring(method.length() + 1, item.msg.length() - 1);
		return found;
	}

	@Test
	public void processLoginReportsSavedUser() throws Exception {
		CentralizedSocialHelper.saveUser("{\"id\":42,\"username\":\"ann\",\"email\":\"ann@example.com\",\"loginType\":1}");
		CentralizedSocialHelper.processLogin();
		JSONObject user = new JSONObject(game("loginSucceed"));
		// JSONObject.getString turns numbers into text, so these pass whether the report holds 42
		// or "42".
		assertEquals("42", user.getString("id"));
		assertEquals("ann@example.com", user.getString("email"));
		assertEquals("1", user.getString("loginType"));
		assertTrue(CentralizedSocialHelper.getIsExistingUser());
	}

	@Test
	public void processLoginReadsFileWhenPrefsAreEmpty() throws Exception {
		UserDao stored = new UserDao();
		stored.setFbId("fb-7");
		// The user is only in the file named cSocial_user_data; preferences hold none.
		Utils.writeUserData(host, "cSocial_user_data", stored);
		CentralizedSocialHelper.processLogin();
		assertEquals("fb-7", new JSONObject(game("loginSucceed")).getString("fbId"));
	}

	@Test
	public void processLoginWithoutUserShowsLoginScreen() {
		CentralizedSocialHelper.processLogin();
		assertEquals(SocialHomeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertNull(game("loginSucceed"));
	}

	@Test
	public void logoutForgetsTheStoredUser() {
		CentralizedSocialHelper.saveUser("{\"id\":42,\"username\":\"ann\"}");
		CentralizedSocialHelper.logout();
		// After logout getUser gives null, and processLogin opens the login screen again.
		assertNull(CentralizedSocialHelper.getUser());
		CentralizedSocialHelper.processLogin();
		assertEquals(SocialHomeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertNull(game("loginSucceed"));
	}

	@Test
	public void loginbyAmazonSignsGuestUp() throws Exception {
		CentralizedSocialHelper.loginbyAmazon("Ann", "amz-1");
		JSONObject user = new JSONObject(game("loginSucceed"));
		assertEquals("0", user.getString("loginType"));
		assertEquals("1", user.getString("gender"));
		// The reported id must equal the one stored in the user file.
		assertEquals(user.getString("id"), "" + Utils.readUserData(host, "cSocial_user_data").getId());
	}

	@Test
	public void setAmazonIdAtServerSendsStoredUsersId() throws Exception {
		NetworkManager.getInstance().signupUser(new SignupRequest());
		SignupRequest request = new SignupRequest();
		request.setEmail("ann@example.com");
		request.setPassword("pw");
		request.setLoginType(LoginType.EMAIL);
		// Stores the user the server signed up as the current one, so setAmazonIdAtServer has a
		// stored id to send.
		Utils.saveUserDaoToPreferences(host, NetworkManager.getInstance().signupUser(request).getUser());
		CentralizedSocialHelper.setAmazonIdAtServer("amz-7", "Ann A");
		shadowOf(Looper.getMainLooper()).idle();

		// Reads the server's record directly: a raw login POST whose answer must now carry the
		// Amazon id.
		HttpURLConnection login = (HttpURLConnection) new URL(URL + "login").openConnection();
		login.setDoOutput(true);
		login.getOutputStream().write("{\"email\":\"ann@example.com\",\"password\":\"pw\"}".getBytes("UTF-8"));
		String answer = new String(login.getInputStream().readAllBytes(), "UTF-8");
		assertTrue(answer, answer.contains("\"amazonId\":\"amz-7\""));
	}

	@Test
	public void refusedSignupReportsLoginFailed() {
		SignupRequest request = new SignupRequest();
		request.setEmail("ann@example.com");
		// Registers the address first, so the task's signup of the same request is refused and the
		// game gets that error code.
		NetworkManager.getInstance().signupUser(request);
		new LoginByAmazon(host).execute(request);
		assertTrue(game("loginFailed").contains("81001"));
		assertNull(game("loginSucceed"));
	}

	@Test
	public void unreachableServerReportsLoginFailed() {
		// With the server gone, the login must fail and store no user.
		server.stop();
		CentralizedSocialHelper.loginbyAmazon("Ann", "amz-1");
		assertNotNull(game("loginFailed"));
		assertNull(Utils.readUserData(host, "cSocial_user_data"));
	}
}
