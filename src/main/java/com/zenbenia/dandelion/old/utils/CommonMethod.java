/*
 * Static helpers for the old screens, built around one SharedPreferences file that holds plain
 * keys and Java-serialized objects such as the stored user. getParams reads that user to add
 * common fields to each request. Other helpers format amounts and dates, size a ListView to its
 * rows and read device and version info.
 */
package com.zenbenia.dandelion.old.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.zenbenia.dandelion.DzApplication;
import com.zenbenia.dandelion.constants.IConstants;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/** Shared helpers of the old screens: request fields, stored data, device info. */
public class CommonMethod {

	private static SharedPreferences prefs(Context ctx) {
		if (ctx == null || ctx instanceof android.app.Activity) { // screens read the user in field initialisers, before attach
			ctx = DzApplication.getInstance();
		}
		// Every helper ends here, so keys written by saveData and read by getObject share one
		// file.
		return ctx.getSharedPreferences(IConstants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/** The map plus the common fields every request carries. */
	public static RequestParams getParams(Map<String, String> map, Context ctx) {
		// Insertion order is kept, and the caller's map goes in last, so its keys replace common
		// ones such as token or version.
		Map<String, String> all = new LinkedHashMap<String, String>();
		UserModel user = getUserModel(ctx);
		if (user != null) {
			// A stored user whose id is null puts null here; the filter below leaves it out.
			all.put("userId", user.getUserId());
		}
		all.put("platformCode", Const.PUGONGYING);
		all.put("appType", Const.ANDROID);
		all.put("version", getVersionName(ctx));
		// Never null, so a token field is sent even without a user.
		all.put("token", user != null && user.getToken() != null ? user.getToken() : "");
		all.put("stime", Const.stime);
		all.put("sign", Const.sign);
		if (map != null) {
			all.putAll(map);
		}
		RequestParams params = new RequestParams();
		for (Map.Entry<String, String> e : all.entrySet()) {
			// Null values are skipped rather than sent, e.g. a caller entry with a null value
			// leaves that key out.
			if (e.getValue() != null) {
				params.addBodyParameter(e.getKey(), e.getValue());
			}
		}
		return params;
	}

	public static boolean isNetworkAvaliable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static UserModel getUserModel(Context ctx) {
		return (UserModel) getObject(ctx, UserModel.class, Const.USERMODEL);
	}

	public static String getData(String key, String defValue) {
		return prefs(null).getString(key, defValue);
	}

	public static void saveData(String key, String value) {
		// commit() writes at once and blocks the calling thread until the file is written.
		prefs(null).edit().putString(key, value).commit();
	}

	public static void removeData(String key) {
		prefs(null).edit().remove(key).commit();
	}

	public static boolean getBoolData(String key, boolean defValue) {
		return prefs(null).getBoolean(key, defValue);
	}

	public static void saveBoolData(String key, boolean value) {
		prefs(null).edit().putBoolean(key, value).commit();
	}

	/** The object saveObject stored under key, or null. */
	public static Object getObject(Context ctx, Class<?> cls, String key) {
		String s = prefs(ctx).getString(key, null);
		if (s == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.DEFAULT)));
			Object obj = in.readObject();
			in.close();
			// A stored object of another type reads as absent, as does any decode or class failure
			// below.
			return cls.isInstance(obj) ? obj : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** Stores a Serializable object under key; null removes it. */
	public static void saveObject(Context ctx, Object obj, String key) {
		if (obj == null) {
			prefs(ctx).edit().remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			// obj must be Serializable; otherwise the write throws, the trace is printed and the
			// old value stays.
			out.writeObject(obj);
			out.close();
			prefs(ctx).edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Class<?> getClass(String className) {
		try {
			return Class.forName(className);
		} catch (Exception e) {
			return null;
		}
	}

	/** An amount with two decimals. */
	public static String getBigDecimal(String amount) {
		try {
			// E.g. "2.345" gives "2.35" and "1E+3" gives "1000.00"; null or non-numeric text comes
			// back as given.
			return new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return amount;
		}
	}

	public static String getFormatDate(String date, String fromPattern, String toPattern) {
		try {
			// Uses the default locale; text that fails to parse comes back unchanged.
			return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(date));
		} catch (Exception e) {
			return date;
		}
	}

	/** Makes a ListView inside a ScrollView as tall as all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView lv) {
		ListAdapter adapter = lv.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, lv);
			// measure(0, 0) asks each row for its natural size with no limits.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		// One divider between each pair of rows, e.g. three 50px rows with 1px dividers give 152.
		params.height = height + lv.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		lv.setLayoutParams(params);
	}

	public static String getVersionName(Context ctx) {
		return Utils.getVersion();
	}

	public static String getVersionInfo(Context ctx) {
		return getVersionName(ctx);
	}

	public static String getDeviceId(Context ctx) {
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Empty text instead of null when no id is set.
		return id == null ? "" : id;
	}
}
