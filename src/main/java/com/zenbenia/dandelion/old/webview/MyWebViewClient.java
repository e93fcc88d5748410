/*
 * Routes link clicks from a WebView. http and https URLs load in the same view, and any other
 * scheme is handed to the system as an ACTION_VIEW intent.
 */
package com.zenbenia.dandelion.old.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens web links inside the WebView; other links (tel:, mailto: ...) go to the system.
 */
public class MyWebViewClient extends WebViewClient {
	private Activity mActivity;

	public MyWebViewClient(Activity activity) {
		mActivity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http:") || url.startsWith("https:")) {
			view.loadUrl(url);
		} else {
			try {
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Returning true stops the WebView's own loading, because both branches have already
		// handled the URL.
		return true;
	}
}
