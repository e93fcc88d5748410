/*
 * Runs the screen for setting, changing or recovering the login password, choosing among three
 * entry modes by the integer "flag" extra. Flags 1 and other values go straight to the two
 * password fields. Flag 3 first shows a phone and SMS-code form, then asks nextPage.do whether the
 * user is verified and swaps to the matching layout. In the SMS forms, btnSend calls smsPwdSend to
 * request a code and start the 60-second resend timer, and btnNext calls smsVerify, whose success
 * swaps in the password layout. btn_done then calls setLoginPwd, which posts the encoded password
 * and finishes the screen on success.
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
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.safe.AppSafeHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置/修改登录密码：
 * 1. 找回密码时先请求下一页接口，判断是否实名认证并显示对应界面；
 * 2. 获取短信验证码，验证通过后显示设置密码界面；
 * 3. 设置或修改密码成功后保存数据并返回。
 */

public class LoginPwdActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mIvBack;
	private TextView mTvTitle;
	private EditText mEtRealName;
	private EditText mEtID;
	private EditText mEtLoginPwd;
	private EditText mEtLoginPwdConfirm;
	/**
	 * Class name from the "CLASSNAME" extra; backEvent resolves it to the screen to return to,
	 * with null meaning AccountCenterActivity.
	 */
	private String className = null;
	private String password = null;
	private String confirmPassword = null;
	private Button mBtnDone;
	private EditText mEtPhone;
	private EditText mEtVerifyCode;
	private Button mBtnSend;
	private Button mBtnNext;
	/**
	 * Created lazily on the first successful code request and reused for later ones; backEvent
	 * cancels it so its ticks stop touching mBtnSend after the screen closes.
	 */
	private TimeCount time;
	/**
	 * Mode from the "flag" extra, -1 when absent; only 1 and 3 get special handling, and every
	 * request builder maps it to a different reqType.
	 */
	private int type = -1;
	/**
	 * Starts from the "realname" extra, but in mode 3 the "verify" field of the nextPage.do reply
	 * overwrites it; it decides both the layout and which identity fields are sent.
	 */
	private boolean realName;
	private String userId;
	/**
	 * Read from the "phone" extra only in modes 1 and 3, then replaced by the "cell" field of a
	 * successful nextPage.do reply; every request sends it as "cell".
	 */
	private String phoneNo;
	private String encodedPassword;
	private String encodedConfirmPassword;
	private String passWord;
	/**
	 * Filled only when btnSend is clicked, as the UTF-8 URL-encoded real name, so btnNext sends
	 * the name as it was at the last send click.
	 */
	private String encodedRealName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The stored user id falls back to an empty string and is sent with SMS verification and
		// with mode-3 password setting.
		userId = CommonMethod.getData("userId", "");

		// Without extras, type stays -1 and realName false, so the plain "set password" layout is
		// used.
		if (getIntent() != null & getIntent().getExtras() != null) {
			Bundle b = getIntent().getExtras();
			className = b.getString("CLASSNAME", null);
			type = b.getInt("flag", -1);
			realName = b.getBoolean("realname", false);
			if (type == 3 || type == 1) {
				phoneNo = b.getString("phone");
			}
		}

		// Any mode other than 1 and 3 gets the two-field password layout straight away, titled
		// with set_Login_pwd.
		if (type != 1 && type != 3) {
			setContentView(R.layout.activity_login_pwd);

			mTvTitle = (TextView) findViewById(R.id.tvTitle);
			mIvBack = (RelativeLayout) findViewById(R.id.ivBack);

			mEtLoginPwd = (EditText) findViewById(R.id.etLoginPwd);
			mEtLoginPwdConfirm = (EditText) findViewById(R.id.etLoginPwdConfirm);
			mBtnDone = (Button) findViewById(R.id.btn_done);
			mBtnDone.setOnClickListener(this);

			mIvBack.setOnClickListener(this);
			mTvTitle.setText(getResources().getString(R.string.set_Login_pwd));
		} else if (type == 1) {

			// Mode 1 uses the same layout and wiring as the default mode; only the title string
			// differs (modify_login_pwd).
			setContentView(R.layout.activity_login_pwd);

			mTvTitle = (TextView) findViewById(R.id.tvTitle);
			mIvBack = (RelativeLayout) findViewById(R.id.ivBack);

			mEtLoginPwd = (EditText) findViewById(R.id.etLoginPwd);
			mEtLoginPwdConfirm = (EditText) findViewById(R.id.etLoginPwdConfirm);
			mBtnDone = (Button) findViewById(R.id.btn_done);
			mBtnDone.setOnClickListener(this);

			mIvBack.setOnClickListener(this);
			mTvTitle.setText(getResources().getString(R.string.modify_login_pwd));
		} else {
			// Mode 3 first picks a layout from the realname extra so the screen is not empty while
			// nextPage.do runs; the reply may pick the layout again.
			if (realName == true) {
				realNameRe();
			} else {
				noRealname();
			}
			// With no network the loading dialog is not shown and nextPage.do is not called, so
			// the layout chosen from the extras remains.
			if (CommonMethod.isNetworkAvaliable(this)) {
				showLoadingDialog(R.string.loading, this);
				nextPage();
			}

		}
	}

	/**
	 * Binds the SMS form for unverified users: phone, code, send and next only, with no name, ID
	 * or password fields, so mEtRealName and mEtID keep any earlier value.
	 */
	private void noRealname() {
		setContentView(R.layout.modify_pwd_no_auth);

		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mEtPhone = (EditText) findViewById(R.id.etPhone);
		mBtnSend = (Button) findViewById(R.id.btnSend);
		mBtnNext = (Button) findViewById(R.id.btnNext);
		mIvBack = (RelativeLayout) findViewById(R.id.ivBack);
		mEtVerifyCode = (EditText) findViewById(R.id.etVerifyCode);

		mEtPhone.setText(phoneNo); // 设置获取的手机号码

		mBtnSend.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);

		mTvTitle.setText(getResources().getString(R.string.find_login_pwd));
	}

	/**
	 * Binds the verified-user form, which adds real-name and ID fields; btnNext checks those two
	 * fields are not empty before verifying.
	 */
	private void realNameRe() {
		setContentView(R.layout.modify_pwd);

		mEtLoginPwd = (EditText) findViewById(R.id.etLoginPwd);
		mEtLoginPwdConfirm = (EditText) findViewById(R.id.etLoginPwdConfirm);
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mEtRealName = (EditText) findViewById(R.id.etRealName);
		mEtID = (EditText) findViewById(R.id.etID);
		mEtPhone = (EditText) findViewById(R.id.etPhone);
		mEtVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
		mBtnSend = (Button) findViewById(R.id.btnSend);
		mBtnNext = (Button) findViewById(R.id.btnNext);
		mIvBack = (RelativeLayout) findViewById(R.id.ivBack);

		mBtnNext.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mIvBack.setOnClickListener(this);

		mEtPhone.setText(phoneNo); // 设置获取的手机号码
		mTvTitle.setText(getResources().getString(R.string.find_login_pwd));
	}

	// 返回键的公共接口
	private void backEvent() {
		// Stops the countdown first so a pending tick cannot update mBtnSend after finish.
		if (time != null)
			time.cancel();

		// Mode 3 simply closes and returns to whatever started it; other modes start a destination
		// screen with a left-slide animation and then finish.
		if (type == 3) {
			finish();
		} else {
			if (className == null) {
				Intent intent = new Intent(LoginPwdActivity.this, AccountCenterActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			} else {
				// If resolving className throws, navigation falls back to AccountCenterActivity
				// rather than leaving the user stuck.
				try {
					Intent intent = new Intent(LoginPwdActivity.this, CommonMethod.getClass(className));
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				} catch (Exception e) {
					Intent intent = new Intent(LoginPwdActivity.this, AccountCenterActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				}
			}

			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish is skipped and backEvent's
		// navigation runs in its place.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置或修改登录密码
	 */
	private void setLoginPwd() {
		// The loading dialog is shown here, not by the caller; each network callback below hides
		// it.
		showLoadingDialog(R.string.loading, this);
		HttpUtils http = new HttpUtils();
		try {
			Map<String, String> map = new HashMap<String, String>();

			UserModel user = CommonMethod.getUserModel(this);
			if (type != 3 && user == null && CommonMethod.getData("userId", null) == null) {
			} else {
				// The password is encoded again here and the same value is sent as both passwd and
				// repasswd, since btn_done already checked that the two inputs match.
				passWord = AppSafeHelper.encode(password);

				map.put("passwd", passWord);
				map.put("repasswd", passWord);


				map.put("cell", phoneNo);

				// reqType by mode: 1 sends 2, 3 sends 3 plus userId, and any other mode sends 1.
				if (type == 1) {
					map.put("reqType", String.valueOf(2));
				}else if (type == 3){
					map.put("reqType", String.valueOf(3));
					map.put("userId", userId);
				}else {
					map.put("reqType", String.valueOf(1));
				}

				RequestParams params = CommonMethod.getParams(map, this);
				http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "loginPwdSet.do", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								hideLoadingDialog();
								// Only a connect timeout produces a toast; any other failure just
								// closes the dialog.
								if (msg != null && msg.contains("ConnectTimeoutException")) {
									Toast.makeText(LoginPwdActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								hideLoadingDialog();
								try {
									JSONObject json = new JSONObject(response.result);
									if (json.optBoolean("bizSucc")) {

										// Outside mode 3, success opens AccountCenterActivity;
										// mode 3 just finishes and returns to its caller.
										if (type != 3) {
											Intent intent = new Intent(LoginPwdActivity.this, AccountCenterActivity.class);
											startActivity(intent);
											finish();
											overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
										}
										
										// Sets the login-password flag on the cached user model
										// and saves it under "USERMODEL", so other screens can
										// tell a password now exists.
										UserModel user = CommonMethod.getUserModel(LoginPwdActivity.this);
										if (user != null) {
											user.setLoginPwd(true);
											CommonMethod.saveObject(LoginPwdActivity.this, user, "USERMODEL");
										}

										finish();
									} else if (json.optBoolean("forceLogOut")) {
										// A forceLogOut reply takes priority over showing errMsg;
										// the replies are checked in order bizSucc, forceLogOut,
										// then errMsg.
										logout(LoginPwdActivity.this);
									} else {
										Toast.makeText(LoginPwdActivity.this, json.optString("errMsg"), Toast.LENGTH_SHORT).show();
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
	 * 手机验证码验证接口
	 */
	private void smsVerify(String encodedRealName, String id, String code) {
		/*
		 * 已经实名认证的验证： reqType = 4；certNo = 身份证号，userName = 姓名，userId =
		 * 客户编号，checkCode = 短信验证码，cell = 手机号码；
		 */

		/*
		 * 没有实名认证的验证： reqType = 6；userId = 客户编号，checkCode = 短信验证码，cell = 手机号码；
		 */
		HttpUtils http = new HttpUtils();
		// The caller has already shown the loading dialog; both callbacks and the catch block hide
		// it.
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("certNo", id);
			map.put("userId", userId);
			map.put("checkCode", code);
			map.put("cell", phoneNo);

			// reqType mapping: mode 3 sends 4 for verified users (plus userName) and 6 otherwise;
			// every other mode sends 1 (plus userName) or 5. The certNo, userId, checkCode and
			// cell keys are always added, with certNo null for unverified users.
			if (type == 3) {
				if (realName == true) {
					map.put("reqType", String.valueOf(4));
					map.put("userName", encodedRealName);
				} else {
					map.put("reqType", String.valueOf(6));
				}
			} else if (type == 1) {
				if (realName == true) {
					map.put("userName", encodedRealName);
					map.put("reqType", String.valueOf(1));
				} else {
					map.put("reqType", String.valueOf(5));
				}

			} else {
				if (realName == true) {
					map.put("userName", encodedRealName);
					map.put("reqType", String.valueOf(1));
				} else {
					map.put("reqType", String.valueOf(5));
				}
			}

			RequestParams params = CommonMethod.getParams(map, this);
			http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "smsVerify.do", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoadingDialog();
							if (msg != null && msg.contains("ConnectTimeoutException")) {
								Toast.makeText(LoginPwdActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							hideLoadingDialog();
							try {
								JSONObject json = new JSONObject(response.result);
								if (json.optBoolean("bizSucc")) {

									// On success the SMS form is replaced by the two-field
									// password layout, and findView rebinds the new views so
									// btn_done and the back button work again.
									setContentView(R.layout.activity_login_pwd);
									findView();
									// The title text is chosen by mode: 1 uses modify_login_pwd,
									// every other mode uses set_Login_pwd.
									if (type == 1) {
										mTvTitle.setText(getResources().getString(R.string.modify_login_pwd));
									} else {
										mTvTitle.setText(getResources().getString(R.string.set_Login_pwd));
									}

								} else if (json.optBoolean("forceLogOut")) {
									logout(LoginPwdActivity.this);
								} else {
									Toast.makeText(LoginPwdActivity.this, json.optString("errMsg"), Toast.LENGTH_SHORT).show();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					});
		} catch (Exception e) {
			hideLoadingDialog();
			e.printStackTrace();
		}
	}

	// 初始化控件
	private void findView() {
		mIvBack = (RelativeLayout) findViewById(R.id.ivBack);
		mBtnDone = (Button) findViewById(R.id.btn_done);
		mEtLoginPwd = (EditText) findViewById(R.id.etLoginPwd);
		mEtLoginPwdConfirm = (EditText) findViewById(R.id.etLoginPwdConfirm);

		mIvBack.setOnClickListener(this);
		mBtnDone.setOnClickListener(this);

	}

	/**
	 * 下一页接口，获取下一页信息（是否实名认证）
	 */
	private void nextPage() {
		HttpUtils http = new HttpUtils();
		try {
			Map<String, String> map = new HashMap<String, String>();

			// Mode 3 sends the phone with reqType 3; any other mode sends only reqType 1.
			if (type == 3) {
				map.put("cell", phoneNo);
				map.put("reqType", String.valueOf(3));
			} else {
				map.put("reqType", String.valueOf(1));
			}

			RequestParams params = CommonMethod.getParams(map, this);
			http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "nextPage.do", params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					// Unlike the other requests, any failure here shows the timeout toast.
					hideLoadingDialog();
					Toast.makeText(LoginPwdActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					hideLoadingDialog();
					try {
						JSONObject json = new JSONObject(response.result);
						if (json.optBoolean("bizSucc")) {

							// The reply decides verification and the phone number; mEtPhone
							// already exists because onCreate bound a form before calling this,
							// and the chosen form then sets phoneNo into its own phone field.
							realName = json.optBoolean("verify");
							phoneNo = json.optString("cell");
							mEtPhone.setText(phoneNo);
							// 判断是否实名认证
							if (realName == true) {
								realNameRe();
							} else {
								noRealname();
							}
						} else if (json.optBoolean("forceLogOut")) {
							logout(LoginPwdActivity.this);
						} else {
							Toast.makeText(LoginPwdActivity.this, json.optString("errMsg"), Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			hideLoadingDialog();
			e.printStackTrace();
		}
	}

	/**
	 * 发送手机验证码
	 * 
	 * @param encodedRealName
	 *            为实名认证时姓名，id为身份证号，code为验证码
	 */
	private void smsPwdSend(String encodedRealName, String id, String code) {
		/*
		 * 已经实名认证： reqType = 1；userName = 客户姓名（URL编码），certNo = 身份证号，
		 * cell = 手机号码；
		 */

		/*
		 * 没有实名认证： reqType = 5，cell = 手机号码
		 */

		HttpUtils http = new HttpUtils();
		try {

			Map<String, String> map = new HashMap<String, String>();
			// The phone is always sent; certNo and userName are added only for verified users in
			// modes 1 and 3, with reqType 1 and 4 respectively.
			map.put("cell", phoneNo);

			// For example, mode 3 with an unverified user sends just cell and reqType 6.
			if (type == 1) {
				if (realName == true) {
					map.put("certNo", id);
					map.put("userName", encodedRealName);
					map.put("reqType", String.valueOf(1));
				} else {
					map.put("reqType", String.valueOf(5));
				}
			} else if (type == 3) {
				if (realName == true) {
					map.put("certNo", id);
					map.put("userName", encodedRealName);
					map.put("reqType", String.valueOf(4));
				} else {
					map.put("reqType", String.valueOf(6));
				}

			} else {
				// In the default mode no name or ID is sent, only reqType 5 or 1.
				if (realName == false) {
					map.put("reqType", String.valueOf(5));
				} else {
					map.put("reqType", String.valueOf(1));
				}
			}

			RequestParams params = CommonMethod.getParams(map, this);
			http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "smsPwdSend.do", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					hideLoadingDialog();
					if (msg != null && msg.contains("ConnectTimeoutException")) {
						Toast.makeText(LoginPwdActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					hideLoadingDialog();
					try {
						JSONObject json = new JSONObject(response.result);
						if (json.optBoolean("bizSucc")) {
							// Starting the same timer again restarts the 60-second countdown at
							// 1-second steps, and the send button stays disabled meanwhile.
							if (time == null) {
								time = new TimeCount(60000, 1000);
							}
							time.start();
						} else if (json.optBoolean("forceLogOut")) {
							logout(LoginPwdActivity.this);
						} else {
							Toast.makeText(LoginPwdActivity.this, json.optString("errMsg"), Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			});
		} catch (Exception e) {
			hideLoadingDialog();
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back clicks share backEvent with the hardware back key.
		case R.id.ivBack:
			backEvent();
			break;

		case R.id.btnNext:

			if (mEtRealName != null) {
				try {
					URLEncoder.encode(mEtRealName.getText().toString(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			// Name and ID are required only in modes 1 and 3 with a verified user; break leaves
			// the switch without any request.
			if ((type == 3 || type == 1) && realName == true) {
				if (mEtRealName != null && mEtID != null && realName == true) {
					if (TextUtils.isEmpty(mEtRealName.getText().toString()) || TextUtils.isEmpty(mEtID.getText().toString())) {
						Toast.makeText(LoginPwdActivity.this, getResources().getString(R.string.please_input_id_name), Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
			// The code field exists in both SMS layouts; an empty code stops here with a toast.
			if (mEtVerifyCode != null) {
				if (TextUtils.isEmpty(mEtVerifyCode.getText().toString())) {
					Toast.makeText(LoginPwdActivity.this, getResources().getString(R.string.please_input_verify_code), Toast.LENGTH_SHORT).show();
					break;
				}
			}

			if (CommonMethod.isNetworkAvaliable(LoginPwdActivity.this)) {
				showLoadingDialog(R.string.loading, this);
				// Verified users pass the name saved at send time and the current ID text;
				// unverified users pass nulls, so smsVerify sends no identity values.
				if (realName == true) {
					smsVerify(encodedRealName, mEtID.getText().toString(), mEtVerifyCode.getText().toString());
				} else {
					smsVerify(null, null, mEtVerifyCode.getText().toString());
				}
			} else {
				Toast.makeText(LoginPwdActivity.this, getResources().getString(R.string.network_can_not_use), Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.btn_done:

			// Both inputs are trimmed, so leading or trailing spaces do not count toward a match.
			password = mEtLoginPwd.getText().toString().trim();// 获取输入的密码
			confirmPassword = mEtLoginPwdConfirm.getText().toString().trim();// 确认密码
			try {
				encodedPassword = AppSafeHelper.encode(password);
				encodedConfirmPassword = AppSafeHelper.encode(confirmPassword);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The two inputs are compared in encoded form; a mismatch stops with a toast before
			// any request.
			if (!encodedPassword.equals(encodedConfirmPassword)) {
				Toast.makeText(LoginPwdActivity.this, getResources().getString(R.string.pwd_not_match), Toast.LENGTH_SHORT).show();
				break;
			}

			if (CommonMethod.isNetworkAvaliable(LoginPwdActivity.this)) {
				setLoginPwd();
			} else {
				Toast.makeText(LoginPwdActivity.this, getResources().getString(R.string.network_can_not_use), Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.btnSend:

			// Saves the encoded name for this request and for later btnNext clicks.
			if (mEtRealName != null) {
				try {
					encodedRealName = URLEncoder.encode(mEtRealName.getText().toString(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// A phone set to the empty string stops with a toast before any request.
			if ("".equals(phoneNo)) {
				Toast.makeText(LoginPwdActivity.this, getResources().getString(R.string.please_input_phone), Toast.LENGTH_SHORT).show();
				break;
			}

			if (CommonMethod.isNetworkAvaliable(LoginPwdActivity.this)) {
				showLoadingDialog(R.string.loading, this);

				if ("1".equals(type)) {
					if (realName == true) {
						smsPwdSend(encodedRealName, mEtID.getText().toString(), mEtVerifyCode.getText().toString());
					} else {
						smsPwdSend(null, null, mEtVerifyCode.getText().toString());
					}
				} else {
					if (realName == true) {
						smsPwdSend(encodedRealName, mEtID.getText().toString(), mEtVerifyCode.getText().toString());
					} else {
						smsPwdSend(null, null, mEtVerifyCode.getText().toString());
					}
				}
			} else {
				Toast.makeText(LoginPwdActivity.this, getResources().getString(R.string.network_can_not_use), Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Counts down to re-enable mBtnSend: on each tick the button shows the remaining seconds, and
	 * onFinish restores it with the resend text.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() { // 计时结束
			mBtnSend.setTextColor(getResources().getColor(R.color.white));
			mBtnSend.setBackgroundResource(R.drawable.icon_kuang_denglu);
			mBtnSend.setText(getResources().getString(R.string.resend));
			mBtnSend.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程
			mBtnSend.setEnabled(false);
			mBtnSend.setTextColor(getResources().getColor(R.color.white));
			mBtnSend.setBackgroundResource(R.drawable.icon_kuang2_denglu);
			// Integer division drops the fraction, e.g. 42500 ms remaining shows as "(42s)".
			mBtnSend.setText(getResources().getString(R.string.resend) + "(" + millisUntilFinished / 1000 + "s)");
		}

	}

}
