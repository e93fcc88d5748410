/*
 * Asks for the login password for a phone number and signs the user in with a POST to
 * userLogin.do. The number comes from the phoneNumber extra, but a value stored under "phoneno"
 * replaces it when present. That stored value also decides whether the masked number and the
 * switch-account control are shown, and where Back leads. On success the response fields are
 * copied into a UserModel and saved under "USERMODEL" before MainActivity opens.
 */
package com.zenbenia.dandelion.old.account;

import com.zenbenia.dandelion.old.utils.Const;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zenbenia.dandelion.activity.LoginActivity;
import com.zenbenia.dandelion.activity.MainActivity;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.safe.AppSafeHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InputLoginPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mEtLoginPwd;
	private Button mBtnLogin;
	private TextView mTvPhone;
	private ImageView mIvSwitch ;
	private RelativeLayout mIvBack ;
	private TextView mTvForgotPassword ;

	/**
	 * Set in onCreate. login sends it as cell, and forgotPassword and backEvent pass it on.
	 */
	private String phoneNumber;
	/**
	 * Trimmed text from the password field, set just before login() is called.
	 */
	private String loginPwd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_login_pwd);

		mEtLoginPwd = (EditText) findViewById(R.id.etLoginPwd);
		mBtnLogin = (Button) findViewById(R.id.btnLogin);
		mTvPhone = (TextView) findViewById(R.id.tvPhone);
		mIvSwitch = (ImageView) findViewById(R.id.ivSwitch);
		mIvBack = (RelativeLayout) findViewById(R.id.ivBack);
		mTvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);
		
		mIvSwitch.setOnClickListener(this);
		mTvForgotPassword.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);

		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			phoneNumber = bundle.getString("phoneNumber", null);
		}

		if(CommonMethod.getData("phoneno", null)  != null){
			mTvPhone.setVisibility(View.VISIBLE);
			phoneNumber = CommonMethod.getData("phoneno", null) ;
			// Masking keeps the first three characters and everything from index 7, so
			// "12345678901" becomes "123****8901". It expects at least seven characters.
			mTvPhone.setText(phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7));
			mIvSwitch.setVisibility(View.VISIBLE);
		}else{
			mTvPhone.setVisibility(View.GONE);
			mIvSwitch.setVisibility(View.GONE);
		}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			backEvent();
			break;

		case R.id.ivSwitch:
			toSwitch();
			break;

		case R.id.tvForgotPassword:
			forgotPassword();
			break;

		case R.id.btnLogin:

			// 监测网络是否可用
			if (CommonMethod.isNetworkAvaliable(this)) {
				// The network check comes first, so an empty password is reported only when a
				// network is available.
				loginPwd = mEtLoginPwd.getText().toString().trim();
				if (!"".equals(loginPwd)) {
					login();
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.please_input_login_Pwd),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.network_can_not_use),
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	/**
	 * 换号登录
	 */
	private void toSwitch() {
		// Removing the stored number means this screen and backEvent will treat later visits as
		// having no saved number.
		CommonMethod.removeData("phoneno");
		startActivity(new Intent(this, LoginActivity.class));
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		finish();
	}

	/**
	 * 跳转至找回密码界面
	 */
	private void forgotPassword() {
		Intent intent = new Intent(InputLoginPwdActivity.this,
				LoginPwdActivity.class);
		intent.putExtra("flag", 3);
		intent.putExtra("phone", phoneNumber) ;
		// realname is a boolean read from realNameState, false when nothing is stored.
		intent.putExtra("realname", CommonMethod.getBoolData("realNameState", false)) ;
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * 退出当前页面
	 */
	private void backEvent() {
		Intent intent;
		
		// With a stored number Back leads to MainActivity. Otherwise LoginActivity receives the
		// number this screen was opened with.
		if (CommonMethod.getData("phoneno", null) != null) {
			intent = new Intent(this, MainActivity.class);
		} else {
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("phoneNumber", phoneNumber);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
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

	/**
	 * 登录
	 */
	private void login() {
		showLoadingDialog(R.string.loading, this);
		HttpUtils http = new HttpUtils();

		try {
			Map<String, String> map = new HashMap<String, String>();

			// Only the output of AppSafeHelper.encode goes into the request, never the typed
			// password itself.
			String encodedPwd = AppSafeHelper.encode(loginPwd);
			map.put("cell", phoneNumber);
			map.put("loginPwd", encodedPwd);

			RequestParams params = CommonMethod.getParams(map, this);

			http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "userLogin.do", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// Every failure is shown as the timeout message, whatever its cause.
							hideLoadingDialog();
							Toast.makeText(
									InputLoginPwdActivity.this,
									getResources().getString(
											R.string.net_timeout),
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							hideLoadingDialog();
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result.toString());

								if (jsonObject.optBoolean("bizSucc")) {
									UserModel userModel = new UserModel();
									userModel.setCell(phoneNumber);
									// optString returns an empty string rather than null for a
									// missing key, so these checks always pass and missing fields
									// are stored as empty strings.
									if (jsonObject.optString("userId") != null) {
										userModel.setUserId(jsonObject.optString("userId"));
									}
									if (jsonObject.optString("token") != null) {
										userModel.setToken(jsonObject.optString("token"));
									}
									if (jsonObject.optString("userState") != null) {
										userModel.setUserState(jsonObject.optString("userState"));
									}
									if (jsonObject.optString("certNo") != null) {
										userModel.setCertNo(jsonObject.optString("certNo"));
									}
									if (jsonObject.optString("realName") != null) {
										userModel.setRealName(jsonObject.optString("realName"));
									}
									// Missing boolean keys become false through optBoolean.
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
									// The model is saved under USERMODEL before MainActivity
									// starts and this screen finishes.
									CommonMethod.saveObject(InputLoginPwdActivity.this,userModel, "USERMODEL");

									// 跳转主界面
									Intent intent = new Intent(InputLoginPwdActivity.this,MainActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
									finish();
								} else {
									// FORCE_LOG_OUT calls logout from BaseActivity; any other
									// errMsg is shown as a toast.
									if (jsonObject.optString("errMsg").equals("FORCE_LOG_OUT")) {
										logout(InputLoginPwdActivity.this);
									} else {
										Toast.makeText(InputLoginPwdActivity.this, jsonObject.optString("errMsg"),
												Toast.LENGTH_SHORT).show();
									}
								}
							} catch (Exception e) {
								// A body that is not valid JSON ends here after the dialog has
								// been hidden, with no message shown.
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			// If building or sending the request throws, the login button is set enabled again.
			mBtnLogin.setEnabled(true);
			e.printStackTrace();
		}

	}
}
