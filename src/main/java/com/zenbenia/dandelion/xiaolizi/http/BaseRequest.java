/*
 * Static helpers build Volley POST requests and pass them to RequestController's queue under a
 * caller-given tag. execute produces a JsonObjectRequest whose listener receives a JSONObject, and
 * executeString produces a StringRequest that yields the raw body. If a parameter map is given it
 * goes out as a form-encoded body; the shorter overloads pass null, so the body is left unchanged.
 * Only executeString checks connectivity before queuing. icall is a static IHttpCall slot, set
 * through setIcall, that this class never reads.
 */
package com.zenbenia.dandelion.xiaolizi.http;

import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.zenbenia.dandelion.DzApplication;
import com.zenbenia.dandelion.xiaolizi.interfac.IHttpCall;
import com.zenbenia.dandelion.xiaolizi.utils.DialogUtil;
import com.zenbenia.dandelion.xiaolizi.utils.NetWorkUtil;

import java.util.Map;

import org.json.JSONObject;

public class BaseRequest {

	protected static IHttpCall icall = null;
	public static void setIcall(IHttpCall icall) {
		BaseRequest.icall = icall;
	}
	

	protected static void executeString(String url, String REQUEST_TAG, Listener<String> listener, ErrorListener errorListener) {
		executeString(url, null, REQUEST_TAG, listener, errorListener);
	}

	protected static void execute(String url, String REQUEST_TAG, Listener<JSONObject> listener, ErrorListener errorListener) {
		execute(url, null, REQUEST_TAG, listener, errorListener);
	}
	
	    protected static void execute(String url, final Map<String, String> params, String REQUEST_TAG, Listener<JSONObject> listener, ErrorListener errorListener) {

		JsonObjectRequest req = null;

		if (params == null) {
			// A null JSON argument gives this request no body, so only the URL and tag are sent.
			req = new JsonObjectRequest(Method.POST, url, (JSONObject) null, listener, errorListener);
		} else {
			req = new JsonObjectRequest(Method.POST, url, (JSONObject) null, listener, errorListener) {
				@Override
				protected Map<String, String> getParams() {
					return params;
				}

				// JsonRequest sends only its JSON argument, so the map goes out form-encoded here,
				// as executeString's requests send it.
				@Override
				public String getBodyContentType() {
					return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
				}

				@Override
				public byte[] getBody() {
					// Example: {name: "a b", id: "7"} becomes "name=a%20b&id=7&". Pairs follow the
					// map's iteration order, and a trailing '&' is left in place. Uri.encode
					// produces ASCII, so getBytes' default charset does not change the bytes.
					StringBuilder body = new StringBuilder();
					for (Map.Entry<String, String> entry : getParams().entrySet()) {
						body.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue())).append('&');
					}
					return body.toString().getBytes();
				}
			};
		}
		req.setShouldCache(true);
		RequestController.addRequest(req, REQUEST_TAG);
	}
	

	/**
	 * Created when the class loads, so it posts to the looper of the thread that first loaded
	 * BaseRequest.
	 */
	private static Handler handler=new Handler();
	protected static void executeString(String url, final Map<String, String> params, String REQUEST_TAG, Listener<String> listener, ErrorListener errorListener) {
		// When offline, the error listener is called synchronously with an empty VolleyError and
		// nothing is queued. The dialog dismissal and the toast are posted so they run on the
		// handler's thread.
		if(!NetWorkUtil.isNetworkConnected(DzApplication.context)){
			errorListener.onErrorResponse(new VolleyError());
			handler.post(new Runnable() {
				@Override
				public void run() {
					DialogUtil.dismissDialog(1112);
					Toast.makeText(DzApplication.context, "网络不给力!", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		StringRequest req = null;

		if (params == null) {
			req = new StringRequest(Method.POST, url, listener, errorListener);
		} else {
			// No body override is needed here, because Volley's Request.getBody form-encodes
			// getParams itself.
			req = new StringRequest(Method.POST, url, listener, errorListener) {
				@Override
				protected Map<String, String> getParams() {
					return params;
				}
			};
		}
		req.setShouldCache(true);
		RequestController.addRequest(req, REQUEST_TAG);
	}
}
