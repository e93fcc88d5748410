package com.zenbenia.dandelion.old.utils;

import android.content.Context;
import android.content.res.Resources;

/** dp to pixels with the density of the screen that last created it. */
public class DpAndPx {

	private static float density = Resources.getSystem().getDisplayMetrics().density;

	public DpAndPx(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(int dp) {
		return (int) (dp * density + 0.5f);
	}
}
