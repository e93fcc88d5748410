/*
 * First step of phone login: the user types a number, and after a network check the number is
 * posted to userExist.do. The reply picks the next screen. A known user with a password goes to
 * the password screen, and any other successful reply goes to the verification-code screen; each
 * receives the number as the "phoneNumber" extra, and this screen is finished. A "phoneNumber"
 * extra on the incoming intent fills the field in advance, and both the back control and the
 * hardware back key lead to MainActivity.
 */
package com.zenbenia.dandelion.activity;

import com.zenbenia.dandelion.old.utils.Const;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.zenbenia.dandelion.old.account.InputVerifyCodeActivity;
import com.zenbenia.dandelion.old.utils.CommonMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登陆输入手机号码
 */
public class LoginActivity extends com.zenbenia.dandelion.xiaolizi.base.BaseActivity implements View.OnClickListener {
    /**
     * 返回登陆
     */
    private RelativeLayout mFanhuiLogin;
    /**
     * 登陆按钮
     */
    private Button mBtnNext;
    /**
     * 输入的手机号
     */
    private EditText mEtPhone;
    /**
     * Holds the incoming extra at first, then is overwritten from the text field on each Next tap
     * and sent as "cell".
     */
    private String phoneNumber;
    private TextView mLoginState;


    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_login_new, null);
        return view;
    }

    @Override
    protected void finView() {
        mFanhuiLogin = (RelativeLayout) findViewById(R.id.rl_fanhui_login);
        mBtnNext = (Button) findViewById(R.id.btn_login_next);
        mEtPhone = (EditText) findViewById(R.id.et_login_name);
        mLoginState = (TextView) findViewById(R.id.tv_login_state);
    }

    @Override
    protected void setListener() {
        // A non-empty extra is copied into the field and focused, so the screen opens with the
        // number already filled in.
        if (getIntent() != null && getIntent().getExtras() != null) {
            phoneNumber = getIntent().getExtras().getString("phoneNumber", null);
            if (!TextUtils.isEmpty(phoneNumber)) {
                mEtPhone.setText(phoneNumber);
                mEtPhone.requestFocus();
            }
        }
        mFanhuiLogin.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            phoneNumber = getIntent().getExtras().getString("phoneNumber", null);
            if (!TextUtils.isEmpty(phoneNumber)) {
                mEtPhone.setText(phoneNumber);
                mEtPhone.requestFocus();
            }
        }

        mLoginState.setOnClickListener(this);
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }

    @Override
    public void onClick(View view) {
        Intent it;
        switch (view.getId()) {
            case R.id.rl_fanhui_login:
                backEvent();
                finish();
                break;
            case R.id.btn_login_next:
                toNext();
                break;

            case R.id.tv_login_state:
                // Hands a fixed web page to whichever app handles ACTION_VIEW; this screen stays
                // open underneath.
                Uri uri = Uri.parse("http://app.lending.example:8081/pgy/regment.html");
                it  = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(it);
                break;
            default:
                break;
        }
    }

    private void toNext() {
        // Only the exact empty string is rejected; the text is neither trimmed nor format-checked,
        // so a value such as a single space is sent to the server as typed.
        if (CommonMethod.isNetworkAvaliable(this)) {
            phoneNumber = mEtPhone.getText().toString();
            if (!"".equals(phoneNumber)) {
                isUserExist();
            } else {
                Toast.makeText(this, getResources().getString(R.string.please_input_phone), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.network_can_not_use), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both the back control and the back key land on MainActivity and finish this screen.
     */
    private void backEvent() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void isUserExist() {
        // The loading dialog shown here is hidden at the start of both callbacks.
        showLoadingDialog(R.string.loading, this);
        HttpUtils http = new HttpUtils();
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("cell", phoneNumber);
            RequestParams params = CommonMethod.getParams(map, this);
            http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "userExist.do",
                    params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    // Every transport failure is reported as a timeout, whatever its cause.
                    hideLoadingDialog();
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.net_timeout), Toast
                            .LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    hideLoadingDialog();
                    try {
                        JSONObject jsonObject;
                        jsonObject = new JSONObject(response.result);
                        boolean bizSucc = jsonObject.optBoolean("bizSucc");
                        if (bizSucc) {
                            // optBoolean defaults to false, so a reply missing existUser or
                            // existPasswd takes the verification-code route; for example,
                            // {"bizSucc":true} on its own opens InputVerifyCodeActivity.
                            boolean existUser = jsonObject.optBoolean("existUser");
                            if (existUser) {
                                boolean existPasswd = jsonObject.optBoolean("existPasswd");
                                if (existPasswd) {//存在用户且有登陆密码
                                    // The target is the InputLoginPwdActivity in the old.account
                                    // package, not the class of the same name in this package.
                                    Intent intent = new Intent(LoginActivity.this,
                                            com.zenbenia.dandelion.old.account.InputLoginPwdActivity.class);
                                    intent.putExtra("phoneNumber", phoneNumber);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    finish();
                                } else {//存在用户但无登陆密码
                                    Intent intent = new Intent(LoginActivity.this, InputVerifyCodeActivity
                                            .class);
                                    intent.putExtra("phoneNumber", phoneNumber);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    finish();
                                }
                            } else {//不存在用户
                                Intent intent = new Intent(LoginActivity.this, InputVerifyCodeActivity.class);
                                intent.putExtra("phoneNumber", phoneNumber);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                finish();
                            }
                        } else {
                            String errMsg = jsonObject.optString("errMsg");
                            // errMsg defaults to an empty string, so equals cannot throw;
                            // FORCE_LOG_OUT triggers the inherited logout, and other messages are
                            // shown as toasts.
                            if (errMsg.equals("FORCE_LOG_OUT")) {//被踢下线
                                logout(LoginActivity.this);
                            } else {
                                Toast.makeText(LoginActivity.this, jsonObject.optString("errMsg"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // A body that is not valid JSON is only logged; the dialog is already
                        // hidden, so the user stays on this screen with no message.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
