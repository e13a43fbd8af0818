/*
 * Static bridge between a native game layer and the Java social login flow. init stores the
 * context, config and preferences name that later calls read, so it must run first. The Activity
 * lifecycle calls onCreate, onStart, onStop and onSaveInstanceState keep one active Facebook SDK
 * session, and a shared status callback mirrors its open state into isFacebookLogin. processLogin
 * and getUser look for a saved user in shared preferences, then in a file, and either report it or
 * open the login screen. Results travel back through the on... wrappers into native methods.
 */
package com.draviren.centralizedsocial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.draviren.centralizedsocial.activities.FacebookSignupActivity;
import com.draviren.centralizedsocial.activities.FriendsActivity;
import com.draviren.centralizedsocial.activities.LoginByAmazon;
import com.draviren.centralizedsocial.activities.SetAmazonIdTask;
import com.draviren.centralizedsocial.activities.SocialHomeActivity;
import com.draviren.centralizedsocial.dao.Gender;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.request.AmazonIdRequest;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.utils.ConfigInterface;
import com.draviren.centralizedsocial.utils.Logger;
import com.draviren.centralizedsocial.utils.Utils;
import com.draviren.easylib.modules.GameConfig;
import com.rennovex.muneris.MunerisFacebookHelper;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public class CentralizedSocialHelper
{
	/**
	 * Set only by init and passed to FriendsActivity, so that activity reads the same preferences
	 * store.
	 */
	public static String SHARED_PREFS_NAME;
	
	/**
	 * Mirrors whether the active Facebook session is open; updateFacebookFlag rewrites it on each
	 * session status change and logoutFacebook clears it.
	 */
	public static boolean isFacebookLogin = false;
	public static boolean isArabicApp = true;
	public static String signupUserNames = "";
	public static int signupRetryCount = 0;
	/**
	 * Every intent and storage call uses this; onCreate casts it to Activity when it opens a
	 * cached session.
	 */
	public static Context context;
	public static boolean isUserLoginScreen = false;
	public static boolean isExistingUser = false;
	
	private static ConfigInterface configObject;
	/**
	 * A single shared instance, so onStop removes the same callback that onStart added.
	 */
	private static Session.StatusCallback statusCallback = new SessionStatusCallback();
	
	private static class SessionStatusCallback implements Session.StatusCallback
	{
		@Override
		public void call(Session session, SessionState state, Exception exception)
		{
			updateFacebookFlag();
		}
	}
	
	/**
	 * Must run before the other methods, since they read context, and onCreate reads the Facebook
	 * app id from configObject.
	 */
	public static void init(Context context, ConfigInterface configObject, String sharedPrefsName)
	{
		Logger.d("JAVA", "CentralizedSocialHelper init() called");
		
		SHARED_PREFS_NAME = sharedPrefsName;
		
		CentralizedSocialHelper.context = context;
		CentralizedSocialHelper.configObject = configObject;
	}

	public static void setIsArabicApp(boolean pIsArabicApp)
	{
		isArabicApp = pIsArabicApp;
	}
	
	public static boolean getIsFacebookLoggedIn()
	{
		return isFacebookLogin;
	}
	
	public static void setIsExistingUser(boolean _isExistingUser)
	{
		Log.i("JAVA TAG", "SETTING IS EXISTING USER: " + _isExistingUser);
		isExistingUser = _isExistingUser;
	}
	
	public static boolean getIsExistingUser()
	{
		Log.i("JAVA TAG", "Getting IS EXISTINGw USER: " + isExistingUser);
		return isExistingUser;
	}
	
	public static void onCreate(Bundle savedInstanceState)
	{
		// A session is built only when none is active; an existing one is kept. A session saved in
		// the bundle is restored first, otherwise a fresh one is built from the configured app id.
		Session session = Session.getActiveSession();

		if (session == null)
		{
			if (savedInstanceState != null)
			{
				session = Session.restoreSession(CentralizedSocialHelper.context, null, statusCallback, savedInstanceState);
			}
			
			if (session == null)
			{
				session = new Session.Builder(CentralizedSocialHelper.context).setApplicationId(getConfigObject().getFacebookAppId()).build();
			}
			
			Session.setActiveSession(session);
			
			// A cached token lets the session open for read without showing login UI; the status
			// callback then updates the flag.
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED))
			{
				session.openForRead(new Session.OpenRequest((Activity) CentralizedSocialHelper.context).setCallback(statusCallback));
			}
		}
		
		// Runs even while the session is still opening, so the flag may start false and is
		// corrected by the callback once it opens.
		updateFacebookFlag();
	}

	public static void onStart()
	{
		// Relies on an active session, which onCreate sets.
		Session.getActiveSession().addCallback(statusCallback);
	}

	public static void onStop()
	{
		Session.getActiveSession().removeCallback(statusCallback);
	}

	public static void onSaveInstanceState(Bundle outState)
	{
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}
	
	private static void updateFacebookFlag()
	{
		Session session = Session.getActiveSession();
		if (session.isOpened())
		{
			isFacebookLogin = true;
		}
		else
		{
			isFacebookLogin = false;
		}
	}
	
	public static void showFriendsList() 
	{
		// FriendsActivity picks its mode from the boolean extra; the next two methods differ only
		// in that key.
		Intent intent = new Intent(CentralizedSocialHelper.context, FriendsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("isInvite", true);
		intent.putExtra("sharedPref", SHARED_PREFS_NAME);
		CentralizedSocialHelper.context.startActivity(intent);
	}
	
	public static void inviteViaFbFeed() 
	{
		Intent intent = new Intent(CentralizedSocialHelper.context, FriendsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("isInviteFeed", true);
		intent.putExtra("sharedPref", SHARED_PREFS_NAME);
		CentralizedSocialHelper.context.startActivity(intent);
	}
	
	public static void getInstalledGameFriendsList() 
	{
		Intent intent = new Intent(CentralizedSocialHelper.context, FriendsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("isInstalledGameFriendList", true);
		intent.putExtra("sharedPref", SHARED_PREFS_NAME);
		CentralizedSocialHelper.context.startActivity(intent);
	}

	public static void postMsgToFacebookWall(String messageToPost, String title, String footer, String url)
	{
		Logger.d("JAVA", "CentralizedSocialHelper postMsgToFacebookWall() called");
		
		// The wall post mode takes its text fields from these extras.
		Intent intent = new Intent(CentralizedSocialHelper.context, FriendsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("isPostMessageToWall", true);
		intent.putExtra("message", messageToPost);
		intent.putExtra("title", title);
		intent.putExtra("footer", footer);
		intent.putExtra("url", url);
		CentralizedSocialHelper.context.startActivity(intent);
	}

	public static void processLogin()
	{
		Logger.d("JAVA", "CentralizedSocialHelper processLogin() called");
		
		// A stored user counts only if it has a nonzero id or a non-empty Facebook id; preferences
		// are checked before the file.
		UserDao userPrefs = Utils.getUserDaoFromPreferences(CentralizedSocialHelper.context);

		if (userPrefs != null && (userPrefs.getId() != 0 || !Utils.isNullOrEmptyString(userPrefs.getFbId())))
		{
			// Copies the preferences user into the file so both stores hold the same record.
			Utils.writeUserData(CentralizedSocialHelper.context, "cSocial_user_data", userPrefs);
			
			Logger.i("JAVA", "User found in Prefs. Return back.");
			setIsExistingUser(true);
			onLoginSuccess(userPrefs);
		}
		else
		{
			UserDao user = Utils.readUserData(CentralizedSocialHelper.context, "cSocial_user_data");
			
			if (user != null && (user.getId() != 0 || !Utils.isNullOrEmptyString(user.getFbId())))
			{
				Logger.i("JAVA", "User found. Return back.");
				setIsExistingUser(true);
				// onLoginSuccess also saves this user to preferences, so the next lookup finds it
				// in the first store.
				onLoginSuccess(user);
			}
			else
			{
				Logger.d("JAVA", "User not found. Showing login screen");
				
				// With no stored user in either place, the login screen opens instead of a result
				// being reported.
				getTimeAndProceed();
			}
		}
		
		Logger.d("JAVA", "CentralizedSocialHelper processLogin() end");
	}
	
	/**
	 * Shows the login screen. isUserLoginScreen is set on a separate thread, so the flag may still
	 * read false right after this returns.
	 */
	public static void getTimeAndProceed() 
	{
		new Thread(new Runnable()
		{
			public void run() 
			{
				isUserLoginScreen = true;
			}
		}).start();
		context.startActivity(new Intent(context, SocialHomeActivity.class));
	}
	
	static void processFBLogin()
	{
		new Thread(new Runnable()
		{
			public void run() 
			{
				// The started activity runs the Facebook sign-in and reports back through
				// onLoginSuccess or onLoginFailure.
				context.startActivity(new Intent(context, FacebookSignupActivity.class));
			}
		}).start();
	}

	public static void logout()
	{
		Logger.d("JAVA", "CentralizedSocialHelper logout() called");

		// Both stores are cleared, so the next processLogin() finds no user.
		Utils.deleteFile(CentralizedSocialHelper.context, "cSocial_user_data");
		Utils.deleteUserDaoFromPreferences(CentralizedSocialHelper.context);
	}

	public static void loginFacebook() 
	{
		Logger.d("JAVA", "CentralizedSocialHelper loginFacebook() called");

		processFBLogin();

		Logger.d("JAVA", "CentralizedSocialHelper loginFacebook() end");
	}

	public static void logoutFacebook() 
	{
		Logger.d("JAVA", "CentralizedSocialHelper logoutFacebook() called");
		
		Session session = Session.getActiveSession();
		
		if (!session.isClosed())
		{
			// Clears the cached token as well, so onCreate will not find a CREATED_TOKEN_LOADED
			// session to reopen.
			session.closeAndClearTokenInformation();
		}
		
		// Set at once rather than waiting for the status callback.
		isFacebookLogin = false;
	}
	
	public static void saveUser(String userInfo)
	{
		// Parses the JSON text into key/value pairs, fills a new UserDao from them and writes it
		// to both stores, where processLogin and getUser look for it.
		HashMap<String, String> userHashMap = Utils.getUserHashMapFromJson(userInfo);
		
		UserDao user = new UserDao();
		user.copyValuesFromHashMap(userHashMap);
		
		Utils.saveUserDaoToPreferences(context, user);
		Utils.writeUserData(context, "cSocial_user_data", user);
	}
	
	/**
	 * Implemented in the native library; the on... wrappers below pass results back to the game
	 * through these.
	 */
	public static native void loginSucceed(String userInfo);

	public static native void loginFailed(String message);
	
	public static native void processStarted();
	
	public static native void processEnded();
	
	public static native void socialInviteSuccess(String message);
	
	public static native void getInstallGameFriendsSuccess(String usersData, String meData);
	
	public static native void facebookConnectionFailed(String message);
	
	public static ConfigInterface getConfigObject()
	{
		return configObject;
	}
	
	public static void onLoginSuccess(UserDao user)
	{
		Logger.d("Java", "onLoginSuccess() called.");

		if (user != null)
		{
			// Saving first means a later processLogin finds this user in preferences.
			Utils.saveUserDaoToPreferences(context, user);
			
			// The user's hash map becomes a JSON object whose text is handed to the native side.
			JSONObject userObj = new JSONObject(user.toHashMapData());
			loginSucceed(userObj.toString());
		}
		
		// When GameConfig reports Muneris integration, its Facebook helper's delegate is dropped
		// after login.
		if(GameConfig.getInstance().getIsMunerisIntegrated()) {
			MunerisFacebookHelper.nullifyDelegate();
		}
		// Cleared whether or not a user was given, ending the login screen state that
		// getTimeAndProceed sets.
		isUserLoginScreen = false;
	}
	
	public static boolean getIsUserLoginScreen()
	{
		return isUserLoginScreen;
	}
	
	public static void onGetInstallGameFriendsSuccess(String usersData, String meData)
	{
		Logger.d("Java", "onGetInstallGameFriendsSuccess() called."+meData);
		CentralizedSocialHelper.getInstallGameFriendsSuccess(usersData, meData);
	}
	
	public static void onLoginFailure(String message)
	{
		Logger.d("Java", "onLoginFailure() called.   " + message);

		CentralizedSocialHelper.loginFailed(message);
	}
	
	public static void onInviteSuccess(UserDao user)
	{
		Logger.d("Java", "onLoginSuccess() called.");

		if (user != null)
		{
			// An invite is reported through the login callback with the user's string form rather
			// than JSON.
			CentralizedSocialHelper.loginSucceed(user.toStringData());
		}
	}

	public static void onProcessStarted()
	{
		Logger.d("Java", "onProcessStarted() called.");

		// UnsatisfiedLinkError is caught, so this notification does nothing when the native method
		// is not linked; onLoginSuccess and onLoginFailure do not catch it.
		try
		{
			CentralizedSocialHelper.processStarted();
		}
		catch (UnsatisfiedLinkError e)
		{

		}
	}

	public static void onProcessEnded()
	{
		Logger.d("Java", "onProcessEnded() called.");

		try
		{
			CentralizedSocialHelper.processEnded();
		}
		catch (UnsatisfiedLinkError e)
		{

		}
	}

	public static void onSocialInviteSuccess(String message)
	{
		Logger.d("Java", "onSocialInviteSuccess() called.  " + message);

		try
		{		
			CentralizedSocialHelper.socialInviteSuccess(message);
		}
		catch (UnsatisfiedLinkError e)
		{

		}
	}

	public static UserDao getUser(){
		
		// Same lookup as processLogin without reporting or opening screens; returns null when
		// neither store holds a user with an id or a Facebook id.
		UserDao userPrefs = Utils.getUserDaoFromPreferences(CentralizedSocialHelper.context);
		if (userPrefs != null && (userPrefs.getId() != 0 || !Utils.isNullOrEmptyString(userPrefs.getFbId())))
		{
			Utils.writeUserData(CentralizedSocialHelper.context, "cSocial_user_data", userPrefs);
		}
		else
		{
			UserDao user = Utils.readUserData(CentralizedSocialHelper.context, "cSocial_user_data");
			if (user != null && (user.getId() != 0 || !Utils.isNullOrEmptyString(user.getFbId())))
			{
				userPrefs = user;
			}
			else
			{
				userPrefs = null;
			}
		}
		return userPrefs;
	}
	
	public static void loginbyAmazon(String alias, String amazonId){
				getUser();
				Random r = new Random();
				// The guest name is a random number from 1000 (nextInt returns 0) to 10000998
				// (nextInt returns 9999998).
				int n = r.nextInt(9999999) + 1000;
				String username = String.valueOf(n);
				
				// The request always goes out as a male guest, with the gender sent as its numeric
				// value in text.
				Gender gender = Gender.MALE;
				SignupRequest request = new SignupRequest();
				
				request.setUsername(username);
				request.setLoginType(LoginType.GUEST);
				request.setBgsGameKey("BGS_LBC");
				request.setGender(gender.getNumericValue()+"");
				// LoginByAmazon runs the signup request asynchronously with the helper's context.
				new LoginByAmazon(CentralizedSocialHelper.context).execute(request);
	}
	
	public static void setAmazonIdAtServer(String amazonId, String amazonName){
		UserDao user = getUser();
		// Nothing is sent when no stored user exists.
		if(null!=user){
			AmazonIdRequest request = new AmazonIdRequest();
			
			request.setUsername(user.getUsername());
			request.setEmail(user.getEmail());
			
			// 0 = guest, 1 = email, 2 = facebook
			switch(user.getLoginType()){
			// A login type other than 0, 1 or 2 leaves the request's login type unset.
			case 0:
				request.setLoginType(LoginType.GUEST);
				break;
			case 1:
				request.setLoginType(LoginType.EMAIL);
				break;
			case 2:
				request.setLoginType(LoginType.FACEBOOK);
				break;
			}
			
			request.setBgsGameKey("BGS_LBC");
			request.setGender(user.getGender());
			request.setAmazonId(amazonId);
			request.setAmazonName(amazonName);
			// The numeric user id is sent as text.
			request.setUserId(String.valueOf(user.getId()));
			new SetAmazonIdTask(context).execute(request);
		}
		
	}
}
