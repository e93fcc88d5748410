/*
 * Holds the single Volley RequestQueue. init must run first: it applies CommonConfig's cache size
 * and folder to HttpClient and creates the queue. addRequest and cancelAll use the field directly,
 * while getRequestQueue throws IllegalStateException until init has run.
 */
package com.zenbenia.dandelion.xiaolizi.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.www.HttpClient;
import com.zenbenia.dandelion.xiaolizi.bean.CommonConfig;

/** 
 * 规范Volley的使用 
 */
public class RequestController {
	private static RequestQueue requestQueue;

	private RequestController() {};

	public static void init(Context context) {
		HttpClient.setCacheSize(CommonConfig.CACHE_SIZE);
		HttpClient.setCacheDir(CommonConfig.CACHE_DIR);
		requestQueue = HttpClient.newRequestQueue(context);

	}

	public static RequestQueue getRequestQueue() {
		if (requestQueue != null) {
			return requestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

	/**
	 * 设置请求标签与重试策略并加入队列
	 * @param req
	 * @param tag
	 */

	public static void addRequest(Request<?> req, Object tag) {
		// A null tag leaves the request untagged, so cancelAll cannot reach it.
		if (tag != null)
			req.setTag(tag);
		// The first attempt times out at 5000 ms, with up to 5 retries. A backoff multiplier of
		// 1.0 makes Volley double the timeout on each retry: 5000, 10000, 20000 ms, and so on.
		req.setRetryPolicy(new DefaultRetryPolicy(CommonConfig.TIMEOUT * 1000, 5, 1.0f));
		requestQueue.add(req);

	}
	
     /**
      * 根据tag 取消请求
      * @param tag
      */
	public static void cancelAll(Object tag) {
		requestQueue.cancelAll(tag);
	}
}
