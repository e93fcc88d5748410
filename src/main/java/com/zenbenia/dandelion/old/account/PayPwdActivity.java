/*
 * Sets or changes the payment password through one of two flows, chosen by the int extra "flag"
 * read in onCreate. With flag 1 the modify layout is shown and nextPage fills in the phone number
 * from nextPage.do. The send button then asks smsPwdSend.do to text a code and starts a 60-second
 * TimeCount that locks the button. The next button submits name, ID and code to smsVerify.do, and
 * on success the activity swaps to the set-password layout, with find rebinding its views. Any
 * other flag shows the set-password layout at once. The done button checks that the two entries
 * match, and setPayPwd posts them to payPwdSet.do, then opens InvestSecondActivity or
 * AccountCenterActivity. Every request shares the loading dialog and the same bizSucc, forceLogOut
 * and errMsg reply handling.
 */
package com.zenbenia.dandelion.old.account;

import com.zenbenia.dandelion.old.utils.Const;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.productlist.InvestSecondActivity;
import com.zenbenia.dandelion.old.utils.CommonMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayPwdActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mIvBack;
    private TextView mTvTitle;
    private Button mBtnDone;
    private Button mBtnNext;
    private Button mBtnSend;
    private EditText mEtPayPwd;
    private EditText mEtPayPwdConfirm;
    private EditText mEtRealName;
    private EditText mEtID;
    private EditText mEtPhone;
    private EditText mEtVerifyCode;
    /**
     * Both come from extras. When either is set, backEvent returns to a screen instead of just
     * finishing, and when both are set a successful save goes on to InvestSecondActivity.
     */
    private String className = null;
    private String code = null;
    /**
     * Holds -1 when no flag extra is given. Value 1 selects the SMS-verified modify flow. Value 3
     * only changes backEvent and the reqType sent by setPayPwd, and every other value uses the set
     * flow.
     */
    private int type = -1;
    /**
     * Only the done button fills these, from the trimmed text of the two password fields.
     */
    private String password = null;
    private String confirmPassword = null;
    private String phoneNo;
    /**
     * Created on the first successful SMS send and reused afterwards; backEvent cancels it.
     */
    private TimeCount time;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null & getIntent().getExtras() != null) {
            // getString and getInt fall back to null and -1 when a key is missing.
            Bundle bundle = getIntent().getExtras();
            className = bundle.getString("CLASSNAME", null);
            code = bundle.getString("PRODUCTCODE", null);
            type = bundle.getInt("flag", -1);
        }

        // Only this layout binds mBtnSend, mBtnNext and the name, ID, phone and code fields.
        // mBtnDone and the password fields stay null until find runs after verification.
        if (type == 1) {
            setContentView(R.layout.modify_pwd);
            mEtRealName = (EditText) findViewById(R.id.etRealName);
            mEtID = (EditText) findViewById(R.id.etID);
            mEtPhone = (EditText) findViewById(R.id.etPhone);
            mEtVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
            mBtnSend = (Button) findViewById(R.id.btnSend);
            mBtnNext = (Button) findViewById(R.id.btnNext);
            mIvBack = (RelativeLayout) findViewById(R.id.ivBack);

            mTvTitle = (TextView) findViewById(R.id.tvTitle);
            mTvTitle.setText(getResources().getString(R.string.modify_pay_pwd));

            // The send button starts enabled with the same background that TimeCount.onFinish
            // restores.
            mBtnSend.setEnabled(true);
            mBtnSend.setBackgroundResource(R.drawable.icon_kuang2_denglu);

            // The loading dialog goes up before nextPage, and that request's callbacks take it
            // down again.
            if (CommonMethod.isNetworkAvaliable(this)) {
                showLoadingDialog(R.string.loading, this);
                nextPage();
            }
        } else {
            setContentView(R.layout.activity_pay_pwd);

            mTvTitle = (TextView) findViewById(R.id.tvTitle);
            mEtPayPwd = (EditText) findViewById(R.id.etPayPwd);
            mEtPayPwdConfirm = (EditText) findViewById(R.id.etPayPwdConfirm);
            mBtnDone = (Button) findViewById(R.id.btnDone);
            mIvBack = (RelativeLayout) findViewById(R.id.ivBack);

            mTvTitle.setText(getResources().getString(R.string.set_pay_pwd));
        }
        // The two layouts bind different buttons: the modify one binds next, send and back, the
        // set one binds done and back. These null checks attach listeners only to those that
        // exist.
        if (mBtnDone != null) {
            mBtnDone.setOnClickListener(this);
        }
        if (mBtnNext != null) {
            mBtnNext.setOnClickListener(this);
        }
        if (mBtnSend != null) {
            mBtnSend.setOnClickListener(this);
        }
        if (mIvBack != null) {
            mIvBack.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivBack:
            backEvent();
            break;

        case R.id.btnNext:
            // These views exist only in the modify layout, which is the only one with btnNext.
            // isEmpty tests the untrimmed text, so a single space counts as filled. All three
            // fields are required before verifying.
            if(!TextUtils.isEmpty(mEtRealName.getText().toString()) && !TextUtils.isEmpty(mEtID.getText().toString()) && !TextUtils.isEmpty(mEtVerifyCode.getText().toString())) {
                if (CommonMethod.isNetworkAvaliable(this)) {
                    showLoadingDialog(R.string.loading, this);
                    smsVerify(mEtRealName.getText().toString(), mEtID.getText().toString(), mEtVerifyCode.getText().toString());
                }
            }
            break;

        case R.id.btnSend:
            // Only name and ID are required to request a code, since the code is what this request
            // produces.
            if(!TextUtils.isEmpty(mEtRealName.getText().toString()) && !TextUtils.isEmpty(mEtID.getText().toString())) {
                if (CommonMethod.isNetworkAvaliable(this)) {
                    showLoadingDialog(R.string.loading, this);
                    smsPwdSend(mEtRealName.getText().toString(), mEtID.getText().toString(), mEtVerifyCode.getText().toString());
                }
            }
            break;

        // Checks run in order: empty password, empty confirmation, then mismatch. For example,
        // "1234" against "1243" passes the first two and shows pwd_not_match, and no request is
        // sent.
        case R.id.btnDone:
            password = mEtPayPwd.getText().toString().trim();
            confirmPassword = mEtPayPwdConfirm.getText().toString().trim();
            if ("".equals(password)) {
                Toast.makeText(
                        this,
                        getResources().getString(R.string.please_input_pay_Pwd),
                        Toast.LENGTH_SHORT).show();
            } else if ("".equals(confirmPassword)) {
                Toast.makeText(
                        this,
                        getResources().getString(
                                R.string.please_confirm_pay_pwd),
                        Toast.LENGTH_SHORT).show();
                Toast.makeText(
                        this,
                        getResources().getString(
                                R.string.please_confirm_pay_pwd),
                        Toast.LENGTH_SHORT).show();
            } else if (!password.equals(confirmPassword)) {
                Toast.makeText(this,
                        getResources().getString(R.string.pwd_not_match),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (CommonMethod.isNetworkAvaliable(this)) {
                    showLoadingDialog(R.string.loading, this);
                    setPayPwd();
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * Cancelling the countdown first stops onTick and onFinish from touching the send button after
     * the activity leaves. With flag 3 the activity just finishes. Otherwise, when either extra is
     * present, it opens the screen that CommonMethod.getClass resolves from className, forwarding
     * PRODUCTCODE, and then finishes. With neither extra it just finishes.
     */
    private void backEvent() {
        if (time != null) {
            time.cancel();
        }
        if (type == 3) {
            finish();
        } else if (className != null || code != null) {
            // Any exception thrown while building or starting this intent sends the user to
            // AccountCenterActivity instead, so the user is always left on some screen.
            try {
                Intent intent = new Intent(PayPwdActivity.this,
                        CommonMethod.getClass(className));
                if (code != null) {
                    intent.putExtra("PRODUCTCODE", code);
                }
                startActivity(intent);
                // The left-in, right-out animation makes the move look like going back.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            } catch (Exception e) {
                Intent intent = new Intent(PayPwdActivity.this,
                        AccountCenterActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
            finish();
        } else {
            finish();
        }
    }

    /**
     * 返回按钮重写方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same route as the on-screen back area and is consumed
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 设置支付密码
    private void setPayPwd() {
        HttpUtils http = new HttpUtils();
        try {
            Map<String, String> map = new HashMap<String, String>();
            UserModel userModel = CommonMethod.getUserModel(this);
            if (userModel != null) {
                map.put("passwd", password);
                map.put("rePasswd", password);
                // reqType is "2" for flags 1 and 3 and "1" for every other flag, including the -1
                // default. For example, a missing flag extra sends reqType "1".
                if (type == 1 || type == 3)
                    map.put("reqType", String.valueOf(2));
                else
                    map.put("reqType", String.valueOf(1));
                RequestParams params = CommonMethod.getParams(map, this);
                http.send(HttpRequest.HttpMethod.POST,
                        Const.ADDRESS + "payPwdSet.do", params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException error,
                                    String msg) {
                                // Every callback hides the dialog first, so it closes whatever the
                                // outcome.
                                hideLoadingDialog();
                                if (msg != null
                                        && msg.contains("ConnectTimeoutException")) {
                                    Toast.makeText(
                                            PayPwdActivity.this,
                                            getResources().getString(
                                                    R.string.net_timeout),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> resultInfo) {
                                hideLoadingDialog();
                                try {

                                    JSONObject jo = new JSONObject(resultInfo.result);
                                    if (jo.optBoolean("bizSucc")) {
                                        Intent intent;
                                        // Both extras are needed to continue to
                                        // InvestSecondActivity with PRODUCTCODE. Otherwise the
                                        // user lands on AccountCenterActivity, and this activity
                                        // finishes in both cases.
                                        if(code != null && className != null) {
                                            intent = new Intent(PayPwdActivity.this, InvestSecondActivity.class);
                                            intent.putExtra("PRODUCTCODE", code);
                                        } else {
                                            intent = new Intent(PayPwdActivity.this, AccountCenterActivity.class);
                                        }
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                                        finish();
                                    } else if(jo.optBoolean("forceLogOut")) {
                                        logout(PayPwdActivity.this);
                                    } else {
                                        Toast.makeText(
                                                PayPwdActivity.this,
                                                jo.optString("errMsg"),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });

            }
        } catch (Exception e) {
            // When building the request throws, no callback will run, so the dialog is hidden here
            // instead.
            hideLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * Fetches the phone number shown in the modify layout. It runs only from onCreate with flag 1,
     * after the loading dialog is shown.
     */
    private void nextPage() {
        HttpUtils http = new HttpUtils();
        try {
            Map<String, String> map = new HashMap<String, String>();
            UserModel userModel = CommonMethod.getUserModel(this);
            if (userModel != null) {
                // The modify flow sends reqType 2 to every endpoint it uses.
                map.put("reqType", String.valueOf(2));
                RequestParams params = CommonMethod.getParams(
                        map, this);
                http.send(HttpRequest.HttpMethod.POST,
                        Const.ADDRESS + "nextPage.do", params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException error,
                                    String msg) {
                                hideLoadingDialog();
                                if (msg != null
                                        && msg.contains("ConnectTimeoutException")) {
                                    Toast.makeText(
                                            PayPwdActivity.this,
                                            getResources().getString(
                                                    R.string.net_timeout),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> result) {
                                hideLoadingDialog();
                                try {
                                    JSONObject jo = new JSONObject(
                                            result.result);
                                    if (jo.optBoolean("bizSucc")) {
                                        // optString yields "" when cell is missing, which clears
                                        // the phone field.
                                        phoneNo = jo.optString("cell");
                                        mEtPhone.setText(phoneNo);
                                    } else if(jo.optBoolean("forceLogOut")) {
                                        logout(PayPwdActivity.this);
                                    } else {
                                        Toast.makeText(
                                                PayPwdActivity.this,
                                                jo.optString("errMsg"),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        } catch (Exception e) {
            hideLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * Second step of the modify flow. It sends name, ID and the texted code as userName, certNo
     * and checkCode, and only a bizSucc reply unlocks the password form.
     */
    private void smsVerify(String realName, String id, String veryCode) {
        HttpUtils http = new HttpUtils();
        try {
            Map<String, String> map = new HashMap<String, String>();
            UserModel userModel = CommonMethod.getUserModel(this);
            if (userModel != null) {
                map.put("userName", realName);
                map.put("certNo", id);
                map.put("checkCode", veryCode);
                map.put("reqType", String.valueOf(2));
                RequestParams params = CommonMethod.getParams(
                        map, this);
                http.send(HttpRequest.HttpMethod.POST,
                        Const.ADDRESS + "smsVerify.do", params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException error,
                                    String msg) {
                                hideLoadingDialog();
                                if (msg != null
                                        && msg.contains("ConnectTimeoutException")) {
                                    Toast.makeText(
                                            PayPwdActivity.this,
                                            getResources().getString(
                                                    R.string.net_timeout),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> resultInfo) {
                                hideLoadingDialog();
                                try {
                                    JSONObject jo = new JSONObject(resultInfo.result);
                                    if (jo.optBoolean("bizSucc")) {
                                        // Replacing the content view discards the modify layout's
                                        // views, so find must rebind the set-password views before
                                        // they are used. The title is then set again because the
                                        // new layout brings its own title view.
                                        setContentView(R.layout.activity_pay_pwd);
                                        find();
                                        if(type == 1) {
                                            mTvTitle.setText(getResources().getString(R.string.modify_pay_pwd));
                                        } else {
                                            mTvTitle.setText(getResources().getString(R.string.set_pay_pwd));
                                        }
                                    } else if(jo.optBoolean("forceLogOut")) {
                                        logout(PayPwdActivity.this);
                                    } else {
                                        Toast.makeText(
                                                PayPwdActivity.this,
                                                jo.optString("errMsg"),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });

            }
        } catch (Exception e) {
            hideLoadingDialog();
            e.printStackTrace();
        }
    }
    
    /**
     * Rebinds the views of the set-password layout after the content view is swapped, and attaches
     * the done and back listeners. Without this step the done button would have no listener, and
     * the btnDone branch would read null fields.
     */
    private void find() {
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mEtPayPwd = (EditText) findViewById(R.id.etPayPwd);
        mEtPayPwdConfirm = (EditText) findViewById(R.id.etPayPwdConfirm);
        mBtnDone = (Button) findViewById(R.id.btnDone);
        mBtnDone.setOnClickListener(this);
        mIvBack = (RelativeLayout) findViewById(R.id.ivBack);
        mIvBack.setOnClickListener(this);
    }

    /**
     * First step of the modify flow. It sends name and ID as userName and certNo with reqType 2,
     * and a bizSucc reply starts the resend countdown.
     */
    private void smsPwdSend(String realName, String id, String veryCode) {
        HttpUtils http = new HttpUtils();
        try {
            Map<String, String> map = new HashMap<String, String>();
            UserModel userModel = CommonMethod.getUserModel(this);
            if (userModel != null) {
                map.put("userName", realName);
                map.put("certNo", id);
                map.put("reqType", String.valueOf(2));
                RequestParams params = CommonMethod.getParams(
                        map, this);
                http.send(HttpRequest.HttpMethod.POST,
                        Const.ADDRESS + "smsPwdSend.do", params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException error,
                                    String msg) {
                                hideLoadingDialog();
                                if (msg != null
                                        && msg.contains("ConnectTimeoutException")) {
                                    Toast.makeText(
                                            PayPwdActivity.this,
                                            getResources().getString(
                                                    R.string.net_timeout),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> resultInfo) {
                                hideLoadingDialog();
                                try {
                                    JSONObject jo = new JSONObject(resultInfo.result);
                                    if (jo.optBoolean("bizSucc")) {
                                        // One timer is kept per activity. Calling start on a
                                        // CountDownTimer begins a fresh 60-second count of
                                        // one-second ticks.
                                        if(time == null) {
                                            time = new TimeCount(60000, 1000);
                                        }
                                        time.start();
                                    } else if(jo.optBoolean("forceLogOut")) {
                                        logout(PayPwdActivity.this);
                                    } else {
                                        Toast.makeText(
                                                PayPwdActivity.this,
                                                jo.optString("errMsg"),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });

            }
        } catch (Exception e) {
            hideLoadingDialog();
            e.printStackTrace();
        }
    }
    
    /**
     * Countdown that drives the send button's label and enabled state. It touches only mBtnSend,
     * which exists only in the modify layout that starts it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Re-enables the button and restores the background set in onCreate, now labelled as
            // resend.
            mBtnSend.setTextColor(getResources().getColor(R.color.white));
            mBtnSend.setBackgroundResource(R.drawable.icon_kuang2_denglu);
            mBtnSend.setText(getResources().getString(R.string.resend));
            mBtnSend.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The button stays disabled while ticking, so another code cannot be requested until
            // onFinish.
            mBtnSend.setEnabled(false);
            mBtnSend.setTextColor(getResources().getColor(R.color.white));
            mBtnSend.setBackgroundResource(R.drawable.icon_kuang_denglu);
            // Integer division truncates the remaining time. For example, 59400 ms shows as the
            // resend text followed by "(59s)".
            mBtnSend.setText(getResources().getString(R.string.resend) + "("
                    + millisUntilFinished / 1000 + "s)");
        }
    }
    
}
