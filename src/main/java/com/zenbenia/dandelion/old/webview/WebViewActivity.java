/*
 * Screen that loads the page passed in the "url" extra and shows that page's title in the header.
 * Back first steps back through the WebView history and leaves only from the first page. Leaving
 * goes through backEvent. It may open the activity named by the CLASSNAME extra, passing
 * PRODUCTCODE along, and then it finishes.
 */
package com.zenbenia.dandelion.old.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.utils.Const;

/** Shows the page at extra "url", titled by the page; back returns to the CLASSNAME screen (with PRODUCTCODE). */
public class WebViewActivity extends BaseActivity {
	private WebView mWv;
	private TextView mTvTitle;
	private String className, code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mWv = (WebView) findViewById(R.id.wv);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backEvent();
			}
		});
		// Both extras may be null; backEvent then only finishes.
		className = getIntent().getStringExtra(Const.CLASSNAME);
		code = getIntent().getStringExtra(Const.PRODUCTCODE);
		mWv.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView rather than passing it
		// to an outside browser.
		mWv.setWebViewClient(new WebViewClient());
		mWv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				mTvTitle.setText(title);
			}
		});
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			mWv.loadUrl(url);
		}
	}

	private void backEvent() {
		// CommonMethod.getClass resolves the name; when it returns null, no screen is opened.
		Class<?> cls = className == null ? null : CommonMethod.getClass(className);
		if (cls != null) {
			Intent intent = new Intent(this, cls);
			if (code != null) {
				intent.putExtra(Const.PRODUCTCODE, code);
			}
			startActivity(intent);
			// The slide-from-left pair makes the switch look like going back.
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
		// Finishes in every case, whether or not a target screen was started.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back walks the page history first; only on the first page does it leave the screen.
			if (mWv.canGoBack()) {
				mWv.goBack();
			} else {
				backEvent();
			}
			// Consumes the key so the default back handling does not also finish the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
