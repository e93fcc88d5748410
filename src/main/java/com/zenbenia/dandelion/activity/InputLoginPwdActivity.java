/*
 * Collects the password for an already-known phone number, keeps the login button enabled only
 * while the typed password is 6 to 18 characters long, and posts the number with the encoded
 * password to userLogin.do. The number comes from the launching intent's "phoneNumber" extra, but
 * a saved "phoneno" value replaces it when one exists, and that saved value also decides where
 * back navigation goes. On a successful reply the user fields are copied into a UserModel, saved
 * under "USERMODEL", and MainActivity is opened. The button is disabled while a request is in
 * flight and re-enabled on each response or error path.
 */
package com.zenbenia.dandelion.activity;

import com.zenbenia.dandelion.old.utils.Const;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.account.InputPhoneActivity;
import com.zenbenia.dandelion.old.account.LoginPwdActivity;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.safe.AppSafeHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登陆界面
 */
public class InputLoginPwdActivity extends LoginBaseActivity {

    @ViewInject(R.id.ivSwitch)
    private ImageView mIvSwitch;
    @ViewInject(R.id.tvPhone)
    private TextView mTvPhone;
    @ViewInject(R.id.etLoginPwd)
    private EditText mEtLoginPwd;
    @ViewInject(R.id.btnLogin)
    private Button mBtnLogin;
    /**
     * Trimmed password captured when the login button is tapped; login() reads it, so it must be
     * assigned before login() runs.
     */
    private String loginPwd = null;
    /**
     * Sent as the "cell" field and passed on to the reset and phone-entry screens; it stays null
     * when neither the intent extra nor a saved value supplies one.
     */
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_login_pwd);
        ViewUtils.inject(this);

        // Both the intent and its extras are checked because the activity may be started without
        // any extras.
        if (getIntent() != null && getIntent().getExtras() != null) {
            phoneNumber = getIntent().getExtras().getString("phoneNumber", null);
        }

        // A saved number takes priority over the intent extra, and it also makes the switch icon
        // visible so the user can forget it.
        if (CommonMethod.getData("phoneno", null) != null) {
            mTvPhone.setVisibility(View.VISIBLE);
            phoneNumber = CommonMethod.getData("phoneno", null);

            // 隐藏手机号中间四位
            String num = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
            // The masked text keeps the first three characters and everything from index 7 on, so
            // 12345678901 becomes 123****8901; the saved value needs at least seven characters or
            // substring throws.
            mTvPhone.setText(num);
            mIvSwitch.setVisibility(View.VISIBLE);
        } else {
            mTvPhone.setVisibility(View.GONE);
            mIvSwitch.setVisibility(View.GONE);
        }

        mEtLoginPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                // The range is inclusive: with 5 characters the button is gray and disabled, with
                // 6 or 18 it is red and enabled, and with 19 it is disabled again. Length is
                // measured before trimming, so surrounding spaces count here but are removed
                // before sending.
                if (TextUtils.isEmpty(temp) || temp.length() < 6 || temp.length() > 18) {
                    mBtnLogin.setEnabled(false);
                    mBtnLogin.setBackgroundColor(getResources().getColor(R.color.gray2));
                } else {
                    mBtnLogin.setEnabled(true);
                    mBtnLogin.setBackgroundColor(getResources().getColor(R.color.red));
                }
            }
        });
    }

    /**
     * Goes to MainActivity when a number is saved, otherwise to InputPhoneActivity carrying the
     * current number; this activity is finished in both cases.
     */
    private void backEvent() {
        Intent intent = null;
        if (CommonMethod.getData("phoneno", null) != null) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, InputPhoneActivity.class);
            intent.putExtra("phoneNumber", phoneNumber);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 重写onKeyDown方法，当按下返回键时将完成相同的操作
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key so the default back handling does not also run.
            backEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.ivBack, R.id.btnLogin, R.id.tvForgotPassword, R.id.ivSwitch})
    private void clickEvent(View v) {
        Intent intent;
        switch (v.getId()) {
            // 返回
            case R.id.ivBack:
                backEvent();
                break;
            // 重置
            case R.id.ivSwitch:
                // Once the saved number is removed, later visits to this screen and backEvent
                // treat the user as having no remembered number.
                CommonMethod.removeData("phoneno");
                intent = new Intent(this, InputPhoneActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
                break;
            // 忘记密码
            case R.id.tvForgotPassword:
                intent = new Intent(this, LoginPwdActivity.class);
                // The reset screen receives flag 3, the current number and the stored
                // "realNameState" flag (false when absent); this screen is not finished, so
                // returning lands back here.
                intent.putExtra("flag", 3);
                intent.putExtra("phone", phoneNumber);
                intent.putExtra("realname", CommonMethod.getBoolData("realNameState", false));
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            // 登陆
            case R.id.btnLogin:
                // With no network the tap is ignored without any message. The button is disabled
                // before sending so repeated taps cannot start parallel requests, and the
                // callbacks re-enable it.
                if (CommonMethod.isNetworkAvaliable(this)) {
                    loginPwd = mEtLoginPwd.getText().toString().trim();
                    mBtnLogin.setEnabled(false);
                    login();
                }
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        HttpUtils http = new HttpUtils();
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("cell", phoneNumber);
            // If encoding or building the params throws, the outer catch re-enables the button and
            // no request is sent.
            map.put("loginPwd", AppSafeHelper.encode(loginPwd));
            RequestParams params = CommonMethod.getParams(map, this);
            http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "userLogin.do",
                    params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    mBtnLogin.setEnabled(true);
                    // Only a failure whose message mentions ConnectTimeoutException shows a toast;
                    // any other failure just re-enables the button without a message.
                    if (msg != null && msg.contains("ConnectTimeoutException")) {
                        Toast.makeText(InputLoginPwdActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    hideLoadingDialog();
                    try {
                        // Re-enabling comes before parsing, so a malformed body, which the catch
                        // below swallows, still leaves the button usable.
                        mBtnLogin.setEnabled(true);
                        JSONObject jsonObject = new JSONObject(response.result);
                        // optBoolean yields false when bizSucc is missing, so such replies take
                        // the error branch.
                        boolean bizSucc = jsonObject.optBoolean("bizSucc");
                        if (bizSucc) {//登陆成功并存储数据
                            // Missing string fields are stored as empty strings and missing flags
                            // as false, because the opt getters return those defaults.
                            UserModel userModel = new UserModel();
                            userModel.setCell(phoneNumber);
                            userModel.setUserId(jsonObject.optString("userId"));
                            userModel.setToken(jsonObject.optString("token"));
                            userModel.setUserState(jsonObject.optString("userState"));
                            userModel.setRealName(jsonObject.optString("realName"));
                            userModel.setCertNo(jsonObject.optString("certNo"));
                            userModel.setBindCard(jsonObject.optBoolean("bindCard"));
                            userModel.setCardState(jsonObject.optString("cardState"));
                            userModel.setPayPwd(jsonObject.optBoolean("payPwd"));
                            userModel.setTrade(jsonObject.optBoolean("trade"));
                            userModel.setLoginPwd(jsonObject.optBoolean("loginPwd"));
                            userModel.setForceLogOut(jsonObject.optBoolean("forceLogOut"));
                            userModel.setIsBindCard(jsonObject.optBoolean("isBindCard"));
                            userModel.setCell(userModel.getCell());
                            // The model is persisted under "USERMODEL" before MainActivity starts,
                            // and this screen is then finished so back does not return to it.
                            CommonMethod.saveObject(InputLoginPwdActivity.this, userModel, "USERMODEL");
                            startActivity(new Intent(InputLoginPwdActivity.this, MainActivity.class));
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            finish();
                        } else {
                            String errMsg = jsonObject.optString("errMsg");
                            // errMsg is an empty string when absent, so equals cannot throw;
                            // FORCE_LOG_OUT goes to the inherited logout, and any other value,
                            // even an empty one, is shown as a toast.
                            if (errMsg.equals("FORCE_LOG_OUT")) {//被踢下线
                                logout(InputLoginPwdActivity.this);
                            } else {
                                Toast.makeText(InputLoginPwdActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            mBtnLogin.setEnabled(true);
            e.printStackTrace();
        }
    }
}
