/*
 * Password login for a number passed in through the "phone" extra: the number is displayed, and
 * the typed password is encoded and posted with it to userLogin.do. A successful reply is copied
 * into a UserModel, saved under "USERMODEL", and then MainActivity opens; a reply with bizSucc
 * false either triggers the inherited logout for FORCE_LOG_OUT or shows errMsg. The switch control
 * forgets the saved number and returns to LoginActivity, the forgot-password control opens the
 * reset screen on top of this one, and back goes to MainActivity.
 */
package com.zenbenia.dandelion.activity;

import com.zenbenia.dandelion.old.utils.Const;
import android.content.Intent;
import android.os.Bundle;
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
import com.zenbenia.dandelion.old.account.LoginPwdActivity;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.safe.AppSafeHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginOldActivity extends com.zenbenia.dandelion.xiaolizi.base.BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlBack;
    /**
     * 完成登陆
     */
    private Button bt_login;
    /**
     * 电话号码
     */
    private TextView tv_userphone;
    /**
     * 忘记密码
     */
    private TextView mTvForgenPwd;
    /**
     * 登陆密码
     */
    private EditText mTvLoginpwd;
    /**
     * 切换按钮
     */
    private TextView mTvSwitch;

    /**
     * 登陆状态
     */
    private boolean loginPwdState;
    /**
     * Encoded form of the last password typed; if encoding throws, it keeps its previous value.
     */
    private String PWD;

    private String className = null;
    private int type = -1;
    private String phoneNo;
    private boolean realName;
    private boolean realNameState;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // flag, realname and CLASSNAME come from the extras, and the "phone" extra is read here
        // only when flag is 1 or 3.
        if (getIntent() != null & getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            className = bundle.getString("CLASSNAME", null);
            type = bundle.getInt("flag", -1);
            realName = bundle.getBoolean("realname", false);
            if (type == 3 || type == 1) {
                phoneNo = bundle.getString("phone");
            }
        }

        View view = View.inflate(this, R.layout.activity_login_old, null);
        // Runs after the bundle branch and reads "phone" unconditionally, so phoneNo ends up as
        // that extra whatever the flag, or null when the extra is absent.
        phoneNo = getIntent().getStringExtra("phone");
        return view;
    }

    @Override
    protected void finView() {
        bt_login = (Button) findViewById(R.id.bt_login);
        mTvForgenPwd = (TextView) findViewById(R.id.tv_forgen_pwd);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        tv_userphone = (TextView) findViewById(R.id.tv_userphone);
        mTvLoginpwd = (EditText) findViewById(R.id.tv_loginpwd);
        mTvSwitch = (TextView) findViewById(R.id.tvSwitch);
        // Without a "phone" extra the label keeps the text from the layout.
        if (phoneNo != null) {
            tv_userphone.setText(phoneNo);
        }
    }

    @Override
    protected void setListener() {
        mTvForgenPwd.setOnClickListener(this);
        mRlBack.setOnClickListener(this);
        // The password field also reports clicks here, but onClick has no case for its id, so
        // those clicks do nothing.
        mTvLoginpwd.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        mTvSwitch.setOnClickListener(this);
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                backEvent();
                break;
            case R.id.tvSwitch:
                toSwitch();
                break;
            case R.id.tv_forgen_pwd:
                toForgenPwd();
                break;
            case R.id.bt_login:
                toLogin();
                break;
        }
    }

    private void toLogin() {
        // The raw text is not trimmed or length-checked before encoding; the emptiness test below
        // is applied to the encoded result, not to what was typed.
        String psw = mTvLoginpwd.getText().toString();
        try {
            PWD = AppSafeHelper.encode(psw);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!"".equals(PWD)) {
            login(PWD);
        } else {
            Toast.makeText(this, getResources().getString(R.string.please_input_login_Pwd), Toast.LENGTH_SHORT).show();
        }
    }

    private void toSwitch() {
        // Clearing the saved number first means LoginActivity starts without any extras, so its
        // field is not filled in; no transition animation is set here.
        CommonMethod.removeData("phoneno");
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void toForgenPwd() {
        // Same hand-off as the other password screen, sending flag 3, the number and the stored
        // realNameState; this screen is not finished, so returning from the reset screen lands
        // back here.
        Intent intent = new Intent(this, LoginPwdActivity.class);
        intent.putExtra("flag", 3);
        intent.putExtra("phone", phoneNo);
        intent.putExtra("realname", CommonMethod.getBoolData("realNameState", false));
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void login(String psw) {
        // The loading dialog is closed at the start of both callbacks.
        showLoadingDialog(R.string.loading, this);
        HttpUtils http = new HttpUtils();
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("cell", phoneNo);
            map.put("loginPwd", psw);
            RequestParams params = CommonMethod.getParams(map, this);
            http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "userLogin.do",
                    params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    hideLoadingDialog();
                    // Any failure is reported as a timeout, regardless of its cause.
                    Toast.makeText(LoginOldActivity.this, getResources().getString(R.string.net_timeout), Toast
                            .LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    hideLoadingDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response.result);
                        boolean bizSucc = jsonObject.optBoolean("bizSucc");
                        if (bizSucc) {//登陆成功并存储数据
                            UserModel userModel = new UserModel();
                            userModel.setCell(phoneNo);
                            // org.json's optString returns an empty string, never null, for a
                            // missing key, so these checks always pass and absent fields are
                            // stored as empty strings.
                            if (jsonObject.optString("userId") != null) {
                                userModel.setUserId(jsonObject.optString("userId"));
                            }
                            userModel.setToken(jsonObject.optString("token"));
                            if (jsonObject.optString("userState") != null) {
                                userModel.setUserState(jsonObject.optString("userState"));
                            }
                            if (jsonObject.optString("certNo") != null) {
                                userModel.setCertNo(jsonObject.optString("certNo"));
                            }
                            if (jsonObject.optString("realName") != null) {
                                userModel.setRealName(jsonObject.optString("realName"));
                            }
                            userModel.setBindCard(jsonObject.optBoolean("bindCard"));
                            if (jsonObject.optString("cardState") != null) {
                                userModel.setCardState(jsonObject.optString("cardState"));
                            }
                            userModel.setPayPwd(jsonObject.optBoolean("payPwd"));
                            userModel.setTrade(jsonObject.optBoolean("trade"));
                            userModel.setLoginPwd(jsonObject.optBoolean("loginPwd"));
                            userModel.setForceLogOut(jsonObject.optBoolean("forceLogOut"));
                            userModel.setIsBindCard(jsonObject.optBoolean("isBindCard"));
                            userModel.setCell(userModel.getCell());
                            // Persisted under "USERMODEL"; this screen then finishes so back does
                            // not return to it.
                            CommonMethod.saveObject(LoginOldActivity.this, userModel, "USERMODEL");
                            startActivity(new Intent(LoginOldActivity.this, MainActivity.class));
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            finish();
                        } else {
                            String errMsg = jsonObject.optString("errMsg");
                            // errMsg is an empty string when absent, so equals cannot throw; any
                            // message other than FORCE_LOG_OUT is shown as a toast.
                            if (errMsg.equals("FORCE_LOG_OUT")) {//被踢下线
                                logout(LoginOldActivity.this);
                            } else {
                                Toast.makeText(LoginOldActivity.this, jsonObject.optString("errMsg"), Toast
                                        .LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Parsing errors are only logged; the dialog is already hidden, so the
                        // user stays on this screen without a message.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the back control and the hardware key open MainActivity and finish this screen.
     */
    private void backEvent() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
