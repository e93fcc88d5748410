/*
 * Base activity for the old screens: it tracks at most one loading dialog, shows a non-cancelable
 * forced-logout dialog that stores null under Const.USERMODEL and opens LoginActivity, and asks
 * before finishing on exit.
 */
package com.zenbenia.dandelion.old.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.activity.LoginActivity;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.utils.Const;

/** Base of the old screens: loading dialog, forced logout, exit question. */
public class BaseActivity extends Activity {

	private ProgressDialog mLoadingDialog;

	public void showLoadingDialog(int resId, Context ctx) {
		// Dismissing first keeps only one dialog tracked, so a second call never leaves an earlier
		// one on screen.
		hideLoadingDialog();
		// The last two flags make it indeterminate and cancelable, so Back can close it;
		// hideLoadingDialog then only clears the field.
		mLoadingDialog = ProgressDialog.show(ctx, null, ctx.getString(resId), true, true);
	}

	public void hideLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = null;
	}

	/** The account was used on another device: log out and go to the login screen. */
	public void logout(Context ctx) {
		forceLogout(ctx);
	}

	/**
	 * The context must be an Activity, since the button casts it to finish it;
	 * setCancelable(false) leaves the button as the only way out.
	 */
	public static void forceLogout(final Context ctx) {
		new AlertDialog.Builder(ctx).setTitle(R.string.app_name)
				.setMessage(R.string.account_logged_on_other_device)
				.setCancelable(false)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						CommonMethod.saveObject(ctx, null, Const.USERMODEL);
						ctx.startActivity(new Intent(ctx, LoginActivity.class));
						((Activity) ctx).finish();
					}
				}).show();
	}

	public void showExitDialog(final Context ctx) {
		new AlertDialog.Builder(ctx).setTitle(R.string.app_name)
				.setMessage(R.string.exit_dialog_content)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((Activity) ctx).finish();
					}
				})
				.setNegativeButton(R.string.cancel, null).show();
	}
}
