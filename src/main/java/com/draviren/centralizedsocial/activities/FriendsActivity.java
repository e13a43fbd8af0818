/*
 * Runs one Facebook action per launch, chosen by a boolean extra in the starting intent: an
 * app-request invite dialog, a query for friends who also use the app, a feed dialog with
 * game-defined text, or a feed dialog built from caller-supplied message, title, footer and
 * picture URL. onCreate sets the mode flags and calls the matching helper. Each helper reuses or
 * builds the active Session and, when it is not open, starts a read-permission login whose
 * SessionStatusCallback reads the same flags to retry the action. Results go back through static
 * CentralizedSocialHelper calls, and the completion handlers call finish().
 */
package com.draviren.centralizedsocial.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.R;
import com.draviren.centralizedsocial.utils.Logger;
import com.draviren.easylib.modules.GameConfig;
import com.draviren.easylib.modules.LocaleManager;
import com.draviren.easylib.modules.UtilHelper;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsActivity extends Activity {
	/**
	 * Last session returned by createSession. Each helper reassigns it first, and the /me callback
	 * compares it with the active session.
	 */
	private Session session;
	/**
	 * Dialog currently on screen; its complete listener sets this back to null before finishing.
	 */
	private WebDialog dialog;
	/**
	 * One callback instance serves all four login paths; it decides what to retry from the mode
	 * flags below.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	/**
	 * Each onCreate branch sets exactly one of isInvite, isInstalledGameFriendList, isInviteFeed
	 * and isMessagePostToWall to true and the others to false. This lets the status callback
	 * repeat the same action once login succeeds.
	 */
	private boolean isInvite=false;
	private boolean isInstalledGameFriendList=false;
	private boolean isInviteFeed=false;
	/**
	 * Guards the FQL request so an activity instance sends it at most once. Nothing resets it.
	 */
	private boolean functionCalled=false;
	private boolean isMessagePostToWall=false;
	protected static JSONArray jsonArray=null;
	/**
	 * Created lazily and shared by getUserID and the FQL request, so both steps use one
	 * non-cancelable spinner.
	 */
	private ProgressDialog progress;
	public static Context context;

	/**
	 * Keeps the given context in a static field shared by all instances. An application context
	 * suits this, since a static reference outlives any activity.
	 */
	public static void init(Context appContext) {
		Logger.d("JAVA", "FriendsActivity init() called");
		context=appContext;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with onProcessEnded in onDestroy.
		CentralizedSocialHelper.onProcessStarted();
		setContentView(R.layout.activity_friends);
		session = createSession();
		String gameNameString=GameConfig.getInstance().getGameName();
		// The starting intent must carry extras. The flags are checked in this order, and the
		// first true one picks the mode; if none is true, no action starts.
		Bundle extras = getIntent().getExtras();

		if(extras.getBoolean("isInvite")) {
			isInstalledGameFriendList=false;
			isInvite=true;
			isInviteFeed=false;
			isMessagePostToWall=false;
			Bundle params = new Bundle();
			// The localized template is formatted with the game name as its only argument.
			String msg=LocaleManager.getInstance().getValueForKey("FB_INVITE_MSG");
			msg=String.format(msg, gameNameString);
			params.putString("message", msg);
			showDialogWithoutNotificationBar("apprequests",params);
		}

		else if(extras.getBoolean("isInstalledGameFriendList")) {
			isInstalledGameFriendList=true;
			isInvite=false;
			isInviteFeed=false;
			isMessagePostToWall=false;
			// Selects name, location, uid and square picture of the user's friends who have
			// is_app_user=1, sorted by name. The query is sent as the q parameter to /fql.
			String fqlQuery = "select name, current_location, uid, pic_square from user where uid in " +
					"(select uid2 from friend where uid1=me()) and is_app_user=1 order by name";
			Bundle params = new Bundle();
			params.putString("q", fqlQuery);
			getInstalledGameFriends(params);
		} 

		else if(extras.getBoolean("isInviteFeed")) {
			isInstalledGameFriendList=false;
			isInvite=false;
			isInviteFeed=true;
			isMessagePostToWall=false;
			Bundle params = new Bundle();
			String description=LocaleManager.getInstance().getValueForKey("TREE_REVIVE_FACEBOOK_POST_FOOTER");
			description=String.format(description, gameNameString);
			params.putString("description", description);
			// Links to the store page; name and caption both use the game name.
			params.putString("link", UtilHelper.getAppStoreHttpLink());
			params.putString("name", GameConfig.getInstance().getGameName());
			params.putString("caption", GameConfig.getInstance().getGameName());
			showDialogForFeed("feed",params);
		}

		else if(extras.getBoolean("isPostMessageToWall")) {
			isInstalledGameFriendList=false;
			isInvite=false;
			isInviteFeed=false;
			isMessagePostToWall=true;
			// Caller-supplied values; a missing extra comes back as null and is stored as null in
			// the params.
			String message=extras.getString("message");
			String title=extras.getString("title");
			String footer=extras.getString("footer");
			String url=extras.getString("url");
			Log.v("JAVA", "***** Going to post "+message+title+footer+url);
			Bundle params = new Bundle();
			params.putString("description", message);
			params.putString("picture", url);
			params.putString("link", UtilHelper.getAppStoreHttpLink());
			params.putString("name", footer);
			params.putString("caption", title);
			showDialogForFeedPost("feed",params);
		}
	}

	/**
	 * Returns the active session when it is open. Otherwise it builds a new, unopened session with
	 * the configured app ID and makes it active, replacing any closed or half-opened one. Any
	 * exception during this yields null, which callers treat like a closed session. The result is
	 * therefore open, new and unopened, or null.
	 */
	private Session createSession() {
		Session session = Session.getActiveSession();
		try {
			if(session == null || !session.getState().isOpened()) {
				session = new Session.Builder(this).setApplicationId(CentralizedSocialHelper.getConfigObject().getFacebookAppId()).build();				
				Session.setActiveSession(session);
			}

		} catch(Exception e) {
			session = null;
		}
		return session;
	}
	/**
	 * First step of the friend list. With an open session it shows the spinner, fetches the
	 * current user through /me, and hands that user to getInstalledGameFriendsWithGraphUser.
	 * Without one it starts a login, and the status callback later calls getInstalledGameFriends
	 * again with a fresh query.
	 */
	public void getUserID(final Bundle params){
		session = createSession();
		if(session !=null && session.isOpened()){
			if(progress==null){
				progress = new ProgressDialog(this);
				progress.setCancelable(false);
				progress.setMessage(LocaleManager.getInstance().getValueForKey("GET_FACEBOOK_FRIENDS"));
				progress.show();
			}
			Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

				@Override
				public void onCompleted(final GraphUser user, Response response) {
					// Drops the reply if the active session changed while the request was in
					// flight.
					if (session == Session.getActiveSession()) {
						if (user != null) {
							getInstalledGameFriendsWithGraphUser(params,user);
						} else {
							if(progress!=null && progress.isShowing()){
								try{
									progress.setCancelable(true);
									progress.dismiss();
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							// Stays empty when there is no response or no error object.
							String errMsg="";
							if(response!=null){
								if(response.getError()!=null)
									errMsg=response.getError().getErrorMessage();
							}
							CentralizedSocialHelper.facebookConnectionFailed(errMsg);
							finish();
						}
					}

				}
			});
		}else{
			/*If session is closed/null, then open a new session*/
			Log.v("FriendsActivity", "No Session Found");
			// Calling createSession again replaces the unopened session from above with a fresh
			// one before opening it. A null result skips the login.
			session = createSession();
			if(session != null && !session.isOpened()) {
				Session.OpenRequest openRequest = new Session.OpenRequest(this);
				openRequest.setCallback(statusCallback);
				session.openForRead(openRequest);						
			}
		}
	}

	/**
	 * Second step: sends the FQL query as a GET to /fql on a RequestAsyncTask, so the callback
	 * runs on the UI thread after the request finishes.
	 */
	private void getInstalledGameFriendsWithGraphUser(final Bundle params,final GraphUser user){
		session = createSession();
		if (session != null && session.isOpened()) {
			if(!functionCalled){
				functionCalled=true;
				Log.v("FriendsActivity", "Session Found");
				if(progress==null){
					progress = new ProgressDialog(this);
					progress.setCancelable(false);
					progress.setMessage(LocaleManager.getInstance().getValueForKey("GET_FACEBOOK_FRIENDS"));
					progress.show();
				}
				Request.Callback callback= new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						if(progress!=null && progress.isShowing()){
							try{
								progress.setCancelable(true);
								progress.dismiss();
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						// Success needs the response, its graph object and the inner JSON. The
						// whole JSON object is passed on as a string, together with a small JSON
						// describing the current user.
						if (response!=null && response.getGraphObject()!=null && response.getGraphObject().getInnerJSONObject()!=null){
							JSONObject fetchedData = response.getGraphObject().getInnerJSONObject();
							String userName;
							// The name falls back from full name to first plus last name, joined
							// without a space, to username. For example, first "Ann" and last
							// "Lee" gives "AnnLee".
							if(user.getName()!=null)
								userName=user.getName();
							else if(user.getFirstName()!=null)
								userName=user.getFirstName()+user.getLastName();
							else
								userName=user.getUsername();
							// Quote the values so names with special characters keep the JSON valid
							String myParam="{\"id\":"+JSONObject.quote(user.getId())+",\"name\":"+JSONObject.quote(userName)+"}";
							// For id 42 and name Ann, myParam is {"id":"42","name":"Ann"}.
							CentralizedSocialHelper.onGetInstallGameFriendsSuccess(fetchedData.toString(),myParam);
						}else{
							Toast.makeText(getApplicationContext(), LocaleManager.getInstance().getValueForKey("GETTING_FRIEND_ERROR"), Toast.LENGTH_SHORT).show();
							CentralizedSocialHelper.facebookConnectionFailed(LocaleManager.getInstance().getValueForKey("GETTING_FRIEND_ERROR"));
						}
						// Runs after both success and failure, so the activity closes once the
						// query returns.
						finish();
					}
				};
				Request request = new Request(
						session, 
						"/fql",                         
						params,                              
						HttpMethod.GET,                                 
						callback);                                    
				RequestAsyncTask task = new RequestAsyncTask(request);
				task.execute();
			}
		}else{
			/*If session is closed/null, then open a new session*/
			Log.v("FriendsActivity", "No Session Found");
			session = createSession();
			if(session != null && !session.isOpened()) {
				Session.OpenRequest openRequest = new Session.OpenRequest(this);
				openRequest.setCallback(statusCallback);
				session.openForRead(openRequest);						
			}
		}
	}

	private void getInstalledGameFriends(Bundle params){
		getUserID(params);
	}
	public FriendsActivity getActivity(){
		return this;
	}

	/**
	 * Shows the feed dialog for a caller-supplied post. Success and user cancel close silently,
	 * and any other error shows a toast. Either way the dialog is cleared and the activity
	 * finishes; no result is reported to CentralizedSocialHelper.
	 */
	private void showDialogForFeedPost(String action,Bundle parameters){
		session = createSession();
		if (session != null && session.isOpened()) {
			Log.v("FriendsActivity", "Session Found");
			// createSession has just returned the active session as open, so the field and
			// getActiveSession() refer to the same session here.
			dialog = (new WebDialog.FeedDialogBuilder(this,Session.getActiveSession(), parameters))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {

						@Override
						public void onComplete(Bundle values, FacebookException error) {
							if(error==null){
							}else if(error instanceof FacebookOperationCanceledException){
							} else{
								Toast.makeText(getApplicationContext(), LocaleManager.getInstance().getValueForKey("CONNECT_TO_SERVER_MSG"), Toast.LENGTH_SHORT).show();
							}
							dialog=null;
							finish();
						}
					}).build();
			// The full-screen flag is set on the built dialog's window before show(), so the
			// dialog covers the status bar.
			Window dialog_window = dialog.getWindow();
			dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.show();

		}else{
			/*If session is closed/null, then open a new session*/
			Log.v("FriendsActivity", "No Session Found");
			session = createSession();
			if(session != null && !session.isOpened()) {
				Session.OpenRequest openRequest = new Session.OpenRequest(this);
				openRequest.setCallback(statusCallback);
				session.openForRead(openRequest);						
			}
		}
	}

	/**
	 * Same flow as showDialogForFeedPost, used for the feed post with game-defined text from
	 * onCreate and the status callback.
	 */
	private void showDialogForFeed(String action,Bundle parameters){
		session = createSession();
		if (session != null && session.isOpened()) {
			Log.v("FriendsActivity", "Session Found");
			dialog = (new WebDialog.FeedDialogBuilder(this,Session.getActiveSession(), parameters))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {

						@Override
						public void onComplete(Bundle values, FacebookException error) {
							if(error==null){
							}else if(error instanceof FacebookOperationCanceledException){
							} else{
								Toast.makeText(getApplicationContext(), LocaleManager.getInstance().getValueForKey("CONNECT_TO_SERVER_MSG"), Toast.LENGTH_SHORT).show();
							}
							dialog=null;
							finish();
						}
					}).build();
			Window dialog_window = dialog.getWindow();
			dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.show();

		}else{
			/*If session is closed/null, then open a new session*/
			Log.v("FriendsActivity", "No Session Found");
			session = createSession();
			if(session != null && !session.isOpened()) {
				Session.OpenRequest openRequest = new Session.OpenRequest(this);
				openRequest.setCallback(statusCallback);
				session.openForRead(openRequest);						
			}
		}
	}

	/**
	 * Shows the app-request invite dialog. Success and user cancel both report
	 * onSocialInviteSuccess with an empty string; any other error only shows a toast before
	 * finishing.
	 */
	private void showDialogWithoutNotificationBar(String action,Bundle parameters){
		session = createSession();
		if (session != null && session.isOpened()) {
			Log.v("FriendsActivity", "Session Found");
			dialog = (new WebDialog.RequestsDialogBuilder(this,Session.getActiveSession(), parameters))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {

						@Override
						public void onComplete(Bundle values, FacebookException error) {
							if(error==null){
								CentralizedSocialHelper.onSocialInviteSuccess("");
							}else if(error instanceof FacebookOperationCanceledException){
								CentralizedSocialHelper.onSocialInviteSuccess("");
							} else{
								Toast.makeText(getApplicationContext(), LocaleManager.getInstance().getValueForKey("CONNECT_TO_SERVER_MSG"), Toast.LENGTH_SHORT).show();
							}

							dialog=null;
							finish();
						}
					}).build();
			Window dialog_window = dialog.getWindow();
			dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.show();

		}else{
			/*If session is closed/null, then open a new session*/
			Log.v("FriendsActivity", "No Session Found");
			session = createSession();
			if(session != null && !session.isOpened()) {
				Session.OpenRequest openRequest = new Session.OpenRequest(this);
				openRequest.setCallback(statusCallback);
				session.openForRead(openRequest);						
			}
		}
	}
	/**
	 * Receives state changes of sessions opened through openForRead. An open session without an
	 * exception marks the user as logged in and repeats the action selected by the mode flags.
	 * States that are not open and carry no exception are ignored.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			String gameNameString=GameConfig.getInstance().getGameName();
			// Respond to session state changes
			if (exception == null) {
				if (session.isOpened()) {
					CentralizedSocialHelper.isFacebookLogin=true;
					if(isInvite){
						Log.v("FriendsActivity", "New Session Opened");
						Bundle params = new Bundle();
						String msg=LocaleManager.getInstance().getValueForKey("FB_INVITE_MSG");
						msg=String.format(msg, gameNameString);
						params.putString("message", msg);
						showDialogWithoutNotificationBar("apprequests",params);
					} else if(isInstalledGameFriendList){
						String fqlQuery = "select name, current_location, uid, pic_square from user where uid in " +
								"(select uid2 from friend where uid1=me()) and is_app_user=1 order by name";
						Bundle params = new Bundle();
						params.putString("q", fqlQuery);
						getInstalledGameFriends(params);
					}  else if(isInviteFeed){
						Log.v("FriendsActivity", "New Session Opened");
						Bundle params = new Bundle();
						String description=LocaleManager.getInstance().getValueForKey("TREE_REVIVE_FACEBOOK_POST_FOOTER");
						description=String.format(description, gameNameString);
						params.putString("description", description);
						params.putString("link", UtilHelper.getAppStoreHttpLink());
						params.putString("name", GameConfig.getInstance().getGameName());
						params.putString("caption", GameConfig.getInstance().getGameName());
						showDialogForFeed("feed",params);
					}   else if(isMessagePostToWall){
						// The post-to-wall values are read again from the intent, since the params
						// built in onCreate were not kept.
						Bundle extras = getIntent().getExtras();
						isInstalledGameFriendList=false;
						isInvite=false;
						isInviteFeed=false;
						isMessagePostToWall=true;
						String message=extras.getString("message");
						String title=extras.getString("title");
						String footer=extras.getString("footer");
						String url=extras.getString("url");
						Log.v("JAVA", "***** Going to post "+message+title+footer+url);
						Bundle params = new Bundle();
						params.putString("description", message);
						params.putString("picture", url);
						params.putString("link", UtilHelper.getAppStoreHttpLink());
						params.putString("name", footer);
						params.putString("caption", title);
						showDialogForFeedPost("feed",params);
					}
				}
			}else{
				// An authorization failure and any other error each show a toast and report
				// failure. A user cancel closes without either.
				if (exception instanceof FacebookAuthorizationException) {
					Toast.makeText(FriendsActivity.this, LocaleManager.getInstance().getValueForKey("UNABLE_TO_AUTHORIZE_MSG"), Toast.LENGTH_SHORT).show();
					CentralizedSocialHelper.facebookConnectionFailed(LocaleManager.getInstance().getValueForKey("UNABLE_TO_AUTHORIZE_MSG"));
				}else if(!(exception instanceof FacebookOperationCanceledException)){
					Toast.makeText(FriendsActivity.this, LocaleManager.getInstance().getValueForKey("UNKNOWN_ERROR"), Toast.LENGTH_SHORT).show();
					CentralizedSocialHelper.facebookConnectionFailed(LocaleManager.getInstance().getValueForKey("UNKNOWN_ERROR"));
				}
				// The failed session is not open, so this installs a fresh unopened active session
				// for the next launch before closing.
				createSession();
				finish();
			}
		}
	}
	/**
	 * Shows a non-cancelable alert using the Facebook SDK's internet-permission title, message and
	 * OK button strings.
	 */
	protected void showError(String errorMessage, boolean b) {

		AlertDialog.Builder alertDialog = getAlertDialog(
				this,
				R.string.com_facebook_internet_permission_error_title,
				R.string.com_facebook_internet_permission_error_message,
				R.string.com_facebook_dialogloginactivity_ok_button);
		alertDialog.show();
		return;
	}
	/**
	 * Resolves the three string resources, using an empty label when the button ID is 0. The
	 * positive button has a null listener, so pressing it only dismisses the dialog. It returns
	 * the builder unshown and non-cancelable.
	 */
	protected AlertDialog.Builder getAlertDialog(
			Context context,
			int titleResourceId,
			int messageResourceId,
			int dialogButtonResourceId) {

		Resources resources = context.getResources();
		String title = resources.getString(titleResourceId);
		String message = resources.getString(messageResourceId);
		String buttonText = (dialogButtonResourceId != 0) 
				? resources.getString(dialogButtonResourceId) 
						: "";

				AlertDialog.Builder dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(buttonText, null);
				dialog.setCancelable(false);
				return dialog;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances onProcessStarted from onCreate.
		CentralizedSocialHelper.onProcessEnded();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the login activity's result to the active session, which lets openForRead
		// complete and triggers SessionStatusCallback.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
}
