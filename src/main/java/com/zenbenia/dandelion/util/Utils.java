package com.zenbenia.dandelion.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.zenbenia.dandelion.DzApplication;
import com.zenbenia.dandelion.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Static helpers for toasts, network checks, URL building and encoding, request signing, keyboard
 * control, device data and price formatting. Most use the instance from
 * DzApplication.getInstance() as their context, so they assume it exists.
 */
public class Utils {
	
	// 显示一段时间的消息,或长时间的消息
	public static void showToast(String msg, boolean timeLong) {
		ToastUtils.getInstance().showToast(msg, timeLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}
	
	public static void showToast(int  resId, boolean timeLong) {
		showToast(getString(resId), timeLong);
	}
	
	public static void showToast(int resId) {
		showToast(getString(resId), false);
	}
	
	public static void showToast(String msg) {
		showToast(msg, false);
	}
	
	public static String getString(int resId) {
		return DzApplication.getInstance().getString(resId);
	}
	
	/**
	 * 根据返回值判断当前网络连接状况
	 */
	public static boolean isNetworkAvailable() {
		// Checks in order: Wi-Fi merely switched on counts as available, then a connected active
		// network, then the mobile network state. Any exception, such as getNetworkInfo returning
		// null on a device with no mobile network, is caught and treated as available.
		try {
			ConnectivityManager cm = (ConnectivityManager) DzApplication
					.getInstance()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (isWifiEnable()) {
				return true;
			}
			if (cm == null){
				return false;
			}
			NetworkInfo netinfo = cm.getActiveNetworkInfo();
			if (null != netinfo && netinfo.isConnected()){
				return true;
			}
			//检查数据连接
			NetworkInfo.State mobile = cm.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState();
			if (mobile == NetworkInfo.State.CONNECTED) {
				return true;
			} 
		} catch (Exception e) {
			e.printStackTrace();
			// 检测出错时按网络可用处理
			return true;
		}
		return false;
	}
	
	/**
	 * 检测wifi是否可用
	 * @return true wifi 可用， false wifi不可用
	 */
	public static boolean isWifiEnable()  {
		WifiManager wifi = (WifiManager)DzApplication
		.getInstance()
		.getSystemService(Context.WIFI_SERVICE);
		return wifi.isWifiEnabled();
	}
	
	/**
	 * 根据返回值判断当前网络连接状况
	 */
	public static boolean isNetworkAvailable(boolean showToast) {
		boolean isNetWorkAvailable = isNetworkAvailable();
		if (!isNetWorkAvailable && showToast) {
			Utils.showToast(R.string.error_no_network);
		}
		return isNetWorkAvailable;
	}
	
	/**
	 * @param str
	 * 按照utf-8编码 参数
	 * @return
	 */
	public static String encode(String  str) {
		// On an encoding failure the input is returned unchanged; UTF-8 is always supported on the
		// JVM, so in practice the encoded form is returned.
		try {
			str = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * @param str
	 * 按照utf-8解码 参数
	 * @return
	 */
	public static String decode(String  str) {
		try {
			str = URLDecoder.decode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	
	/**
	 * Returns an empty string when the package lookup fails.
	 */
	public static String getVersion() {
		String version = "";
		try {
			PackageManager packageManager = DzApplication.getInstance().getPackageManager(); // 获取packagemanager
			PackageInfo packInfo = packageManager.getPackageInfo(DzApplication.getInstance().getPackageName(), 0);
			version = packInfo.versionName; // 当前版本
		} catch (Exception e) {
		}
		return version;
	}

    /**
     * 根据检查url是否时完整url，否则填充前缀。<br/>
     * 该方法会先从缓存中获取url，如果为空
     * 则使用默认的url <br/>
     * @param action    url
     * @return  全路径url
     */
	public static String getRealUrl(String action) {
		// A null action stays null, and one starting with "http", which includes https, is
		// returned as is. Otherwise the base comes from the "httpUrl" preference, then the
		// dandelion.server system property, then a built-in default, and is joined without a
		// separator, so a base ending in "/" plus "user/login" gives the full path.
		if (action == null) {
			action = null;
		} else if (!action.startsWith("http")) {
            String url = PreferenceUtils.getString("httpUrl", "");
            if (TextUtils.isEmpty(url)){
                url = System.getProperty("dandelion.server", "http://203.0.113.10:8081/front/");
            }
			action = url + action;
		}

		return action;
	}
	
	/**
	 * 创建MD5Code 为每次请求的 md5 加密
	 */
	public static RequestParams createMd5Code(RequestParams params){
		
		// Builds the sign parameter: the params' string form is split on "&", sorted, stripped of
		// "image=FILE" entries, each entry suffixed with "?&", then prefixed with a fixed salt and
		// hashed with MD5.hexdigest. For "b=2&a=1" the hashed text is the salt plus
		// "?&a=1?&b=2?&". A null argument yields new params signed over the salt alone.
		String code = "";
		if(params!=null){
			String[] split = params.toString().split("&");
			// Plain String order, so "a=10" sorts before "a=9".
			Arrays.sort(split, 0, split.length,new Comparator<String>() {
	
				@Override
				public int compare(String lhs, String rhs) {
					return lhs.compareTo(rhs);
				}
			});
			StringBuffer result = new StringBuffer();
			for(int len = split.length,i = 0;i < len ;i++ ){
				if ( !split[i].equals("image=FILE")){
					result.append(split[i]).append("?&");
				}
			}
			code = result.toString();
		}else{
			params = new RequestParams();
		}
		params.addBodyParameter("sign", MD5.hexdigest("SIGN_SALT_PLACEHOLDER?&"+code));
		return params;
	}

	
	/**
	 * 打开键盘
	 */
	public static void openKeyboard(final Activity activity) {
		// After a 100 ms delay, toggleSoftInput runs on the Timer's background thread, so it
		// closes the keyboard if it is already open.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputMsg = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMsg.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}

	/**
	 * 关闭键盘
	 */
	public static void hindKeyBoard(final Activity activity) {
		// Does nothing unless some view holds focus, since the window token comes from that view.
		InputMethodManager inputMsg = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (inputMsg.isActive()) {
			View curView = activity.getCurrentFocus();
			if (curView != null) {
				inputMsg.hideSoftInputFromWindow(curView.getWindowToken(), 0);
			}
		}
	}
	
	/**
	 * 获取用户手机的IMEI
	 * 
	 * @return 手机IMEI
	 */
	public static String getMobileIMEI() {
		// Returns "N/A" when the device reports no ID.
		TelephonyManager telphoneManager = (TelephonyManager) DzApplication
				.getInstance().getSystemService(
						Context.TELEPHONY_SERVICE);
		String imei = "N/A";
		if (telphoneManager.getDeviceId() != null) {
			imei = telphoneManager.getDeviceId();
		}
		return imei;
	}
	
	/** 
	 * 保留小数点后两位 
	 * @param price 
	 * @return 
	 */
	public static String formatPrice(double price){ 
		 // "#.##" rounds to two decimals and drops trailing zeros: 3.456 gives "3.46", 12.50 gives
		 // "12.5", 3.0 gives "3".
		 DecimalFormat df   = new DecimalFormat("#.##");  
		 return df.format(price);  
	}


}
