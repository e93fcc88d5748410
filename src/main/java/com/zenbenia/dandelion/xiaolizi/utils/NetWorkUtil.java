/*
 * Reports whether a network is connected by delegating to CommonMethod.isNetworkAvaliable.
 */
package com.zenbenia.dandelion.xiaolizi.utils;

import android.content.Context;

import com.zenbenia.dandelion.old.utils.CommonMethod;

/** Network state. */
public class NetWorkUtil {

	public static boolean isNetworkConnected(Context context) {
		return CommonMethod.isNetworkAvaliable(context);
	}
}
