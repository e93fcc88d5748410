/*
 * Holds one response's status code, raw body text and error state, and turns a body into an error
 * flag and message. bindResponseData() reads two JSON envelope shapes: one keyed by "bizSucc" with
 * "errMsg", and one keyed by "success" with "message". Anything else counts as an error. Error
 * texts come from string resources through Utils.getString(), chosen by resultCode.
 * getErrorMessage() and getJsonResult() never return null; they fall back to the server error text
 * and an empty JSONObject.
 */
package com.zenbenia.dandelion.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseData {


    protected int mStatusCode;
    /**
     * Starts at 0 and changes only through setResultCode(); getErrorMessage(int) maps it to a
     * text.
     */
    protected int mResultCode = 0;

    protected boolean mIsErrorCaught;
    protected String mErrorMessage;

    /**存放数据data*/
    protected String mResult;


    /**
     * 数据绑定
     *
     * @param result 结果
     */
    public void bindResponseData(Context context, String result) {
    	mResult = result;

        // Checked before the body, so a body error message can replace this status text while the
        // error flag stays set.
        if (mStatusCode != 200) {
            mIsErrorCaught = true;
            setErrorMessage(getStatusCodeErrorText(context));
        }
        // An empty body sets the flag without a message; getErrorMessage() then yields the server
        // error text.
        if (TextUtils.isEmpty(result)) {
            mIsErrorCaught = true;
        } else {
            try {
                String jsonString = result.trim();

                JSONObject jasonObject = new JSONObject(jsonString);
                String bizSucc = "";
                String succ = "";
                boolean showDialog = false;

                // 判断业务，是业务错误，弹框还是跳转首页
                if (jasonObject.has("bizSucc")) {
                    bizSucc = jasonObject.optString("bizSucc");
                    // The string compare lets both JSON true and "TRUE" pass. Example:
                    // {"bizSucc":false} with no errMsg sets the error and, with resultCode 0, the
                    // response-error text.
                    if (!"true".equalsIgnoreCase(bizSucc)) {
                        mIsErrorCaught = true;
                        mErrorMessage = jasonObject.optString("errMsg");
                        if (TextUtils.isEmpty(mErrorMessage)) {
                            mErrorMessage = getErrorMessage(mResultCode);
                        }

                        //判断是否需要登录
                        showDialog = jasonObject.optBoolean("forceLogOut");
                        if (showDialog) {
                        }

                    }
                } else if (jasonObject.has("success")) {

                    succ = jasonObject.optString("success");
                    // Same rule as the bizSucc branch, but the message comes from "message".
                    if (!"true".equalsIgnoreCase(succ)) {
                        mIsErrorCaught = true;
                        mErrorMessage = jasonObject.optString("message");
                        if (TextUtils.isEmpty(mErrorMessage)) {
                            mErrorMessage = getErrorMessage(mResultCode);
                        }
                        //判断是否需要登录
                        showDialog = jasonObject.optBoolean("forceLogOut");

                        if (showDialog) {
                        }

                    }
                } else {
                    // Valid JSON with neither key is still an error.
                    mIsErrorCaught = true;
                    mErrorMessage = getErrorMessage(mResultCode);
                }
            } catch (Exception e) {
                // A body that is not JSON is an error; with no message set, getErrorMessage() falls
                // back to the server error text.
                mIsErrorCaught = true;
                Log.e("ResponseData", "bind response data hanppen exception e = " + e);
            }
        }
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    /**
     * 获取ResultCode
     *
     * @return
     */
    public int getResultCode() {
        return mResultCode;
    }

    /**
     * 设置ResultCode
     *
     * @param resultCode resultCode
     */
    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public boolean isErrorCaught() {
        return mIsErrorCaught;
    }

    public void setErrorCaught(boolean isErrorCaught) {
        mIsErrorCaught = isErrorCaught;
    }

    /**
     * 获取错误提示
     *
     * @return
     */
    public String getErrorMessage() {
        // 若无错误提示，则返回默认的服务器错误提示
        return TextUtils.isEmpty(mErrorMessage) ? Utils.getString(R.string.error_server) : mErrorMessage;
    }

    /**
     * 设置错误提示
     *
     * @param errorMessage 错误提示
     */
    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        mResult = result;
    }


    /**
     * 返回码错误时的错误提示
     *
     * @return 错误提示
     */
    protected String getStatusCodeErrorText(Context context) {
        return Utils.getString(R.string.error_response);
    }

    /**
     * 根据错误码获取错误信息
     *
     * @param resultCode 错误码
     * @return 错误信息
     */
    public String getErrorMessage(int resultCode) {
        int errorStringId = R.string.error_response;
        // Only 1001 picks the server error text; every other code, including the default 0, picks
        // the response-error text.
        switch (resultCode) {
            case 1001:
                errorStringId = R.string.error_server;
                break;

            default:
                errorStringId = R.string.error_response;
                break;
        }
        return Utils.getString(errorStringId);
    }

    public JSONObject getJsonResult() {
        // A null or empty result gives an empty object rather than null.
        if(TextUtils.isEmpty(mResult)) {
            return new JSONObject();
        }

        try {
            return new JSONObject(mResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached when the stored text is not valid JSON.
        return new JSONObject();

    }
}
