/*
 * Resets a password using a token the user types in. Clicking the button posts the token and new
 * password to api/Account/ResetPassword once both fields are filled. The reply's Success flag
 * decides between opening the login screen and showing a failure message. A reply without that key
 * is reported as an expired token.
 */
package com.bridavo.mobility.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.vellania.powerlibrary.businessobjects.ResultVO;
import com.vellania.powerlibrary.server.IQServerCallback;
import com.bridavo.mobility.R;
import com.bridavo.mobility.server.N3JSONEngine;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordTokenFragment extends MyN3BaseFragment implements IQServerCallback 
{
	EditText newPwdEt, tokenEt;
	Button updatePwdBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		createViewIfNecessary(R.layout.reset_password_token_layout, inflater);

		hideBottomBar(true, 0);
		hideTopBarMenuNBackBtn(false, true);
		setTitleBarText(getResources().getString(R.string.reset_pwd));

		newPwdEt = (EditText) mView.findViewById(R.id.resetpwd_newpwd_et);
		tokenEt = (EditText) mView.findViewById(R.id.resetpwd_token_et);
		updatePwdBtn = (Button) mView.findViewById(R.id.resetpwd_reset_btn);
		updatePwdBtn.setOnClickListener(this);

		return mView;
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.resetpwd_reset_btn:
			
			// Only checks that both fields are filled; there is no length or confirmation check,
			// unlike registration.
			if(newPwdEt.getText().length()>0 && tokenEt.getText().length()>0)
			{
				JSONObject obj = new JSONObject();
				try 
				{
					obj.put("PasswordResetToken", tokenEt.getText().toString());
					obj.put("NewPassword",newPwdEt.getText().toString()) ;
				} 
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				N3JSONEngine engine = new N3JSONEngine(getActivity(), this,
				"api/Account/ResetPassword", "parseResetObject",
				null, null,  true, 1, "application/json" ,"", obj, null);
				engine.startFetch();
			}
			else
			{
				showToast("Please enter new password and token.");
			}
			break;
		default:	break;
		}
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
		// Replies whose data is not a JSONObject are dropped without any message.
		if(result.getData() instanceof JSONObject)
		{
			JSONObject obj = (JSONObject)result.getData();
			// Starts false, so a Success value that cannot be read as a boolean counts as a failed
			// reset.
			boolean isSuccess = false;
			// A missing Success key is treated as an expired token rather than as a failure.
			if(obj.has("Success"))
			{
				try 
				{
					isSuccess = obj.getBoolean("Success");
				} 
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				if(isSuccess)
				{
					// The login screen is pushed first, then the toast confirms the reset.
					LoginFragment login = new LoginFragment();
					pushView(login, R.array.slide_horizontal_animation_set, true);
					showToast("Password reset successfull.");
				}
				else
				{
					showToast("Password reset was un-successfull. Please try again.");
				}
			}
			else
			{
				showToast("Your token has expired. Please try again!");
			}
		}
	}
	/* (non-Javadoc)
	 * @see com.vellania.powerlibrary.server.IQServerCallback#onErrorResponse(com.vellania.powerlibrary.businessobjects.ResultVO)
	 */
	@Override
	public void onErrorResponse(ResultVO result) 
	{
		Log.e("Error Response in ResetPasswordFragment:", result.getErrorMessage());
		// Only String error data reaches the user; other errors are only logged.
		if(result.getData() instanceof String)
		{
			showToast(result.getData().toString());
		}
	}

}
