/*
 * Static entry point that forwards every call to the single HttpRequestManagerImpl, so callers
 * never hold the manager themselves. The first call of any method creates that manager along with
 * its HTTP client and worker thread. The short overloads fill in defaults before reaching the
 * seven-argument form: POST, the MD5 flag set to true, and no ResponseData, so each task builds
 * its own.
 */
package com.zenbenia.dandelion.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 网络访问管理类
 *
 */
public class HttpRequestManager {

    /**
     * 发送网络请求任务
     * @param requestTask 异步任务
     */
    public static void sendRequestTask(RequestTask requestTask) {
        HttpRequestManagerImpl.getInstance().sendRequestTask(requestTask);
    }

    /**
     * 发送网络请求任务
     */
    public static void sendRequestTask(String action, RequestParams requestParams, int tag, IRequestCallback callback) {
        HttpRequestManager.sendRequestTask(action, requestParams, false, true, tag, callback, null);
    }

    /**
     * 发送网络请求任务
     */
    public static void sendRequestTask(String action, RequestParams requestParams, boolean isGetRequest, int tag, IRequestCallback callback) {
        HttpRequestManager.sendRequestTask(action, requestParams, isGetRequest, true, tag, callback, null);
    }


    /**
     * 发送网络请求任务
     */
    public static void sendRequestTask(String action, RequestParams requestParams, boolean isGetRequest, boolean isMD5Code, int tag, IRequestCallback callback, ResponseData responseData) {
        HttpRequestManagerImpl.getInstance().sendRequestTask(action, requestParams, isGetRequest, isMD5Code, tag, callback, responseData);
    }

    // stop
    public static void stop() {
        // Queues a finish marker, so tasks queued earlier still run before the worker exits; the
        // next call builds a fresh manager.
        HttpRequestManagerImpl.getInstance().stop();
    }

    public static void removeRequestKey(String requestKey) {
        HttpRequestManagerImpl.getInstance().removeRequestKey(requestKey);
    }

    public static AsyncHttpClient getHttpClient() {
        return HttpRequestManagerImpl.getInstance().getHttpClient();
    }
}
