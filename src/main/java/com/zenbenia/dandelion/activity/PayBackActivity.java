/*
 * Shows the user's outstanding repayments and holds an Alipay payment flow. getData posts to the
 * loan-money query endpoint and parses the "info" payload into PayBackData. From that it fills the
 * total amount, the trade count and the list adapter. The Alipay and WeChat rows each open a
 * dialog whose OK button only closes it. zhifubaoPay fetches pay configuration, builds and signs
 * an order string, and runs the SDK payment on a worker thread; a main-thread Handler then reports
 * the outcome to the server through toPayData. jsonObject is shared by getData and that flow, and
 * each successful response replaces it.
 */
package com.zenbenia.dandelion.activity;

import com.zenbenia.dandelion.old.utils.Const;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.adapter.PayBackAdapter;
import com.zenbenia.dandelion.alipay.AlipayHelper;
import com.zenbenia.dandelion.alipay.PayResult;
import com.zenbenia.dandelion.bean.PayBackData;
import com.zenbenia.dandelion.bean.ZhifuPayBean;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.xiaolizi.utils.JsonUtils;
import com.zenbenia.dandelion.xiaolizi.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBackActivity extends com.zenbenia.dandelion.xiaolizi.base.BaseActivity implements OnClickListener {
    private RelativeLayout mRlBack;
    private RelativeLayout mRlZhifu;
    private RelativeLayout mRlWeixin;
    private TextView mTvCount;
    private TextView tv_quanbumoney;
    private ListView mLvPayBack;
    /**
     * Last parsed server response. getData and zhifubaoPay's success callback both overwrite it,
     * and zhifubaoPay's failure toast reads errMsg from whichever response was stored last.
     */
    private JSONObject jsonObject;
    private PayBackAdapter adapter;
    /**
     * Starts as an empty list, but getData replaces it with data.tradesInfo, which can be null.
     */
    private List<PayBackData.TradesInfo> tradesList = new ArrayList<PayBackData.TradesInfo>();
    Gson gson = new Gson();
    private PayBackData.ReplayAmt totalReplay;
    /**
     * Set from the query response and shown in mTvCount.
     */
    private int replayTradeCount;
    private double periodAmtAmount;
    private double replayAmtAmount;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_pay_back, null);
        return view;
    }

    @Override
    protected void finView() {
        mLvPayBack = (ListView) findViewById(R.id.lv_pay_back);
        mRlZhifu = (RelativeLayout) findViewById(R.id.rl_zhifu);
        mRlWeixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        tv_quanbumoney = (TextView) findViewById(R.id.tv_quanbumoney);

        // The adapter is attached before getData starts, so the asynchronous callback always has
        // an adapter to fill. The fetch runs each time finView runs.
        adapter = new PayBackAdapter(this);
        mLvPayBack.setAdapter(adapter);

        getData();

    }

    @Override
    protected void setListener() {
        mRlZhifu.setOnClickListener(this);
        mRlWeixin.setOnClickListener(this);
        mRlBack.setOnClickListener(this);
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Only the three rows registered in setListener reach this method.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_zhifu:
                showAliPayBackDialog();
                break;
            case R.id.rl_weixin:
                showPayBackDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the repayment summary. Nothing is shown until the asynchronous response arrives, and
     * all view updates happen in onSuccess.
     */
    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        // A null map means only the common parameters that CommonMethod.getParams supplies are
        // sent.
        RequestParams params = CommonMethod.getParams(null, this);
        httpUtils.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "clientLoanMoneyQuery.do", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        try {
                            jsonObject = new JSONObject(info.result);
                            // Only a response with bizSucc true updates the screen. Otherwise the
                            // views keep their layout defaults and no message is shown.
                            if (jsonObject.optBoolean("bizSucc")) {
                                // optString returns an empty string rather than null for a missing
                                // key, so a missing "info" reaches JsonUtils.fromJson as "".
                                String jsonStr = jsonObject.optString("info");
                                if (jsonStr != null) {
                                    PayBackData data = JsonUtils.fromJson(jsonStr, PayBackData.class);
                                    if (data != null) {
                                        totalReplay = data.totalReplayAmt;
                                        if (totalReplay != null) {
                                            // The total is skipped when the payload has no
                                            // totalReplayAmt, leaving the label's previous text.
                                            tv_quanbumoney.setText(totalReplay.amount + "");
                                        }
                                        replayTradeCount = data.replayTradeCount;
                                        // The count is followed by the measure word for
                                        // transactions, so 3 is shown as "3笔".
                                        mTvCount.setText(replayTradeCount + "笔");

                                        tradesList = data.tradesInfo;
                                        // The adapter is only given a non-empty list; a null or
                                        // empty list leaves whatever rows it already shows.
                                        if (tradesList != null && tradesList.size() > 0) {
                                            adapter.setDatas(tradesList);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged, and the screen keeps whatever was
                            // set before.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // Every network failure shows the timeout message, whatever its actual
                        // cause.
                        Toast.makeText(PayBackActivity.this, PayBackActivity.this.getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showAliPayBackDialog() {
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown; replacing the window content afterwards keeps the custom layout.
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.alipayback_dialog);
        mDialog.getWindow().findViewById(R.id.btnOK).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * 显示微信还款dialog
     */
    private void showPayBackDialog() {
        // Same pattern as the Alipay dialog, with the WeChat layout; OK only dismisses.
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.payback_dialog);
        mDialog.getWindow().findViewById(R.id.btnOK).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDialog.dismiss();
            }
        });
    }

    private void payback() {
        HttpUtils http = new HttpUtils();
        Map<String, String> map = new HashMap<String, String>();
        // Sends planNos as "PAYING". Both callbacks are empty, so the server's answer is not used.
        map.put("planNos", "PAYING");
        RequestParams params = CommonMethod.getParams(map, this);
        http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "payBack.do",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {

                    }
                });
    }

    /**
     * 支付宝还款
     */
    private void zhifubaoPay() {
        HttpUtils http = new HttpUtils();
        Map<String, String> map = new HashMap<String, String>();
        // The config request carries payState "PAYING" along with the common parameters.
        map.put("payState", "PAYING");
        RequestParams params = CommonMethod.getParams(map, this);
        http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "getPayConfig.do",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // The message comes from the stored jsonObject, not from this failed
                        // request.
                        Toast.makeText(PayBackActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        try {
                            jsonObject = new JSONObject(info.result);
                            ZhifuPayBean payean = new ZhifuPayBean();
                            // Each merchant field is copied from the config response; a missing
                            // key becomes an empty string through optString.
                            payean.appid = jsonObject.optString("appid");
                            payean.appsecret = jsonObject.optString("appsecret");
                            payean.mchid = jsonObject.optString("mchid");
                            payean.partner = jsonObject.optString("partner");
                            payean.partnerid = jsonObject.optString("partnerid");
                            payean.privateKey = jsonObject.optString("privateKey");
                            payean.seller = jsonObject.optString("seller");

                            // AlipayHelper builds the order string from the fixed subject, body,
                            // price and order-number arguments plus the merchant fields in payean.
                            String orderInfo = AlipayHelper.getOrderInfo(PayBackActivity.this,
                                    "好商品。。", "好商品。。。", "0.01",
                                    "275065359586", payean);

                            // The order string is signed with the private key that arrived in the
                            // config response.
                            String sign = AlipayHelper.sign(PayBackActivity.this, orderInfo, payean.privateKey);
                            try {
                                // The signature is URL-encoded before being embedded in payInfo; a
                                // failed encoding only logs and keeps the raw signature.
                                sign = URLEncoder.encode(sign, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // Final format is orderInfo followed by &sign="<encoded signature>"&
                            // and the sign-type string from AlipayHelper.
                            final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AlipayHelper.getSignType();

                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(PayBackActivity.this);
                                    // 调用支付接口，获取支付结果
                                    String result = alipay.pay(payInfo, true);

                                    // The raw SDK result goes back through mHandler, so
                                    // handleMessage and its finish() and toasts run on the
                                    // Handler's thread, not the worker thread.
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            // 在子线程中调用支付
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // These message codes are scoped to this callback; handleMessage acts only on
                    // SDK_PAY_FLAG.
                    private static final int SDK_PAY_FLAG = 1;
                    private static final int SDK_CHECK_FLAG = 2;

                    @SuppressLint("HandlerLeak")
                    private Handler mHandler = new Handler() {
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case SDK_PAY_FLAG: {
                                    // PayResult parses the raw SDK string; only its resultStatus
                                    // decides the branch below.
                                    PayResult payResult = new PayResult((String) msg.obj);

                                    String resultStatus = payResult.getResultStatus();

                                    // 判断resultStatus 为9000则代表支付成功
                                    if (TextUtils.equals(resultStatus, "9000")) {
                                        // On success the server is told first, then the activity
                                        // finishes. The toast still appears because it only needs
                                        // the context.
                                        toPayData(true);
                                        finish();
                                        ToastUtil.showToast(PayBackActivity.this, "支付成功");
                                    } else {
                                        // Every non-"9000" status is reported as unpaid, including
                                        // "8000", which only changes the toast text.
                                        toPayData(false);
                                        // 判断resultStatus 为非“9000”则代表可能支付失败
                                        // “8000”代表支付结果确认中
                                        if (TextUtils.equals(resultStatus, "8000")) {
                                            ToastUtil.showToast(PayBackActivity.this, "支付结果确认中");
                                        } else {
                                            ToastUtil.showToast(PayBackActivity.this, "支付失败");
                                        }
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    };

                });
    }

    /**
     * Reports the payment outcome to payCallBack.do: payState "1" when paid, "0" otherwise.
     * orderNo is sent as an empty string, and both callbacks ignore the response.
     */
    private void toPayData(boolean paid) {
        RequestParams params = CommonMethod.getParams(null, this);
        params.addBodyParameter("orderNo", "");
        if (paid) {
            params.addBodyParameter("payState", "1");
        } else {
            params.addBodyParameter("payState", "0");
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "payCallBack.do", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
        });
    }
}
