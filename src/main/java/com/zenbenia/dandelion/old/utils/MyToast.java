/*
 * Shows a custom-layout toast near the top of the screen. Every call reuses one static Toast,
 * built with the first context passed in.
 */
package com.zenbenia.dandelion.old.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenbenia.dandelion.R;

public class MyToast {
	private static Toast toast;
	private static MyToast mToast;

	private MyToast() {

	}

	public static MyToast createToast(Context context) {
		if (mToast == null) {
			mToast = new MyToast();
		}
		return mToast;
	}

	public void toastShow(Context context, ViewGroup layout, String tvString) {
		// When layout is non-null, inflate attaches the new view to it and returns layout itself,
		// so that group becomes the toast's view. When layout is null, the inflated view is
		// returned.
		View toastView = LayoutInflater.from(context).inflate(R.layout.toast_dialog, layout);
		if (toast == null) {
			toast = new Toast(context);
			// The 50 dp offset is converted to pixels; gravity and duration are set only once,
			// when the toast is first created.
			toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, DpAndPx.dip2px(50));
			toast.setDuration(Toast.LENGTH_LONG);
		}
		toast.setView(toastView);
		toast.show();
	}
}
