/*
 * Runs a WebView on the URL from "urlToOAuth" and checks each URL it is about to load. The first
 * URL beginning with CALLBACK_URL ends the activity with RESULT_OK. Leaving any other way keeps
 * the activity's default result, RESULT_CANCELED, with no data.
 */
package com.bridavo.mobility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows Twitter's sign-in page from the "urlToOAuth" extra and returns the "verifier" extra when the
 * page goes to the app's callback: the oauth_verifier, or "denied".
 */
public class TwitterSignInActivity extends Activity {

	public static final String CALLBACK_URL = "oauth://n3tclogin";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_signin_layout);
		WebView webView = (WebView) findViewById(R.id.twitter_webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(CALLBACK_URL)) {
					Uri uri = Uri.parse(url);
					// A "denied" parameter wins over a verifier; a callback that has neither gives
					// a null verifier extra.
					String verifier = uri.getQueryParameter("denied") != null ? "denied"
							: uri.getQueryParameter("oauth_verifier");
					setResult(RESULT_OK, new Intent().putExtra("verifier", verifier));
					finish();
					// Returning true stops the WebView from loading the callback URL; any other
					// URL returns false and loads in the view as usual.
					return true;
				}
				return false;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("urlToOAuth"));
	}
}
