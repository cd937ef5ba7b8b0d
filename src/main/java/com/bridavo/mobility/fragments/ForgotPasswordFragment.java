/*
 * Shows a password reset form that takes a username and an email address. Once both pass their
 * checks, it posts them as JSON to the account password recovery endpoint through N3JSONEngine,
 * with this fragment as the callback. onAPIResponse reads the reply's Message and shows it as a
 * toast. Unless the message is the not-authorized text, it then pushes ResetPasswordTokenFragment.
 */
package com.bridavo.mobility.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.vellania.powerlibrary.businessobjects.ResultVO;
import com.vellania.powerlibrary.server.IQServerCallback;
import com.bridavo.mobility.R;
import com.bridavo.mobility.server.N3JSONEngine;
import com.bridavo.mobility.utils.SharedDataUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordFragment extends MyN3BaseFragment implements
		IQServerCallback {

	EditText emailEt;

	Button resetBtn;

	EditText userNameEt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		createViewIfNecessary(R.layout.forgot_password_layout, inflater);

		hideBottomBar(true, 0);
		hideTopBarMenuNBackBtn(false, false);

		setTitleBarText(getResources().getString(R.string.reset_pwd));

		emailEt = (EditText) mView.findViewById(R.id.forgotpwd_emailadd_et);

		userNameEt = (EditText) mView.findViewById(R.id.forgotpwd_usrname_et);

		resetBtn = (Button) mView.findViewById(R.id.forgotpwd_reset_btn);
		resetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: both fields must be non-empty first, then the email
				// format is checked. An empty email therefore gets the missing-fields message
				// rather than the invalid-email one.
				if ((emailEt.getText().length() > 0) && (userNameEt.getText().length() > 0)) {
					if (SharedDataUtils.isValidEmail(emailEt.getText().toString())) {
						resetPassword();
					} else {
						showToast("Please enter valid email.");
					}
				} else {
					showToast("Please enter your username and email id.");
				}
			}
		});

		return mView;
	}

	private void resetPassword() {

		String emailId = emailEt.getText().toString();
		String userName = userNameEt.getText().toString();

		JSONObject job = new JSONObject();
		try {
			job.put("UserName", userName);
			job.put("Email", emailId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		N3JSONEngine jsonEngine = new N3JSONEngine(getActivity(), this,
				"api/Account/PasswordRecovery", "parseResetObject", null, null,
				true, 1, "application/json", "", job, null);
		jsonEngine.setPost(true);
		jsonEngine.startFetch();
	}

	@Override
	public void complete(int callbackCode) {

	}

	@Override
	public void onAPIResponse(ResultVO resultVO) {

		// Responses are matched by a request method name that contains the endpoint path, so only
		// replies to this call are handled. Data that is not a JSONObject is ignored.
		if (resultVO.getRequestMethodName().contains(
				"api/Account/PasswordRecovery")) {
			if (resultVO.getData() instanceof JSONObject) {
				JSONObject obj = (JSONObject) resultVO.getData();

				// msg stays empty when Message is missing, because getString throws and the
				// exception is only printed. The has check below then sends that case to the
				// credentials toast.
				String msg = "";
				try {
					msg = obj.getString("Message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (obj.has("Message")) {
					showToast(msg);
					
					// Any message other than this exact text, including its trailing newline, is
					// treated as success and moves on to ResetPasswordTokenFragment.
					if (!msg.equals("Not authorized to use the resource.\n")) {
						ResetPasswordTokenFragment resetPwd = new ResetPasswordTokenFragment();
						pushView(resetPwd,R.array.slide_horizontal_animation_set, false);
					}
				} else {
					showToast("Please supply valid credentials.");
				}
			}
		}
	}

	@Override
	public void onErrorResponse(ResultVO resultVO) {

	}

}
