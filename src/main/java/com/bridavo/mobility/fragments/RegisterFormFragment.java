/*
 * Runs sign-up as a chain of up to three POST requests, each one started from the reply to the one
 * before it. A valid form click first posts the user name and passwords to api/Account/Register.
 * Its reply triggers api/Account/AddMemberDetails with the profile fields. That reply stores the
 * credentials and MemberId, then either opens trip planning or, when a social login is active,
 * posts the account tokens to api/Account/AddFacebookTwitterDetails. All replies come through
 * onAPIResponse, which tells the steps apart by the request method name; every failure goes to
 * onErrorResponse.
 */
package com.bridavo.mobility.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.Session;
import com.vellania.powerlibrary.businessobjects.ResultVO;
import com.vellania.powerlibrary.server.IQServerCallback;
import com.bridavo.mobility.R;
import com.bridavo.mobility.server.N3JSONEngine;
import com.bridavo.mobility.utils.SharedDataUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFormFragment extends MyN3BaseFragment implements IQServerCallback 
{
	EditText userName;
	EditText pwd, confPwd;
	EditText name, surName, mobNum, emailId;
	Button regSubmit;
	/**
	 * Shared by every step of the chain: shown before the first request and hidden whenever a
	 * reply or an error arrives.
	 */
	ProgressDialog progressDialog;
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		createViewIfNecessary(R.layout.register_form_layout, inflater);
		
		hideBottomBar(true, 0);
		hideTopBarMenuNBackBtn(false, false);
		setTitleBarText(getResources().getString(R.string.register));
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Registering...");  
		progressDialog.setCancelable(false);
		
		userName = (EditText) mView.findViewById(R.id.reg_usrname_et);
		pwd = (EditText) mView.findViewById(R.id.reg_pwd_et);
		name = (EditText) mView.findViewById(R.id.reg_name_et);
		surName = (EditText) mView.findViewById(R.id.reg_surname_et);
		mobNum = (EditText) mView.findViewById(R.id.reg_mobnum_et);
		emailId = (EditText) mView.findViewById(R.id.reg_email_et);
		confPwd = (EditText) mView.findViewById(R.id.reg_confpwd_et);
		regSubmit = (Button) mView.findViewById(R.id.reg_register_btn);
		regSubmit.setOnClickListener(this);
		
		// Arguments are optional; when present they pre-fill the user name and names, and the
		// password and email fields are left for the user.
		final Bundle data = getArguments();
		if(data!=null)
		{
			userName.setText(data.getString("fb_uname"));
			name.setText(data.getString("first_name"));
			surName.setText(data.getString("last_name"));
		}
		
		super.onCreateView(inflater, container, savedInstanceState);
		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A hidden dialog keeps its window; each new view makes its own dialog.
		progressDialog.dismiss();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.reg_register_btn:
			// Only user name, password, confirmation and email are required; name, surname and
			// mobile may stay empty and are sent as empty strings later.
			if(userName.getText().length()> 0 && pwd.getText().length()>0 && confPwd.getText().length() > 0 && emailId.getText().length() > 0)
			{
				// Checks run in a fixed order: the passwords must match, then be at least 6
				// characters, then the email must be valid. For example "abc12" typed twice passes
				// the match but stops at the length check.
				if (pwd.getText().toString().equals(confPwd.getText().toString()))
				{
					if (pwd.getText().length() < 6) 
					{
						showToast("Password should be minimum 6 characters.");
					}
					else if (SharedDataUtils.isValidEmail(emailId.getText().toString())) {
						registerUser();
					} else {
						showToast("Please enter valid email-id.");
					}
				} 
				else 
				{
					showToast("Password and confirm password does not match.");
				}
			}
			else
			{
				showToast("Please enter your credentials.");
			}
			break;
		default:	break;
		}
	}
	/**
	 * Register api call
	 */
	private void registerUser() 
	{
			// Only the account credentials go in this first body; the profile fields are sent in
			// the AddMemberDetails step after this succeeds.
			JSONObject body = new JSONObject();
			try 
			{
				body.put("UserName", userName.getText().toString());
				body.put("Password", pwd.getText().toString());
				body.put("ConfirmPassword", confPwd.getText().toString());
			}
			catch (JSONException e1) 
			{
				e1.printStackTrace();
			}
			progressDialog.show();
			// The path string given here is the value onAPIResponse compares getRequestMethodName
			// against to route the reply.
			N3JSONEngine jsonEngine = new N3JSONEngine(getActivity(),this, "api/Account/Register", "parseRegistrationResponse", 
			null, null, true, 1,"application/json","", body, null);
			jsonEngine.setPost(true);
			jsonEngine.startFetch();
	}

	// Call back method related functions
	/* (non-Javadoc)
	 * @see com.vellania.powerlibrary.server.IQServerCallback#complete(int)
	 */
	@Override
	public void complete(int tID) 
	{

	}

	/* (non-Javadoc)
	 * @see com.vellania.powerlibrary.server.IQServerCallback#onAPIResponse(com.vellania.powerlibrary.businessobjects.ResultVO)
	 */
	@Override
	public void onAPIResponse(ResultVO result) 
	{
		// The dialog is not shown again for the chained requests below, so later steps run without
		// it.
		progressDialog.hide();
		// Stays empty; it is passed to both chained requests, whereas the first request passed
		// null.
		final HashMap<String, String> postParams = new HashMap<String, String>();

		if (result.getRequestMethodName().equals("api/Account/Register")) 
		{
			JSONObject addUserDetailsObj = new JSONObject();
			JSONObject userProfile = new JSONObject();
			try 
			{
				// Goes on only if UserName and UserId are already in shared data when this reply
				// arrives; this fragment writes neither before this point.
				if (SharedDataUtils.getInstance().getSharedDataString("UserName") != null
				&& SharedDataUtils.getInstance().getSharedDataString("UserName").length() > 0
				&& SharedDataUtils.getInstance().getSharedDataString("UserId")!=null
				&& SharedDataUtils.getInstance().getSharedDataString("UserId").length()>0)
				{
					// MemberId is sent as 0; the real id is read from the reply to this request.
					addUserDetailsObj.put("MemberId", 0);
					addUserDetailsObj.put("Name", name.getText().toString());
					addUserDetailsObj.put("Surname", surName.getText().toString());
					addUserDetailsObj.put("Mobile", mobNum.getText().toString());
					addUserDetailsObj.put("Email", emailId.getText().toString());
					addUserDetailsObj.put("UserId", SharedDataUtils.getInstance().getSharedDataString("UserId"));
					userProfile.put("UserId", SharedDataUtils.getInstance().getSharedDataString("UserId"));
					userProfile.put("UserName", SharedDataUtils.getInstance().getSharedDataString("UserName"));
					addUserDetailsObj.put("UserProfile", userProfile);

					N3JSONEngine jsonEngine = new N3JSONEngine(getActivity(), this,
					"api/Account/AddMemberDetails", "parseAddUserDetails", null, postParams, true, 1,
					"application/json", "", addUserDetailsObj, null);
					jsonEngine.setPost(true);
					jsonEngine.startFetch();
				} else {
					showToast("Registration was not successfull.");
				}
			}
			catch (JSONException e)
			 {
				e.printStackTrace();
			}
		} 
		else if (result.getRequestMethodName().equals("api/Account/AddMemberDetails")) 
		{
			// The form's credentials are stored as soon as this reply arrives, before its data
			// type is checked.
			SharedDataUtils.getInstance().setSharedData("UserName", userName.getText().toString());
			SharedDataUtils.getInstance().setSharedData("Password", pwd.getText().toString());

			if (result.getData() instanceof JSONObject)
			{
				JSONObject jobj = (JSONObject) result.getData();
				try 
				{
					// If MemberId is missing, the exception is only printed and the navigation or
					// social step below still runs.
					SharedDataUtils.getInstance().setSharedData("MemberId", jobj.getString("MemberId"));
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				// With neither social login active, the user is marked logged in and taken
				// straight to trip planning, ending the chain here.
				if(!SharedDataUtils.getInstance().isFBLoggedIn() && !SharedDataUtils.getInstance().isTwitterLoggedInAlready())
				{
					progressDialog.hide();
					SharedDataUtils.getInstance().setSharedData("isUserLoggedin", true);
					PlanMyTripFragment planMyTrip = new PlanMyTripFragment();
					pushView(planMyTrip,R.array.slide_horizontal_animation_set, true);
				}
				else
				{
					JSONObject usrDetails = new JSONObject();
					// Facebook wins when both flags are set; the other network's fields are sent
					// as empty strings. UserId is read as an int here, while the AddMemberDetails
					// request read it as a string.
					if(SharedDataUtils.getInstance().isFBLoggedIn())
					{
						try 
						{
							usrDetails.put("PermissionId", 0);
							usrDetails.put("FacebookId", SharedDataUtils.getInstance().getSharedDataString("FacebookId"));
							usrDetails.put("FacebookAccessToken", Session.getActiveSession().getAccessToken());
							usrDetails.put("TwitterId", "");
							usrDetails.put("TwitterToken", "");
							usrDetails.put("TwitterSecret","" );
							usrDetails.put("UserId", SharedDataUtils.getInstance().getSharedDataInt("UserId"));
							usrDetails.put("MemberId", SharedDataUtils.getInstance().getSharedDataString("MemberId"));
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else if(SharedDataUtils.getInstance().isTwitterLoggedInAlready())
					{
						try 
						{
							usrDetails.put("PermissionId", 0);
							usrDetails.put("FacebookId", "");
							usrDetails.put("FacebookAccessToken","");
							usrDetails.put("TwitterId", SharedDataUtils.getInstance().getSharedDataLong("PREF_TWITTER_USERID"));
							usrDetails.put("TwitterToken", SharedDataUtils.getInstance().getSharedDataString("oauth_token"));
							usrDetails.put("TwitterSecret",SharedDataUtils.getInstance().getSharedDataString("oauth_token_secret"));
							usrDetails.put("UserId", SharedDataUtils.getInstance().getSharedDataInt("UserId"));
							usrDetails.put("MemberId", SharedDataUtils.getInstance().getSharedDataString("MemberId"));
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
					}
					progressDialog.hide();
					N3JSONEngine jsonEngine = new N3JSONEngine(getActivity(), this,"api/Account/AddFacebookTwitterDetails", 
					"parseFBTWuserDetails", null, postParams, true, 1,"application/json","", usrDetails, null);
					jsonEngine.setPost(true);
					jsonEngine.startFetch();
				}
		
				} else if (result.getData() instanceof String) {
				showToast(result.getData().toString());
			}
		} 
		else if(result.getRequestMethodName().equals("api/Account/AddFacebookTwitterDetails"))
		{
			progressDialog.hide();
			if (result.getData() instanceof JSONObject)
			{
				JSONObject jobj = (JSONObject) result.getData();
				try
				{
					SharedDataUtils.getInstance().setSharedData("MemberId", jobj.getString("MemberId"));
					PlanMyTripFragment planMyTrip = new PlanMyTripFragment();
					pushView(planMyTrip,R.array.slide_horizontal_animation_set, true);
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			} 
			else if (result.getData() instanceof String)
			{
				Log.e("Error Response- RegisterFormFragment:", result.getData().toString());
				showToast(result.getData().toString());
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.vellania.powerlibrary.server.IQServerCallback#onErrorResponse(com.vellania.powerlibrary.businessobjects.ResultVO)
	 */
	@Override
	public void onErrorResponse(ResultVO result) 
	{
		// Any failing step of the chain ends here. With a social login active, a fixed message is
		// shown and only that login flag is cleared; otherwise the server's message is shown and
		// isUserLoggedin is cleared.
		progressDialog.hide();
		Log.e("Error Response - RegisterFormFragment", result.getErrorMessage());
		String msg="";
		if(SharedDataUtils.getInstance().isFBLoggedIn())
		{
			msg = "This credential already used in other account, \nPlease supply valid credentials to access this resource.";
			SharedDataUtils.getInstance().setSharedData("isFBLoggedIn", false);
		}
		else if(SharedDataUtils.getInstance().isTwitterLoggedInAlready())
		{
			msg = "This credential already used in other account, \nPlease supply valid credentials to access this resource.";
			SharedDataUtils.getInstance().setSharedData("isTwitterLogedIn", false);
		}
		else
		{
			msg = result.getErrorMessage();
			SharedDataUtils.getInstance().setSharedData("isUserLoggedin", false);
		}
		showToast(msg);
	}

}
