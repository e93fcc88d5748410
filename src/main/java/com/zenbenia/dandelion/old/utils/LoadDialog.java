/*
 * Provides one shared loading dialog with a transparent background that does not close on outside
 * touches. It is kept in a static field and rebuilt when a different context asks for it, or after
 * any dismiss.
 */
package com.zenbenia.dandelion.old.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.zenbenia.dandelion.R;

public class LoadDialog extends Dialog {
	private Context context;
	private static LoadDialog instance;

	private LoadDialog(Context context) {
		super(context);
	}

	public LoadDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}

	public static LoadDialog getInstance(Context context) {
		// Contexts are compared by reference, so each new Activity gets a new dialog even if an
		// earlier one is still cached.
		if (instance == null || instance.context != context) {
			instance = new LoadDialog(context, R.style.mydialog);
		}
		return instance;
	}

	@Override
	public void show() {
		// The cast requires the dialog's context to be an Activity. Showing is skipped once that
		// Activity is finishing.
		if (!((Activity) context).isFinishing()) {
			super.show();
		}
	}

	@Override
	public void dismiss() {
		// 调用dismiss后Dialog相关对象未能正确销毁,instance没被置为null，导致show()时，认为处于show状态
		super.dismiss();
		// This clears the cache even when this dialog is not the cached one, so dismissing an
		// older dialog also drops a newer instance.
		instance = null;
	}
}
