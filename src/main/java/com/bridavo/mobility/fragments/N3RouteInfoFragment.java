/*
 * Shows an info screen by loading the bundled index.html into a WebView with JavaScript enabled.
 * The title is set and the base-class bar helpers are called with the Info tab id beforehand.
 */
package com.bridavo.mobility.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bridavo.mobility.R;

public class N3RouteInfoFragment extends MyN3BaseFragment {

	private WebView webView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		createViewIfNecessary(R.layout.n3routeinfo_layout, inflater);
		
		hideBottomBar(false, R.id.btn_info);
		this.hideTopBarMenuNBackBtn(true, true);
		// Update the top title bar text.
		this.setTitleBarText(getResources().getString(R.string.info));

		webView = (WebView)mView.findViewById(R.id.n3info_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/index.html");
		return mView;
	}

	
}
