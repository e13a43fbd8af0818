/*
 * Runs the login screen and its three routes: Facebook, email sign-in and guest. Each route ends
 * by reporting success or failure to CentralizedSocialHelper. The munerisEnabled flag picks the
 * Facebook path. Without it, the activity drives a Facebook SDK Session itself, loads the current
 * graph user and maps it into a SignupRequest. With it, MunerisFacebookHelper is asked for the
 * profile, and the answer comes back as a map through the delegate callbacks. Both paths hand the
 * request to FbSignupTask, which caches the returned user under "cSocial_user_data", the key the
 * email and guest routes also read on return.
 */
package com.draviren.centralizedsocial.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.R;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.utils.SoundController;
import com.draviren.centralizedsocial.utils.Utils;
import com.draviren.easylib.modules.GameConfig;
import com.draviren.easylib.modules.LocaleManager;
import com.rennovex.muneris.MunerisEventsHelper;
import com.rennovex.muneris.MunerisFacebookDelegate;
import com.rennovex.muneris.MunerisFacebookHelper;
import com.facebook.FacebookAuthorizationException;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphUser;

import java.util.Map;

import muneris.android.facebook.exception.FacebookApiException;

import org.json.JSONObject;

/**
 * Listens for clicks on the three login buttons and receives Muneris Facebook delegate callbacks.
 * It shares retry counters and login flags with CentralizedSocialHelper through that class's
 * static fields.
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class SocialHomeActivity extends CSBaseActivity implements View.OnClickListener, MunerisFacebookDelegate {

    // Built anew on each onFBClick that finds no open session, and passed to openForRead. It
    // decides what happens when the session changes state.
    Session.StatusCallback callback;

    // Facebook session for the non-Muneris path. It stays null when createSession fails, and then
    // sendMyRequest and onFBClick do nothing.
    private Session session;
    // Request code for SigninActivity. It counts only together with RESULT_SIGNIN or
    // RESULT_SIGNUP.
    private final int LOGIN_ACTIVITY = 1001;
    // Request code for GuestLoginActivity. Only result code 500 is treated as a successful guest
    // login.
    private final int GUEST_ACTIVITY = 1002;
    // Prevents a second openForRead while one is pending. It is set just before opening and
    // cleared only when the status callback receives an exception.
    private boolean fbSessionInProgress = false;
    // Shared progress dialog: shown by sendMyRequest, reused by both process methods, and
    // dismissed on their failures or by FbSignupTask.
    private ProgressDialog fbProgressDialog;
    // Keeps repeated back presses from stacking quit dialogs. Only the dialog's Cancel button
    // clears it again.
    private boolean isQuitButtonPressed = false;
    // Read once in the constructor. Decides the Muneris or SDK path in onCreate, onClick and
    // onActivityResult.
    boolean munerisEnabled = false;
    
    // Returns the active session when it is already open. Otherwise it builds a new session with
    // the configured app id and makes that the active one. Any exception during lookup or build
    // yields null, which callers check for.
    private Session createSession() {

        Session session = Session.getActiveSession();
        try {
            if (session == null || !session.getState().isOpened()) {
                session = new Session.Builder(this).setApplicationId(CentralizedSocialHelper.getConfigObject().getFacebookAppId()).build();
                Session.setActiveSession(session);
            }
        } catch (Exception ex) {
            session = null;
        }
        return session;
    }
    
    public SocialHomeActivity() {
        // Runs at construction, before onCreate, so GameConfig must already be set up when the
        // activity is created.
        munerisEnabled = GameConfig.getInstance().getIsMunerisIntegrated();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with onProcessEnded in onDestroy.
        CentralizedSocialHelper.onProcessStarted();
        setContentView(R.layout.activity_social_home);
        SoundController.getInstance().initSounds(this);
        findViewById(R.id.fblogin_button).setOnClickListener(this);
        findViewById(R.id.btnUseEmail).setOnClickListener(this);
        findViewById(R.id.btnAsGuest).setOnClickListener(this);
        if (munerisEnabled == true) {
            // act_date is in whole seconds: for example, 5999 ms / 1000 gives 5 with integer
            // division.
            MunerisEventsHelper.reportEventWithParams("LOGIN_SCREEN", "{\"act_date\":" +( System.currentTimeMillis()/1000)+
                    "}");
        } else {
            Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
            // Preparing the session here lets a later click reuse one that is already open.
            session = createSession();
        }
        RelativeLayout rootLayout = findViewById(R.id.CS_RootCSHome);
        rootLayout.setBackgroundResource(R.drawable.bg_cs);
        // Marks that the login screen is showing.
        CentralizedSocialHelper.isUserLoginScreen = true;
    }
    
    @Override
	protected void onDestroy() {
	    Log.v("JAVA", "onDestroy() called");
	    super.onDestroy();
        // Called after super.onDestroy, so the helper hears about the end only once teardown has
        // begun.
        CentralizedSocialHelper.onProcessEnded();
	}

    // Shows the progress dialog and loads the current user from the graph asynchronously. On
    // success, processFacebookLoginWithGraphAPI takes over the dialog and starts signup. A null
    // user closes the dialog and reports failure. With a null session, nothing is shown or sent.
    private void sendMyRequest() {
        Log.v("####################SocialHomeActivity", ">>> send my reququest");
        if (session != null) {
            fbProgressDialog = getProgressDialog(this, R.string.progress_loadinguser);
            fbProgressDialog.show();
            Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

                @Override
                public void onCompleted(GraphUser user, Response response) {
                    // If the response is successful
                    if (user != null) {
                        Log.v("####################SocialHomeActivity", "user info loaded successfully");
                        processFacebookLoginWithGraphAPI(user);
                        // These flags are set only after the signup task has been queued, while it
                        // may still be running.
                        CentralizedSocialHelper.isFacebookLogin = true;
                        CentralizedSocialHelper.setIsExistingUser(false);
                    } else {
                        fbProgressDialog.dismiss();
                        CentralizedSocialHelper.onLoginFailure("Unable to parse data from facebook.");
                    }
                }
            });
        }
    }

    // With an open session, goes straight to the profile request. Otherwise it installs a status
    // callback and opens the session for read, and the callback later triggers the same request.
    private void onFBClick() {
        if (session != null && session.isOpened()) {
            Log.v("####################SocialHomeActivity", ">>> Success: Session found");
            sendMyRequest();
        } else {

            // On an exception, shows a toast, replaces the session and clears the pending flag so
            // the next click can retry. Authorization failures get a localized message; other
            // errors show their own message or a generic localized text. Without an exception,
            // only an opened state starts the profile request, and other state changes are
            // ignored.
            callback = new Session.StatusCallback() {

                @Override
                public void call(Session session, SessionState state, Exception exception) {
                    if (exception != null) {
                        if (exception instanceof FacebookAuthorizationException) {
                            Toast.makeText(SocialHomeActivity.this,
                                    LocaleManager.getInstance().getValueForKey("UNABLE_TO_AUTHORIZE_MSG"),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (exception.getMessage() != null) {
                                Toast.makeText(SocialHomeActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SocialHomeActivity.this,
                                        LocaleManager.getInstance().getValueForKey("UNKNOWN_ERROR_WHILE_LOGIN"),
                                         Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The parameter named session hides the field, so the field is set through
                        // SocialHomeActivity.this.
                        SocialHomeActivity.this.session = createSession();
                        fbSessionInProgress = false;
                    } else {
                        if (session.isOpened()) {
                            Log.v("####################SocialHomeActivity", ">>> Success:");
                            sendMyRequest();
                        }
                    }
                }
            };
           
            session = createSession();
            // Opens only when a session exists, no open is already pending and the session is not
            // yet open.
            if (session != null && (!fbSessionInProgress) && (!session.isOpened())) {
                fbSessionInProgress = true;
                // Keeps this session as the active one, which is the session onActivityResult
                // forwards results to.
                Session.setActiveSession(session);
                session.openForRead(new Session.OpenRequest(this).setCallback(callback));
            }

        }

    }

    @Override
    public void onClick(View v) {
        // The click sound plays before the dispatch, for every view this listener is attached to.
        SoundController.getInstance().playSound(SoundController.CLICK_EFFECT, 1.0f);
        if (v.getId() == R.id.fblogin_button) {
            if (munerisEnabled == true) {
                // With Muneris, the delegate is set, getMe is requested and the activity finishes
                // at once. The answer arrives later through the delegate methods, after the
                // activity has finished.
                MunerisFacebookHelper.setDelegate(this);
                MunerisFacebookHelper.getMe();
                finish();
            } else {
                onFBClick();
            }

        } else if (v.getId() == R.id.btnUseEmail) {
            // The result is handled in onActivityResult under LOGIN_ACTIVITY.
            startActivityForResult(new Intent(this, SigninActivity.class), LOGIN_ACTIVITY);

        } else if (v.getId() == R.id.btnAsGuest) {
            startActivityForResult(new Intent(this, GuestLoginActivity.class), GUEST_ACTIVITY);
        }

    }
    
    // Reports leaving the screen as a failed LOGIN event of type EXIT DIALOG, then resets the
    // shared counters. For example, a count of 2 with names "(fbLoginFailed),(fbLoginFailed)" is
    // sent as signup_retry_count 2, and afterwards the fields are 0 and "".
    @Override
    public void onBackPressed() {
        String signupUserNames = CentralizedSocialHelper.signupUserNames;
        int signupRetryCount = CentralizedSocialHelper.signupRetryCount;
        String signupStatus = "FAILED";
        MunerisEventsHelper.reportEventWithParams("LOGIN", "{\"act_date\":" + (System.currentTimeMillis()/1000) +
                ",\"signup_status\":\"" + signupStatus + "\",\"signup_retry_count\":" + signupRetryCount +
                ",\"signup_user_names\":\"" + signupUserNames + "\",\"login_type\":\"EXIT DIALOG\"}");
        CentralizedSocialHelper.signupRetryCount = 0;
        CentralizedSocialHelper.signupUserNames = "";
        super.onBackPressed();
    }
    
    // On the SDK path, every result is passed to the active session first, so Facebook's login
    // result reaches it. After that, only the sign-in and guest request codes are acted on.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (munerisEnabled == false) {
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }

        Log.v("SocialHomeActivity", "onActivityResult with requestCode " + requestCode);
                
        // RESULT_SIGNUP marks a new user and RESULT_SIGNIN an existing one, before the cached user
        // is read.
        if (requestCode == LOGIN_ACTIVITY && (resultCode == SigninActivity.RESULT_SIGNIN || resultCode == SigninActivity.RESULT_SIGNUP)) {
            
            if (resultCode == SigninActivity.RESULT_SIGNUP) {
                CentralizedSocialHelper.setIsExistingUser(false);
            } else if (resultCode == SigninActivity.RESULT_SIGNIN) {
                CentralizedSocialHelper.setIsExistingUser(true);
            }
            
            // The child activity is expected to have cached the user under this key. If nothing is
            // found, failure is reported and this screen stays open.
            UserDao user = Utils.readUserData(this, "cSocial_user_data");
            if (user != null) {
                CentralizedSocialHelper.onLoginSuccess(user);
                finish();
            } else {
                CentralizedSocialHelper.onLoginFailure("Unable to cache user data");
            }
        } else if (requestCode == GUEST_ACTIVITY && resultCode == 500) {
            UserDao user = Utils.readUserData(this, "cSocial_user_data");
            if (user != null) {
                CentralizedSocialHelper.setIsExistingUser(false);
                CentralizedSocialHelper.onLoginSuccess(user);
                String signupUserNames = CentralizedSocialHelper.signupUserNames;
                int signupRetryCount = CentralizedSocialHelper.signupRetryCount;
                String signupStatus = "SUCCESS";
                // Builds the GUEST LOGIN event from the cached user's id and name and the shared
                // retry counters.
                MunerisEventsHelper.reportEventWithParams("LOGIN",
                        "{\"act_date\":" + (System.currentTimeMillis() / 1000) + ",\"user_id\":\"" + user.getId() +
                        "\",\"user_name\":\"" + user.getUsername() + "\",\"signup_status\":\"" + signupStatus +
                        "\",\"signup_retry_count\":" + signupRetryCount + ",\"signup_user_names\":\"" + signupUserNames +
                        "\",\"login_type\":\"GUEST\"}");
                finish();
            } else {
                CentralizedSocialHelper.onLoginFailure("Unable to cache user data");
            }
        } else {
            // Any other request or result code, Facebook's included, is only logged here.
            Log.v("SocialHomeActivity", "facebook.authorizeCallback");
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Consumes the back key by showing the quit confirmation. All other keys get the default
    // handling.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitGameConfirmation();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    // Posts the dialog on the UI thread of the activity held in CentralizedSocialHelper.context.
    // That object must be an Activity, or the cast throws ClassCastException.
    private void exitGameConfirmation() {
        if (isQuitButtonPressed == false) {
            isQuitButtonPressed = true;
            ((Activity) CentralizedSocialHelper.context).runOnUiThread(new Runnable() {
                public void run() {
                    // The dialog belongs to this activity, even though it is posted through the
                    // host activity.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SocialHomeActivity.this);
                    // set title
                    alertDialogBuilder.setTitle(LocaleManager.getInstance().getValueForKey("QUIT_GAME_TITLE"));
                    // set dialog message
                    alertDialogBuilder
                            .setMessage(LocaleManager.getInstance().getValueForKey("QUIT_GAME_MESSAGE"))
                            .setCancelable(false)
                            .setPositiveButton(LocaleManager.getInstance().getValueForKey("QUIT_BTN_TEXT"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Quitting finishes both activities and then kills the
                                            // whole process.
                                            SocialHomeActivity.this.finish();
                                            ((Activity) CentralizedSocialHelper.context).finish();
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                        }
                                    })
                            .setNegativeButton(LocaleManager.getInstance().getValueForKey("NETWORK_ACTION_CANCEL"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Cancel dismisses the dialog and lets the next back
                                            // press open it again.
                                            dialog.cancel();
                                            isQuitButtonPressed = false;
                                        }
                                    });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // show it
                    alertDialog.show();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Saves the active session into the state bundle, so the SDK can restore it if the
        // activity is recreated.
        Session session = Session.getActiveSession();
        Session.saveSession(session, state);
    }

    // Turns a graph user into a SignupRequest and a matching UserDao, then starts FbSignupTask
    // with both. A null user, or one with an empty id, ends in onLoginFailure without any network
    // call.
    private void processFacebookLoginWithGraphAPI(GraphUser user) {
        if (user == null) { // error while perfoming login with facebook
            CentralizedSocialHelper.onLoginFailure("Unable to parse data from facebook.");
        } else {
            // When called from sendMyRequest the dialog already exists, so only its message is
            // reset.
            if (fbProgressDialog != null) {
                fbProgressDialog.setMessage(getString(R.string.progress_loadinguser));
            } else {
                fbProgressDialog = getProgressDialog(this, R.string.progress_loadinguser);
            }
            if (Utils.isNullOrEmptyString(user.getId())) {
                fbProgressDialog.dismiss();
                CentralizedSocialHelper.onLoginFailure("Empty userId returned by facebook.");
            } else {
                SignupRequest request = new SignupRequest();
                request.setFacebookId(user.getId());
                if (user.getProperty("email") != null) {
                    request.setEmail(user.getProperty("email").toString());
                }
                request.setLoginType(LoginType.FACEBOOK);

                // Gender is mapped case-insensitively: "Male" becomes "1", "female" becomes "2",
                // and any other value or a missing one becomes "0".
                Object genderObj = user.getProperty("gender");
                if (genderObj != null) {
                    String gender = genderObj.toString();
                    if (gender.equalsIgnoreCase("male")) {
                        request.setGender("1");
                    } else if (gender.equalsIgnoreCase("female")) {
                        request.setGender("2");
                    } else {
                        request.setGender("0");
                    }
                } else {
                    request.setGender("0");
                }
                
                // The same fixed game key is sent with every Facebook signup from this screen.
                request.setBgsGameKey("BGS_LBC");
                
                // building UserDao object
                UserDao userObj = new UserDao();
                // Name fallback order is the full name, then first plus last name, then the
                // username. If all three are null, the name stays null.
                String usrName = "";
                if (user.getName() != null){
                    usrName = user.getName();
                    Log.v("##############NAME", user.getName());
                }
                else if (user.getFirstName() != null){
                    // First and last names are joined with a space, so "Ann" and "Lee" become
                    // "Ann Lee"; a missing last name is left out. The same string is used as the
                    // Facebook name, full name and username.
                    usrName = user.getFirstName() + (user.getLastName() != null ? " " + user.getLastName() : "");
                    Log.v("##############NAME", usrName);
                }else{
                    usrName = user.getUsername();
                    Log.v("##############NAME", "" + user.getUsername());
                }
                
                userObj.setFbName(usrName);
                userObj.setFullName(usrName);
                userObj.setUsername(usrName);                               
                userObj.setFbId(user.getId());
                request.setFacebookName(usrName);
                request.setUsername(usrName);
                Log.v("##############FBID", userObj.getFbId());
                
                // The email is copied only when the graph user has one. Otherwise the UserDao
                // email is left unset.
                if (user.getProperty("email") != null) {
                    userObj.setEmail(user.getProperty("email").toString());
                    Log.v("##############email", ""+userObj.getEmail());
                }
                
                // The task gets the shared dialog and the locally built user. The request is its
                // only execute argument.
                new FbSignupTask(fbProgressDialog, userObj).execute(request);
            }
        }
    }

    // Does the same mapping as the graph version for the map that Muneris delivers. optString
    // returns "" for missing keys, so absent fields become empty strings instead of null.
    private void processFacebookLoginWithJSONObject(JSONObject user) {
        if (user == null) { // error while perfoming login with facebook
            CentralizedSocialHelper.onLoginFailure("Unable to parse data from facebook.");
        } else {
            if (fbProgressDialog != null) {
                fbProgressDialog.setMessage(getString(R.string.progress_loadinguser));
            } else {
                fbProgressDialog = getProgressDialog(this, R.string.progress_loadinguser);
            }
            if (Utils.isNullOrEmptyString(user.optString("id"))) {
                fbProgressDialog.dismiss();
                CentralizedSocialHelper.onLoginFailure("Empty userId returned by facebook.");
            } else {
                SignupRequest request = new SignupRequest();
                request.setFacebookId(user.optString("id"));
                // Provisional values. They are replaced below once the name fallback has chosen
                // the final name.
                request.setFacebookName(user.optString("name"));
                request.setUsername(user.optString("name"));
                request.setEmail(user.optString("email"));
                request.setLoginType(LoginType.FACEBOOK);
                
                // A missing gender arrives as "", which falls through to "0".
                String genderObj = user.optString("gender");
                if (genderObj != null) {
                    String gender = genderObj.toString();
                    if (gender.equalsIgnoreCase("male")) {
                        request.setGender("1");
                    } else if (gender.equalsIgnoreCase("female")) {
                        request.setGender("2");
                    } else {
                        request.setGender("0");
                    }
                } else {
                    request.setGender("0");
                }

                request.setBgsGameKey("BGS_LBC");

                // building UserDao object
                UserDao userObj = new UserDao();
                // Falls back from name to first plus last, then to username. The join is trimmed,
                // so first name "Bo" with no last name gives "Bo ", trimmed to "Bo".
                if (!Utils.isNullOrEmptyString(user.optString("name"))) {
                    userObj.setFbName(user.optString("name"));
                    userObj.setUsername(user.optString("name"));
                    userObj.setFullName(user.optString("name"));
                    Log.v("##############NAME", userObj.getUsername());
                } else {
                    if (!Utils.isNullOrEmptyString(user.optString("first_name"))) {
                        userObj.setFbName((user.optString("first_name") + " " + user.optString("last_name")).trim());
                        userObj.setUsername((user.optString("first_name") + " " + user.optString("last_name")).trim());
                        userObj.setFullName((user.optString("first_name") + " " + user.optString("last_name")).trim());
                        Log.v("##############NAME", userObj.getUsername());
                    } else {
                        userObj.setFbName(user.optString("username"));
                        userObj.setUsername(user.optString("username"));
                        userObj.setFullName(user.optString("username"));
                    }
                }                
                request.setFacebookName(userObj.getFbName());
                request.setUsername(userObj.getUsername());
                // The id is set after the names and is always the value already checked as
                // non-empty above.
                userObj.setFbId(user.optString("id"));
                Log.v("##############FBID", userObj.getFbId());
                
                if(user.optString("email") != null){
                    userObj.setEmail(user.optString("email"));
                    Log.v("##############email", ""+userObj.getEmail());
                }
                
                if(user.optString("gender")!=null)
                    Log.v("############gender",""+user.optString("gender"));
                else
                    Log.v("############gender","isNull");
                
                // Both process methods meet here with the same kind of request and user.
                new FbSignupTask(fbProgressDialog, userObj).execute(request);
            }
        }
    }
    
    // Sends the signup request on a background thread and handles the reply on the UI thread. It
    // closes the dialog, shows an error alert, or caches the user and reports success.
    private class FbSignupTask extends AsyncTask<SignupRequest, Void, LoginResponse> {
        private ProgressDialog pDialog;
        private UserDao user;

        public FbSignupTask(ProgressDialog pDialog, UserDao userObj) {
            this.pDialog = pDialog;
            this.user = userObj;
        }

        @Override
        protected LoginResponse doInBackground(SignupRequest... params) {
            // Only the first request is sent. Any further arguments are ignored.
            return NetworkManager.getInstance().signupFacebookUser(params[0]);
        }

        @Override
        protected void onPostExecute(LoginResponse result) {
            try {
                // pDialog and fbProgressDialog are normally the same dialog, so it may be
                // dismissed twice.
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                if (fbProgressDialog != null) {
                    fbProgressDialog.dismiss();
                }
                // With Muneris this activity has finished by now, so an alert goes on the host.
                Context context = isFinishing() ? CentralizedSocialHelper.context : SocialHomeActivity.this;
                // A null response or header is treated as an unreachable server.
                if (result != null && result.getHeader() != null) {
                    if (!result.getHeader().getStatus()) {
                        int errorMsgId = R.string.msg_request_failed;
                        // Status code 81001 chooses the email-taken message. Every other failure
                        // shows the generic request-failed text.
                        if (result.getHeader().getStatusCode() == 81001) {
                            errorMsgId = R.string.msg_email_already_taken;
                        }

                        getAlertDialog(context, R.string.text_error, errorMsgId, R.string.text_ok).show();
                    } else {

                        // A fresh UserDao is used only if the task was given none.
                        if (user == null) {
                            user = new UserDao();
                        }

                        // Server values are copied over the locally built ones, and the result is
                        // cached under the key the email and guest routes read.
                        user.copyValuesFrom(result.getUser());
                        Utils.writeUserData(context, "cSocial_user_data", user);
                        CentralizedSocialHelper.onLoginSuccess(user);
                        
                        String signupUserNames = CentralizedSocialHelper.signupUserNames;
                        int signupRetryCount = CentralizedSocialHelper.signupRetryCount;
                        String signupStatus = "SUCCESS";
                        // JSONObject.quote escapes the username, so a name containing a double
                        // quote still gives a valid JSON string.
                        MunerisEventsHelper.reportEventWithParams(
                                "LOGIN", "{\"act_date\":" + (System.currentTimeMillis() / 1000) + ",\"user_id\":\"" +
                                user.getId() + "\",\"user_name\":" + JSONObject.quote(user.getUsername()) + ",\"signup_status\":\"" +
                                signupStatus + "\",\"signup_retry_count\":" + signupRetryCount + ",\"signup_user_names\":\"" +
                                signupUserNames + "\",\"login_type\":\"FACEBOOK\"}");
                        // Closes the login screen after a successful Facebook signup.
                        finish();
                    }
                } else {
                    getAlertDialog(context, R.string.text_error, R.string.msg_server_unreachable, R.string.text_ok).show();
                }
            } catch (Exception ex) {
                // Any exception while handling the result, including while building alerts,
                // becomes a login failure that carries the exception text.
                CentralizedSocialHelper.onLoginFailure("Unable to complete signup: " + ex);
            }
        }
    }

    // Dialog responses need no handling on this screen.
    @Override
    public void onFacebookDialogResponse(Bundle bundle, JSONObject error) {
    }

    @Override
    public void onFacebookDialogFail(Exception exception, JSONObject error) {
        // Both a dialog failure and a dialog cancel just let the helper carry on.
        CentralizedSocialHelper.getTimeAndProceed();
    }

    @Override
    public void onFacebookDialogCancel(JSONObject error) {
        CentralizedSocialHelper.getTimeAndProceed();
    }

    // Counts a failed attempt and appends a marker, with a comma only when names already exist. ""
    // becomes "(fbLoginFailed)", and a second failure gives "(fbLoginFailed),(fbLoginFailed)".
    @Override
    public void onFacebookSessionFail(Exception exception) {
        CentralizedSocialHelper.signupRetryCount++;
        String names = CentralizedSocialHelper.signupUserNames.equals("") ?
                ("(fbLoginFailed)") : (",(fbLoginFailed)");
        CentralizedSocialHelper.signupUserNames += names;
        CentralizedSocialHelper.getTimeAndProceed();
    }
    
    @Override
    public void onFacebookApiResponse(Map<String, Object> map, JSONObject error) {
        // The Muneris map is wrapped as JSON and mapped like a graph user. The error argument is
        // not checked here.
        JSONObject resJson = new JSONObject(map);
        processFacebookLoginWithJSONObject(resJson);
        // Set after the signup task has been queued, while the network call may still be running.
        CentralizedSocialHelper.isFacebookLogin = true;
    }

    @Override
    public void onFacebookApiFail(FacebookApiException exception, JSONObject error) {
        // API failures are counted in the same way as session failures.
        CentralizedSocialHelper.signupRetryCount++;
        String names = CentralizedSocialHelper.signupUserNames.equals("") ?
                ("(fbLoginFailed)") : (",(fbLoginFailed)");
        CentralizedSocialHelper.signupUserNames += names;
        CentralizedSocialHelper.getTimeAndProceed();
    }

    @Override
    public void onFacebookLogout() {
    }

    @Override
    public void onFacebookLogin() {
    }
    
    @Override
    public void onFacebookCancelLogin() {
        // A cancelled login is counted as a failed attempt, like the failures above.
        CentralizedSocialHelper.signupRetryCount++;
        String names = CentralizedSocialHelper.signupUserNames.equals("") ?
                ("(fbLoginFailed)") : (",(fbLoginFailed)");
        CentralizedSocialHelper.signupUserNames += names;
        CentralizedSocialHelper.getTimeAndProceed();
    }
}
