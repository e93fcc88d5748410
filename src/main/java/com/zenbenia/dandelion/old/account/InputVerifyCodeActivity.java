/*
 * Runs the SMS-code login for the phoneNumber extra. The get-code button posts to the SMS send
 * endpoint and, when the server reports bizSucc, starts the countdown on that button. The login
 * button posts the typed code; on success it stores a UserModel built from the response, opens
 * MainActivity and closes this screen. Both actions check network availability first and show the
 * old base's loading dialog, which each request callback hides. Back, by the icon or the hardware
 * key, returns to LoginActivity with the number, so it is prefilled there.
 */
package com.zenbenia.dandelion.old.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.activity.LoginActivity;
import com.zenbenia.dandelion.activity.MainActivity;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.utils.Const;
import com.zenbenia.dandelion.old.utils.InterfaceAddress;
import com.zenbenia.dandelion.xiaolizi.utils.TimerUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 短信验证码登录: for a phone number (extra phoneNumber) without a login password or not yet registered.
 */
public class InputVerifyCodeActivity extends BaseActivity implements View.OnClickListener {
	private EditText mEtVerifyCode;
	private Button mBtnGetCode;
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_verify_code);
		// This is null if the starter left out the extra; the screen still opens and sends a null
		// cell.
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		mEtVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
		mBtnGetCode = (Button) findViewById(R.id.btnGetCode);
		((TextView) findViewById(R.id.tvPhone)).setText(phoneNumber);
		mBtnGetCode.setOnClickListener(this);
		findViewById(R.id.btnLogin).setOnClickListener(this);
		findViewById(R.id.ivBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			backEvent();
			break;
		case R.id.btnGetCode:
			if (CommonMethod.isNetworkAvaliable(this)) {
				sendCode();
			} else {
				Toast.makeText(this, R.string.network_can_not_use, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnLogin:
			// Trimming lets a code typed with surrounding spaces pass, and makes spaces alone
			// count as empty.
			String code = mEtVerifyCode.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else if (CommonMethod.isNetworkAvaliable(this)) {
				login(code);
			} else {
				Toast.makeText(this, R.string.network_can_not_use, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * A new LoginActivity is started rather than only finishing this screen, so the number can be
	 * handed back; the left and right animations make the change look like a return.
	 */
	private void backEvent() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("phoneNumber", phoneNumber);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the default finish is skipped in favour of the explicit
		// return to login.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Asks the server to send the login code by SMS, then counts down 60 s on the button. */
	private void sendCode() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cell", phoneNumber);
		// reqType tells the send endpoint which kind of code is wanted, here Const.LOGIN_VERIFY.
		map.put("reqType", Const.LOGIN_VERIFY);
		showLoadingDialog(R.string.loading, this);
		// CommonMethod.getParams turns the map into request parameters. xUtils runs these
		// callbacks on the main thread, so they can hide the dialog and show toasts directly.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Const.ADDRESS + InterfaceAddress.SMSPWDSEND, CommonMethod.getParams(map, this), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				hideLoadingDialog();
				Toast.makeText(InputVerifyCodeActivity.this, R.string.net_timeout, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideLoadingDialog();
				try {
					JSONObject json = new JSONObject(response.result);
					// Only bizSucc true starts the countdown; otherwise the server's errMsg is
					// shown and, with no timer running, the button can be pressed again.
					if (json.optBoolean("bizSucc")) {
						TimerUtils.startTimer(mBtnGetCode, InputVerifyCodeActivity.this);
					} else {
						Toast.makeText(InputVerifyCodeActivity.this, json.optString("errMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Logs in (registering a new number) with the SMS code, as the password login does with a password. */
	private void login(String code) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cell", phoneNumber);
		map.put("checkCode", code);
		showLoadingDialog(R.string.loading, this);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Const.ADDRESS + InterfaceAddress.SMSVERIFYCODELOGIN, CommonMethod.getParams(map, this), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				hideLoadingDialog();
				Toast.makeText(InputVerifyCodeActivity.this, R.string.net_timeout, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideLoadingDialog();
				try {
					JSONObject json = new JSONObject(response.result);
					// A failed business result returns here, so no user data is saved.
					if (!json.optBoolean("bizSucc")) {
						Toast.makeText(InputVerifyCodeActivity.this, json.optString("errMsg"), Toast.LENGTH_SHORT).show();
						return;
					}
					// Because optString and optBoolean are used, each missing key falls back to ""
					// or false instead of failing the whole login.
					UserModel userModel = new UserModel();
					userModel.setCell(phoneNumber);
					userModel.setUserId(json.optString("userId"));
					userModel.setToken(json.optString("token"));
					userModel.setUserState(json.optString("userState"));
					userModel.setCertNo(json.optString("certNo"));
					userModel.setRealName(json.optString("realName"));
					userModel.setBindCard(json.optBoolean("bindCard"));
					userModel.setCardState(json.optString("cardState"));
					userModel.setPayPwd(json.optBoolean("payPwd"));
					userModel.setTrade(json.optBoolean("trade"));
					userModel.setLoginPwd(json.optBoolean("loginPwd"));
					userModel.setIsBindCard(json.optBoolean("isBindCard"));
					// The user is stored under Const.USERMODEL before MainActivity is started, so
					// the data exists by the time the next screen opens.
					CommonMethod.saveObject(InputVerifyCodeActivity.this, userModel, Const.USERMODEL);
					startActivity(new Intent(InputVerifyCodeActivity.this, MainActivity.class));
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					// Finishing here removes the code screen, so Back from the main screen does
					// not return to it.
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
