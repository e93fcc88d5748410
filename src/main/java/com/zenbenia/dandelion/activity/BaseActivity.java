/*
 * Gives the newer screens their shared plumbing. Each screen registers with ExitApplication in
 * onCreate and unregisters in onDestroy, so the list holds only live screens. Subclasses call
 * startProgressDialog before a request, and the callback for the answer dismisses it. A click on a
 * view with id icon_back finishes the screen, so a subclass only sets this as that view's
 * listener. Logout is handed to the old base's forceLogout.
 */
package com.zenbenia.dandelion.activity;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.crash.ExitApplication;
import com.zenbenia.dandelion.http.IRequestCallback;
import com.zenbenia.dandelion.http.ResponseData;

/** Base of the current screens: back control, progress dialog ended by each answer, logout. */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, IRequestCallback {

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ExitApplication.removeActivity(this);
		super.onDestroy();
	}

	public void hiddenActionbar() {
		ActionBar bar = getActionBar();
		if (bar != null) {
			bar.hide();
		}
	}

	public void startProgressDialog() {
		// A dialog that is still showing is reused, so two requests in a row open one dialog; the
		// last two arguments make it indeterminate and cancelable.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading), true, true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.icon_back) {
			finish();
		}
	}

	@Override
	public void callback(ResponseData data, int tag) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void logout(Context ctx) {
		com.zenbenia.dandelion.old.base.BaseActivity.forceLogout(ctx);
	}
}
