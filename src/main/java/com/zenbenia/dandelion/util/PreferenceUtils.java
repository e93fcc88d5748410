/*
 * Reads and writes strings in one private SharedPreferences file opened from the application
 * instance. The Version methods add "-" plus Utils.getVersion() to the key. Values saved under one
 * app version are therefore not found once the version changes.
 */
package com.zenbenia.dandelion.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenbenia.dandelion.DzApplication;
import com.zenbenia.dandelion.constants.IConstants;

/** Key/value settings; the *Version pair keeps a value per app version (cached lists). */
public class PreferenceUtils {

	private static SharedPreferences prefs() {
		return DzApplication.getInstance().getSharedPreferences(IConstants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	public static void saveString(String key, String value) {
		// commit writes to disk before returning.
		prefs().edit().putString(key, value).commit();
	}

	public static String getStringVersion(String key, String def) {
		return getString(key + "-" + Utils.getVersion(), def);
	}

	public static void saveStringVersion(String key, String value) {
		saveString(key + "-" + Utils.getVersion(), value);
	}
}
