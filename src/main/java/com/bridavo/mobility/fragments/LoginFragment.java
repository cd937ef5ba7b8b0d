/*
 * Runs the login screen, which offers three sign-in routes that all end in the same server reply
 * handlers. The username and password route posts a JSON body to the account login endpoint. The
 * Facebook route opens a Facebook session, reads the user id through a /me request and sends the
 * id and token to the server. The Twitter route gets an OAuth request token off the main thread,
 * runs a sign-in activity, then trades the returned verifier for an access token on a worker
 * thread before calling the server. onAPIResponse and onErrorResponse branch on the request method
 * name, record login flags and the member id in SharedDataUtils, and move on to trip planning.
 */
package com.bridavo.mobility.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.vellania.powerlibrary.businessobjects.ResultVO;
import com.vellania.powerlibrary.server.IQServerCallback;
import com.vellania.powerlibrary.utils.AppUtils;
import com.bridavo.mobility.R;
import com.bridavo.mobility.TwitterSignInActivity;
import com.bridavo.mobility.dialogs.IQAlertDialog;
import com.bridavo.mobility.server.ConnectionDetector;
import com.bridavo.mobility.server.N3JSONEngine;
import com.bridavo.mobility.utils.ConstantUtils;
import com.bridavo.mobility.utils.SharedDataUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class LoginFragment extends MyN3BaseFragment implements IQServerCallback{

	/**
	 * Static Twitter client created by loginToTwitter and used by getNsaveTwitterAuth;
	 * MenuFragment and the unregistered-user branch of onAPIResponse reach it to clear its access
	 * token.
	 */
	public static Twitter twitter;
	/**
	 * Request token from the first OAuth step; it must be set before onActivityResult starts
	 * getNsaveTwitterAuth, which exchanges it with the verifier.
	 */
	private static RequestToken requestToken;
	EditText usrnameEt, pwdEt;
	Button loginBtn;
	ProgressDialog progressDialog;
	TextView registerBtn,forgotPwdTv;
	Button tweetrLoginBtn, fbLoginBtn, loginMainBtn;
	
	private static SharedPreferences mSharedPreferences;
	/**
	 * Registered in onStart and removed in onStop, so Facebook session changes reach updateView
	 * only while the fragment is started.
	 */
	private Session.StatusCallback statusCallback;

	private ConnectionDetector cd;
	/**
	 * verifier comes from the sign-in activity result; token, secret and twUserId are filled by
	 * getNsaveTwitterAuth and read by onAPIResponse when the Twitter login reply arrives.
	 */
	String verifier, token, secret;
	long twUserId;
	
	IQAlertDialog exitDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		super.createViewIfNecessary(R.layout.login_view, inflater);
		hideBottomBar( true, 0);
		hideTopBarMenuNBackBtn(false, false);
		setTitleBarText(getResources().getString(R.string.login));
		
		// Only loginUser shows this non-cancelable dialog; both server callbacks hide it,
		// whichever login route sent the request.
		progressDialog =new ProgressDialog(getActivity());
		progressDialog.setMessage("Logging in...");
		progressDialog.setCancelable(false);

		
		loginBtn = (Button) mView.findViewById(R.id.login_btn);
		
		registerBtn = (TextView) mView.findViewById(R.id.register_btn);

		loginMainBtn =(Button) mView.findViewById(R.id.login_main_btn);
		fbLoginBtn =(Button) mView.findViewById(R.id.fb_login_btn);
		tweetrLoginBtn = (Button) mView.findViewById(R.id.twetr_login_btn);
		
		forgotPwdTv = (TextView) mView.findViewById(R.id.forgot_pwd_txtview);
		forgotPwdTv.setOnClickListener(this);
		usrnameEt = (EditText) mView.findViewById(R.id.usrname_et);
		pwdEt =	(EditText) mView.findViewById(R.id.pwd_et);
		printHashKey();
		
		loginMainBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		fbLoginBtn.setOnClickListener(this);
		tweetrLoginBtn.setOnClickListener(this);
		statusCallback = new Session.StatusCallback() {

			@Override
			public void call(Session session, SessionState state,
					Exception exception) {
				updateView();

			}
		};
		
		// Reuses the active Facebook session; otherwise it restores one from saved state or
		// creates a new one, and if a cached token was loaded it opens it for read, so a returning
		// user is signed in without pressing the button.
		Session session = Session.getActiveSession();
		if(session == null){
			if(savedInstanceState != null){
				session = Session.restoreSession(getActivity(), null, statusCallback, savedInstanceState);
			}
			if( session == null){
				session = new Session(getActivity());
			}
			Session.setActiveSession(session);
			if(session.getState().equals(SessionState.CREATED_TOKEN_LOADED)){
				session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
			}
		}
		
		// Called last, after every view in mView has been looked up and wired.
		super.onCreateView(inflater, container, savedInstanceState);
		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A hidden dialog keeps its window; each new view makes its own dialog.
		progressDialog.dismiss();
	}

	
	/**
	 * For each signing certificate of the package, logs the Base64 form of its SHA digest, the
	 * shape used as a Facebook key hash; a failed lookup logs nothing.
	 */
	public void printHashKey() {
		try {
	        PackageInfo info = getActivity().getPackageManager().getPackageInfo(
	                "com.bridavo.mobility", 
	                PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            Log.d("FB HASH KEY:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
	        }
	    } catch (PackageManager.NameNotFoundException e) {

	    } catch (NoSuchAlgorithmException e) {

	    }
	}
	@Override
	public boolean onBackPressed() {
		// Back finishes the hosting activity instead of leaving the login screen for an earlier
		// one.
		getActivity().finish();
		return super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:
		{
			RegisterFormFragment registerFragment = new RegisterFormFragment();
			pushView(registerFragment, R.array.slide_horizontal_animation_set, true);
		}
			break;
			
		case R.id.fb_login_btn:
			onFBClickLogin();
			break;
		case R.id.twetr_login_btn:
			// Fetching the request token needs the network, so loginToTwitter runs inside
			// NetTask's background step rather than in this click handler.
			new NetTask().execute();
			break;
		case R.id.forgot_pwd_txtview:
		{
			ForgotPasswordFragment forgotFrg = new ForgotPasswordFragment();
			pushView(forgotFrg, R.array.slide_horizontal_animation_set, false);
		}
			break;
		case R.id.login_main_btn:
			// Both fields must be non-empty; otherwise only a toast appears and no request is
			// sent.
			if ((usrnameEt.getText().length()>0)
					&&(pwdEt.getText().length()>0)) {
				loginUser();
				AppUtils.showSoftKeyboard(false, pwdEt, getActivity());
			} else {
				showToast("Please enter your credentials.");
			}
			break;
		default:
			break;
		}
		
	}
/**
 * Posts UserName, Password and RememberMe as JSON to api/Account/Login. The reply comes back
 * through onAPIResponse with that exact method name, which is what the handlers compare against.
 */
private void loginUser(){
	JSONObject body = new JSONObject();
	try {
		body.put("UserName", usrnameEt.getText().toString());
		body.put("Password", pwdEt.getText().toString());
		body.put("RememberMe", "true");
	} catch (JSONException e) {
		e.printStackTrace();
	}

	N3JSONEngine jsonEngine = new N3JSONEngine(getActivity(),
			LoginFragment.this, "api/Account/Login", "parseAddUserDetails",
			null, null, true, 1,
			"application/json", "", body, null);
	// Only this call is marked as a POST; the Facebook and Twitter calls carry their values in the
	// query string instead.
	jsonEngine.setPost(true);
	jsonEngine.startFetch();
	progressDialog.show();
}

	private void updateView() {
		// The isFBLoggedIn flag is set in onAPIResponse only after the server accepts the Facebook
		// login, so session callbacks that arrive before then do nothing.
		if (SharedDataUtils.getInstance().isFBLoggedIn()) {
			PlanMyTripFragment planMyTrip = new PlanMyTripFragment();
			pushView(planMyTrip,R.array.slide_horizontal_animation_set, false);
		}
	}

	private void onFBClickLogin() {
		
		Session session = Session.getActiveSession();
		// A session that is neither opened nor closed (just created or holding a loaded token) is
		// opened for read. Otherwise a new active session is opened with the login UI allowed, and
		// any token already present is stored and used to fetch the Facebook id.
		if(!session.isOpened() && !session.isClosed()){
			session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
		}else{
			Session.openActiveSession(getActivity(), this, true, statusCallback);
			String fbAccToken = Session.getActiveSession().getAccessToken();
			if (fbAccToken != null) {
				
				SharedDataUtils.getInstance().setSharedData("fb_access_token", fbAccToken);
				getUserFbid();
			} 
		}
		
	}
	@Override
	public void onStart(){
		super.onStart();
		// Paired with onStop so the callback is registered at most once per start.
		Session.getActiveSession().addCallback(statusCallback);
	}
	@Override
	public void onStop(){
		super.onStop();
		Session.getActiveSession().removeCallback(statusCallback);
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		// Saves the session so onCreateView can restore it with Session.restoreSession.
		Session.saveSession(session, outState);
	}

	private void loginToTwitter() {
		// Onclick to twitter button
		if (!SharedDataUtils
				.getInstance().isTwitterLoggedInAlready()) {
			try {

				ConfigurationBuilder builder = new ConfigurationBuilder();
				builder.setDebugEnabled(false);
				builder.setOAuthConsumerKey(ConstantUtils.TWITTER_CONSUMER_KEY);
				builder.setOAuthConsumerSecret(ConstantUtils.TWITTER_CONSUMER_SECRET);
				Configuration configuration = builder.build();

				TwitterFactory factory = new TwitterFactory(configuration);
				twitter = factory.getInstance();
			    requestToken = twitter
						.getOAuthRequestToken("oauth://n3tclogin");
				String authUrl = requestToken.getAuthenticationURL();
				
				Intent twitterSignInIntent = new Intent(getActivity().getApplicationContext(),
						TwitterSignInActivity.class);
				twitterSignInIntent.putExtra("urlToOAuth",authUrl);
				// The result arrives in onActivityResult under TWITTER_SIGN_IN_CODE, carrying the
				// verifier extra.
				startActivityForResult(twitterSignInIntent, ConstantUtils.TWITTER_SIGN_IN_CODE);
			
			} catch (TwitterException e) {
				e.printStackTrace();
				showLoginError();
			}
		} else {
			if (SharedDataUtils
					.getInstance().isTwitterLoggedInAlready()) {
				// Already signed in to Twitter, so the OAuth flow is skipped and trip planning
				// opens directly.
				PlanMyTripFragment planMyTrip = new PlanMyTripFragment();
				pushView(planMyTrip,R.array.slide_horizontal_animation_set, false);
			}
			Log.d("TWITTER","ALREADY LOGGED INTO TWITTER");
		}
	}
	private void getUserFbid() {
		// make request to the /me API
		final Session session = Session.getActiveSession();
		Request request = Request.newMeRequest(session,new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user,Response response) {
						// Ignores a reply whose session has since been replaced as the active one.
						if(session == Session.getActiveSession()){
							if(user != null){
								String userId = user.getId();
								
								SharedDataUtils.getInstance().setSharedData("FacebookId", userId);
								
								callFBpostAuthCall(userId, Session.getActiveSession().getAccessToken());
							}
						}
						// An error shows the toast whether or not a user was returned.
						if (response.getError() != null) {
							showLoginError();
						}
						
					}

				});		
		request.executeAsync();
	}
	/**
	 * Sends the id and token as query parameters. Because the method name then includes those
	 * values, the handlers match it with contains on the "api/Account/FacebookLogin?" prefix.
	 */
	private void callFBpostAuthCall(String userId, String accessToken){

		N3JSONEngine fbCall = new N3JSONEngine(
				getActivity(),
				LoginFragment.this,
				"api/Account/FacebookLogin?FacebookUserId="+userId+"&FacebookAccessToken="+accessToken,
				"parseAddUserDetails", null, null, false,
				0, "application/json", "", null, null);
		fbCall.startFetch();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is first handed to the Facebook session so it can finish its
		// login. The Twitter result code is checked afterwards.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode,
				resultCode, data);
		String fbAccToken = Session.getActiveSession().getAccessToken();
		// The id is fetched only for a non-empty token and only while the Facebook flag is unset,
		// so a repeated result does not send a second server login.
		if (fbAccToken != null && fbAccToken.length()>0 && !SharedDataUtils.getInstance().isFBLoggedIn()){
			// save copy of access token
			SharedDataUtils.getInstance().setSharedData("fb_access_token", fbAccToken);
			getUserFbid();
			
		}
		
		Log.d("CODE AND RESULT","Code" + requestCode + " result: "+resultCode);
	
		if (requestCode == ConstantUtils.TWITTER_SIGN_IN_CODE) {
			if (resultCode == ConstantUtils.RESULT_OK) {
				verifier = data.getExtras().getString("verifier");
				// The sign-in activity reports a refusal as the verifier "denied"; any other value
				// goes on to the exchange.
				if ("denied".equals(verifier)) {
					
					Toast.makeText(getActivity().getApplicationContext(),
							getResources().getString(R.string.denied),
							Toast.LENGTH_SHORT).show();
					

				} else {
					// Keeps the token exchange and server call off the main thread.
					Thread th = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								getNsaveTwitterAuth();
							} catch (TwitterException e) {
								e.printStackTrace();
								showLoginError();
							}
						}
					});
					th.start();
				}
			} else {
				Log.e("Some Error", "" + resultCode);
			}
		}
	
	}
	/**
	 * Exchanges the request token and verifier for an access token and keeps its token, secret and
	 * user id in fields before posting the Twitter login. The exception is rethrown so the calling
	 * thread shows the error toast.
	 */
	private void getNsaveTwitterAuth() throws TwitterException {
		AccessToken accessToken = null;
		try {
			accessToken = twitter.getOAuthAccessToken(
					requestToken, verifier);
		} catch (TwitterException e) {
			e.printStackTrace();
			throw e;
		}
		token = accessToken.getToken();
		secret = accessToken.getTokenSecret();
		twUserId = accessToken.getUserId();
		postTwitterLoginCall(twUserId);
	}
	/**
	 * Stores the Twitter credentials and the logged-in flag, then opens trip planning, only when
	 * shared data already holds a non-empty MemberId; otherwise it only logs.
	 */
	private void saveLoginInfoNLogin(String twitterToken, String twitterSecret, long twitterId) {
		String memberId = SharedDataUtils.getInstance().getSharedDataString("MemberId");
		if(memberId != null && memberId.length() >0){
			SharedDataUtils.getInstance().setSharedData("oauth_token", twitterToken);
			SharedDataUtils.getInstance().setSharedData("oauth_token_secret", twitterSecret);
			SharedDataUtils.getInstance().setSharedData("isTwitterLogedIn", true);
			SharedDataUtils.getInstance().setSharedData("PREF_TWITTER_USERID", twitterId);
			
			PlanMyTripFragment planMyTrip = new PlanMyTripFragment();
			pushView(planMyTrip,R.array.slide_horizontal_animation_set, false);
		} else {
			Log.e(this.getClass().getName(), "You haven't registered yet with this credentials. Please register and then login.");
		}
		
	}
	/*
	 * tells the user, from any thread, that the sign-in failed
	 */
	private void showLoginError() {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showToast("Check your login credentials, and try again");
			}
		});
	}
	/*
	 * call the twitter login post call
	 */
	
	private void postTwitterLoginCall(long twitterId) {
		// The method name includes the id, so replies are matched on the
		// "api/Account/TwitterLogin?" prefix.
		N3JSONEngine twCall = new N3JSONEngine(getActivity(), LoginFragment.this, "api/Account/TwitterLogin?TwitterId="+twitterId, "parseAddUserDetails", null, null, false, 
				0, "application/json", "", null, null);
		twCall.startFetch();
	}
	
	@Override
	public void complete(int code) {
		
		
	}
	
	
	/**
	 * Exists only to run loginToTwitter on a background thread; its other hooks are empty and its
	 * string result is unused.
	 */
	class NetTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected String doInBackground(Void... params) {
			loginToTwitter();
			return "";
		}

		@Override
		protected void onCancelled() {
			
		}

		@Override
		protected void onPostExecute(String result) {
			
		}
		
	}

	/**
	 * Handles only the three login requests. A String body shows an invalid-credentials toast. A
	 * JSONObject body means success. A null body means the user is unregistered, so the Facebook
	 * session and Twitter token are cleared.
	 */
	@Override
	public void onAPIResponse(ResultVO aResultObject) {
		progressDialog.hide();
		if (aResultObject.getRequestMethodName().equals("api/Account/Login") || 
				aResultObject.getRequestMethodName().contains("api/Account/FacebookLogin?") || aResultObject.getRequestMethodName().contains("api/Account/TwitterLogin?")) {
			if (aResultObject != null) {
				if (aResultObject.getData() instanceof String){
					if (aResultObject.getData().toString().equals("Not authorized to use the resource."+"\n")) {
						showToast("Please enter valid credentials.");
					} else {
						showToast("Please enter valid credentials.");
					}
					
				} else if (aResultObject.getData() instanceof JSONObject) {
					if (aResultObject
							.getRequestMethodName().contains(
									"api/Account/FacebookLogin?")) {
				
						// Setting the flag before calling updateView is what lets updateView
						// navigate.
						SharedDataUtils.getInstance().setSharedData("isFBLoggedIn", true);
						updateView();
					} 
					
					// Needs the token and secret left by getNsaveTwitterAuth; if either is null,
					// the Twitter credentials are not saved.
					if (aResultObject
							.getRequestMethodName().contains(
									"api/Account/TwitterLogin?") && token != null && secret != null) {
						Log.d("SAVING INFO","SAVING INFO");
				
						saveLoginInfoNLogin(token, secret, twUserId);
					
					}  
					if (aResultObject.getRequestMethodName().equals("api/Account/Login")) {
						SharedDataUtils.getInstance().setSharedData("UserName", usrnameEt.getText().toString());
						SharedDataUtils.getInstance().setSharedData("Password", pwdEt.getText().toString());
					}
					// The plain-login flag is set only when neither social flag is set. For
					// example, after a successful Facebook reply it stays unchanged.
					if (!SharedDataUtils.getInstance().isFBLoggedIn() && 
							!SharedDataUtils
						.getInstance().isTwitterLoggedInAlready()) 
						SharedDataUtils.getInstance().setSharedData("isUserLoggedin", true);
					JSONObject jobj = (JSONObject) aResultObject.getData();
					try {
						// A reply without MemberId only prints the exception, and the previous
						// stored value is kept.
						SharedDataUtils.getInstance().setSharedData("MemberId", jobj.getString("MemberId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Only the plain-login path navigates here, and it passes true to pushView
					// where the social paths pass false.
					if (SharedDataUtils
							.getInstance().isUserLoggedIn() && 
							!SharedDataUtils.getInstance().isFBLoggedIn() 
							&& !SharedDataUtils
							.getInstance().isTwitterLoggedInAlready()) {
						PlanMyTripFragment planMyTrip = new PlanMyTripFragment();
						pushView(planMyTrip,R.array.slide_horizontal_animation_set, true);					
						}
				} else if (aResultObject.getData() == null ) {
					showToast("You haven't registered with this credentials yet. Please register and then login.");
					if (Session.getActiveSession()!=null) {
						Session.getActiveSession().close();
						Session.getActiveSession().closeAndClearTokenInformation();
					}
					if (twitter != null) {
						twitter.setOAuthAccessToken(null);
					}
				} 
				
			}
			
		} else {
			Log.e("N3TC: ", "User details are null");
		}
		
	}

	@Override
	public void onErrorResponse(ResultVO aErrorObject) {
		progressDialog.hide();
		// Failures of other requests are ignored; the three login requests share one generic
		// toast.
		if (aErrorObject.getRequestMethodName().equals("api/Account/Login") ||
				aErrorObject.getRequestMethodName().contains("api/Account/FacebookLogin?") 
				|| aErrorObject.getRequestMethodName().contains("api/Account/TwitterLogin?") ) {
			showToast("Check your login credentials, and try again");
			Log.e("Error Response in LoginFragment: ", aErrorObject.getErrorMessage());
		}
		
		
	}
	
}
