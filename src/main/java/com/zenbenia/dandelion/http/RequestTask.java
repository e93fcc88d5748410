/*
 * Represents one HTTP request, holding its action, parameters, method and tag, sent through a
 * shared AsyncHttpClient, with the outcome handed to a caller callback. call() checks
 * connectivity, adds the common parameters and starts a GET or POST. The anonymous response
 * handler fills the ResponseData and removes the task's key from the manager. Every outcome,
 * including no network, ends by posting MSG_CALLBACK to mHandler, whose handleMessage() invokes
 * the IRequestCallback with the ResponseData and tag. The request key must be set before call(),
 * since every finish path removes the task by it.
 */
package com.zenbenia.dandelion.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenbenia.dandelion.DzApplication;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.utils.Const;
import com.zenbenia.dandelion.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 异步访问网络的任务
 */
public class RequestTask implements Callable<String>, Handler.Callback {

    /**
     * 访问网络回调Handler
     */
    private Handler mHandler;

    /**
     * 网络Path
     */
    private final String mAction;
    /**
     * 请求类型，true为GET,false为POST
     */
    private final boolean isGet;

    /**
     * 参数
     */
    private RequestParams mRequestParams;
    /**
     * 是否进行MD5码校验
     */
    private boolean isMd5Code;

    /**
     * 请求返回时回调
     */
    private IRequestCallback mCallback;

    /**
     * 下载时回调
     */
    private IProgressUpdate mProgressUpdate;

    /**
     * 请求Key
     */
    private String mRequestKey;

    /**
     * 用于区分不同的请求
     */
    private final int mTag;

    /**
     * http客户端
     */
    private final AsyncHttpClient mHttpClient;

    /**
     * 返回数据
     */
    private final ResponseData mData;


    /**
     * the response handler
     */
    private AsyncHttpResponseHandler mResponseHandler = new AsyncHttpResponseHandler() {

        // The status code goes into mData before bindResponseData(), which flags any code other
        // than 200 as an error; for example, 201 yields the generic response-error text.
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] rawData) {
            // A null body or an unsupported charset gives a null result, which bindResponseData()
            // treats as empty and therefore as an error.
            String result = getResponseString(rawData, getCharset());
            
            // save data
            mData.setStatusCode(statusCode);
            // Cleared first because bindResponseData() only ever sets the flag to true, never back
            // to false.
            mData.setErrorCaught(false);
            mData.bindResponseData(DzApplication.getInstance(), result);

            // remove this request task
            HttpRequestManager.removeRequestKey(mRequestKey);

            // using the handler to put the callback into the main thread.
            mHandler.sendEmptyMessage(MSG_CALLBACK);

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] rawData, Throwable throwable) {
            String result = "";
            if (null != rawData) {

                // parse the return data to show
                try {
                    // Only the "msg" field of a JSON body is used; a non-JSON body is logged and
                    // result stays empty.
                    String response = getResponseString(rawData, getCharset());
                    JSONObject jasonObject = new JSONObject(response);
                    result = jasonObject.optString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Also reached with no body, e.g. on a connection error or timeout.
            mData.setStatusCode(statusCode);
            mData.setErrorCaught(true);
            // An empty result falls back to the generic server error text.
            mData.setErrorMessage(TextUtils.isEmpty(result) ? Utils.getString(R.string.error_server) : result);

            // remove this request task
            HttpRequestManager.removeRequestKey(mRequestKey);

            // using the handler to put the callback into the main thread.
            mHandler.sendEmptyMessage(MSG_CALLBACK);
        }

        @Override
        public void onProgress(long current, long total) {
            super.onProgress(current, total);
            // Progress is passed on only when a listener was set with setProgressUpdate().
            if (null != mProgressUpdate) {
                mProgressUpdate.onProgress(current, total);
            }
        }

        public String getResponseString(byte[] stringBytes, String charset) {
            try {
                String toReturn = stringBytes == null ? null : new String(stringBytes, charset);
                return toReturn;
            } catch (UnsupportedEncodingException e) {
                Log.e("RequestTask", "Encoding response into string failed", e);
                return null;
            }
        }

    };


    /**
     * Message code shared by every finish path and matched in handleMessage().
     */
    public static final int MSG_CALLBACK = 0xBB9;

    /**
     * 创建请求对象
     *
     * @param httpClient
     * @param action
     * @param isGet
     * @param tag
     * @param data
     */
    public RequestTask(AsyncHttpClient httpClient, String action, boolean isGet, int tag, ResponseData data) {
        // Both checks throw NullPointerException; TextUtils.isEmpty rejects a null action as well
        // as an empty one.
        if (null == httpClient) {
            throw new NullPointerException("RequestTask httpClient can not be null");
        }

        if (TextUtils.isEmpty(action)) {
            throw new NullPointerException("RequestTask action can not be null.");
        }


        // create a default response data
        ResponseData tdata = data;
        // Without caller data, the task owns a fresh ResponseData, and that object is what the
        // callback later receives.
        if (null == tdata) {
            tdata = new ResponseData();
        }
        
    	mHttpClient = httpClient;
        mAction = action;
        this.isGet = isGet;
        mTag = tag;

        mData = tdata;
        // Defaults to true; setMD5Code() can change it.
        isMd5Code = true;
        // The Handler binds to the Looper of the thread constructing the task, so the callback
        // runs there; constructing on a thread without a Looper fails.
        mHandler = new Handler(this);
    }

    public String getAction() {
        return mAction;
    }

    public RequestParams getRequestParams() {
        return mRequestParams;
    }

    public void setRequestParams(RequestParams requestParams) {
        mRequestParams = requestParams;
    }

    public IRequestCallback getCallback() {
        return mCallback;
    }

    public void setCallback(IRequestCallback callback) {
        mCallback = callback;
    }

    public void setProgressUpdate(IProgressUpdate progressUpdate) {
        mProgressUpdate = progressUpdate;
    }

    public void setMD5Code(boolean md5Code) {
        isMd5Code = md5Code;
    }

    /**
     * 访问网络
     *
     * @return request key
     */
    @Override
    public String call() throws Exception {
        // 检查网络
    	
        if (!Utils.isNetworkAvailable()) {
            // error : no network
            mData.setErrorCaught(true);
            // The status code is left unchanged here, which is 0 for a fresh ResponseData.
            mData.setErrorMessage(Utils.getString(R.string.error_no_network));

            // remove this request task
            HttpRequestManager.removeRequestKey(mRequestKey);

            // using the handler to put the callback into the main thread.
            mHandler.sendEmptyMessage(MSG_CALLBACK);
        } else {
            //处理参数
            mRequestParams = addDefaultRequestParams(mRequestParams);
            String url = Utils.getRealUrl(mAction);
            // The worker thread only starts the request; get() and post() return at once, and the
            // outcome arrives later in mResponseHandler.
            if (isGet) {
                mHttpClient.get(url, mRequestParams, mResponseHandler);
            } else {
                mHttpClient.post(url, mRequestParams, mResponseHandler);
            }
        }

        // Returns the key set by the manager, or null if none was set.
        return getRequestKey();
    }

    public String getRequestKey() {
        return mRequestKey;
    }

    public void setRequestKey(String requestKey) {
        mRequestKey = requestKey;
    }

    private RequestParams addDefaultRequestParams(RequestParams requestParams) {
        // When the caller passed parameters, the defaults are written into that same object, so it
        // carries them afterwards.
        if (requestParams == null) {
            requestParams = new RequestParams();
        }
        //公用参数版本号
        requestParams.put("version", Utils.getVersion().replace("-debug", ""));

        //设备标识
        requestParams.put ("appType", "ANDROID");
        requestParams.put("platformCode", "PUGONGYING");

        //添加token
        UserModel userModel = (UserModel) CommonMethod.getObject(DzApplication.getInstance(), UserModel.class,
                "USERMODEL");
        // The token is an empty string when no user model is stored or the model holds no token.
        String token = userModel == null ? "" : userModel.getToken();
        token = TextUtils.isEmpty(token) ? "" : token;
        requestParams.put("token", token);

        // add the sign param
        requestParams.put("sign", Const.sign);

        // add the stime params
        requestParams.put("stime", Const.stime);
        return requestParams;

    }

    /**
     * 重复请求，该请求是在相同网络请求正在进行时调用
     */
    public void doDuplicateRequest() {
        // error : duplicate request
        mData.setErrorCaught(true);
        // Only flags the error and sets the message; nothing is sent and no callback is posted
        // here.
        mData.setErrorMessage(Utils.getString(R.string.error_duplicate_request));
    }

    @Override
    public boolean handleMessage(final Message msg) {
        switch (msg.what) {
            case MSG_CALLBACK:
                // With no callback set, the result is dropped, but the message is still consumed.
                if (mCallback != null) {
                    // callback to the ui thread
                    mCallback.callback(mData, mTag);
                }
                break;

            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage() run after this one.
        return false;
    }

}
