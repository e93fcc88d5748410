/*
 * Shows a message as a Toast of the short duration.
 */
package com.zenbenia.dandelion.xiaolizi.utils;

import android.content.Context;
import android.widget.Toast;

/** Short toast. */
public class ToastUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
