/*
 * Drives a withdrawal screen: it loads the user's bank card and withdrawable balance from the
 * server, enables submit only when both inputs qualify, checks the amount against the balance
 * locally, then posts an apply request and a confirm request in sequence. The request methods
 * chain through their success callbacks (apply then confirm; pre-dispatch then eligibility check
 * then balance query), and each closes the shared loading dialog on every path where the chain
 * stops. The amount, payPwd and orderNo fields carry values from the click handler into the apply
 * request, and from the apply response into the confirm request. The confirm response is HTML
 * shown in the WebView in place of the form.
 */
package com.zenbenia.dandelion.old.withdraw;

import com.zenbenia.dandelion.old.utils.Const;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.mine.AccountBalanceActivity;
import com.zenbenia.dandelion.old.mine.RecordActivity;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现申请
 */
public class WithDrawActivity extends BaseActivity {
	/**
	 * The views below are bound by ViewUtils.inject in onCreate, so they are null until that call.
	 */
	@ViewInject(R.id.ivBankLogo)
	private ImageView mIvBankLogo;
	@ViewInject(R.id.tvBankName)
	private TextView mTvBankName;
	@ViewInject(R.id.tvAvailableAmount)
	private TextView mTvAvailableAmount;
	@ViewInject(R.id.tvBankTip)
	private TextView mTvBankTip;
	@ViewInject(R.id.etAmount)
	private EditText mEtAmount;
	@ViewInject(R.id.tvWithdrawTip)
	private TextView mTvWithdrawTip;
	@ViewInject(R.id.etPayPwd)
	private EditText mEtPayPwd;
	@ViewInject(R.id.btnSubmit)
	private Button mBtnSubmit;
	@ViewInject(R.id.tvTip)
	private TextView mTvTip;
	@ViewInject(R.id.wv)
	private WebView mWv;
	@ViewInject(R.id.svContent)
	private ScrollView mSvContent;

	/**
	 * Captured from the inputs on submit and read by withdrawApply; not updated as the user types.
	 */
	private String amount;
	private String payPwd;
	/**
	 * Set from the apply response and sent back by withdrawConfirm, so confirm depends on apply
	 * having succeeded first.
	 */
	private String orderNo;
	/**
	 * Stays 0.0 until balanceQuery succeeds; the submit rules compare the entered amount against
	 * it.
	 */
	private double availWithdrawAmount;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig bitmapDisplayConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_draw);
		ViewUtils.inject(this);
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(this);
		}
		bitmapDisplayConfig = new BitmapDisplayConfig();
		// ARGB_8888 keeps full colour depth for the bank logo.
		bitmapDisplayConfig.setBitmapConfig(Bitmap.Config.ARGB_8888);
		// Read timeout for logo downloads, in milliseconds (30 s).
		bitmapUtils.configDefaultReadTimeout(30000);
		mEtAmount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				// The button is enabled only when the amount is non-empty and the password is 6 to
				// 18 characters; the password watcher below applies the same test, so a change in
				// either field re-evaluates both.
				if (!TextUtils.isEmpty(temp)
						&& mEtPayPwd.getText().toString().length() >= 6
						&& mEtPayPwd.getText().toString().length() <= 18) {
					mBtnSubmit.setEnabled(true);
					mBtnSubmit.setBackgroundColor(getResources().getColor(
							R.color.red));

				} else {
					mBtnSubmit.setEnabled(false);
					mBtnSubmit.setBackgroundColor(getResources().getColor(
							R.color.gray));
				}
			}
		});
		mEtPayPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				// Mirror of the amount watcher's test, e.g. amount "50" with a 5-character
				// password keeps the button grey and disabled.
				if (!TextUtils.isEmpty(mEtAmount.getText().toString())
						&& temp.length() >= 6 && temp.length() <= 18) {
					mBtnSubmit.setEnabled(true);
					mBtnSubmit.setBackgroundColor(getResources().getColor(
							R.color.red));

				} else {
					mBtnSubmit.setEnabled(false);
					mBtnSubmit.setBackgroundColor(getResources().getColor(
							R.color.gray));
				}
			}
		});

		// Without a network the form stays empty and availWithdrawAmount stays 0.0; the dialog
		// shown here is closed by balanceQuery's callbacks.
		if (CommonMethod.isNetworkAvaliable(this)) {
			showLoadingDialog(R.string.loading, this);
			balanceQuery();
		}
	}

	/**
	 * Opens the balance screen explicitly and finishes this one instead of popping the back stack;
	 * the hardware back key and the back icon share it.
	 */
	private void backEvent() {
		startActivity(new Intent(this, AccountBalanceActivity.class));
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so backEvent replaces the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({ R.id.ivBack, R.id.btnSubmit, R.id.tvWithDrawRecord })
	@SuppressLint("SetJavaScriptEnabled")
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			backEvent();
			break;
		case R.id.btnSubmit:
			// Offline taps do nothing and show no message.
			if (CommonMethod.isNetworkAvaliable(this)) {
				amount = mEtAmount.getText().toString();
				payPwd = mEtPayPwd.getText().toString();
				// Only the lower bound is rechecked here; the 18-character upper bound is enforced
				// by the button's enabled state.
				if (payPwd.length() < 6) {
					Toast.makeText(this,
							getResources().getString(R.string.pay_pwd_rule),
							Toast.LENGTH_SHORT).show();
					break;
				}
				// An unparsable amount leaves 0.00, which then goes through the balance rules
				// below.
				double withdrawAmount = 0.00;
				try {
					withdrawAmount = Double.parseDouble(amount);
				} catch (Exception e) {
				}
				// With 80 available, entering 50 fails (50 != 80) because a balance under 100 must
				// be withdrawn whole; with 250 available, entering 90 fails the second rule. At
				// exactly 100 neither branch applies, and an amount above the balance is not
				// rejected here.
				if (availWithdrawAmount < 100.00
						&& withdrawAmount != availWithdrawAmount) {
					// 若可取金额小于100元
					Toast.makeText(
							this,
							getResources().getString(R.string.withdraw_all_tip),
							Toast.LENGTH_SHORT).show();
					break;
				} else if (availWithdrawAmount > 100.00
						&& withdrawAmount < 100.00) {
					// 若可取金额大于100元
					Toast.makeText(
							this,
							getResources()
									.getString(R.string.withdraw_all_tip2),
							Toast.LENGTH_SHORT).show();
					break;
				}
				// The dialog shown here is closed by withdrawApply or withdrawConfirm on every
				// path where they end.
				showLoadingDialog(R.string.loading, this);
				withdrawApply();
			}
			break;
		case R.id.tvWithDrawRecord:
			Intent intent = new Intent(this, RecordActivity.class);
			intent.putExtra("flag", 2);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		default:
			break;
		}
	}

	// 前预处理
	private void preDispatch() {
		// First link of a chain: on bizSucc it calls withdrawCheck, which on success calls
		// balanceQuery, so the loading dialog stays up until the last request answers. The action
		// and buildFlag values are sent alongside whatever common parameters
		// CommonMethod.getParams adds.
		HttpUtils http = new HttpUtils();
		try {
			UserModel userModel = CommonMethod.getUserModel(this);
			// With no stored user no request is sent, but the dialog shown by the caller must
			// still be closed.
			if (userModel == null) {
				hideLoadingDialog();
				return;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("action", "withdraw");
			map.put("buildFlag", "1");
			RequestParams params = CommonMethod.getParams(map, this);
			http.send(HttpRequest.HttpMethod.POST,
					Const.ADDRESS + "preDispatch.do",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoadingDialog();
							// Only connection timeouts get a message; other failures just close
							// the dialog.
							if (msg != null
									&& msg.contains("ConnectTimeoutException")) {
								Toast.makeText(
										WithDrawActivity.this,
										getResources().getString(
												R.string.net_timeout),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								if (jsonObject.optBoolean("bizSucc")) {
									withdrawCheck();
								} else {
									hideLoadingDialog();
									// FORCE_LOG_OUT from the server ends the session via logout;
									// any other errMsg is shown as is.
									if (jsonObject.optString("errMsg").equals(
											"FORCE_LOG_OUT")) {
										logout(WithDrawActivity.this);
									} else {
										Toast.makeText(
												WithDrawActivity.this,
												jsonObject.optString("errMsg"),
												Toast.LENGTH_SHORT).show();
									}
								}
							} catch (Exception e) {
								hideLoadingDialog();
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			hideLoadingDialog();
			e.printStackTrace();
		}
	}

	// 出资人提现资格校验
	private void withdrawCheck() {
		// Sends only the common parameters; on bizSucc it continues to balanceQuery, otherwise it
		// handles errMsg as preDispatch does.
		HttpUtils http = new HttpUtils();
		try {
			UserModel userModel = CommonMethod.getUserModel(this);
			if (userModel == null) {
				hideLoadingDialog();
				return;
			}
			RequestParams params = CommonMethod.getParams(null, this);
			http.send(HttpRequest.HttpMethod.POST,
					Const.ADDRESS + "withdrawCheck.do",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoadingDialog();
							if (msg != null
									&& msg.contains("ConnectTimeoutException")) {
								Toast.makeText(
										WithDrawActivity.this,
										getResources().getString(
												R.string.net_timeout),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								if (jsonObject.optBoolean("bizSucc")) {
									balanceQuery();
								} else {
									hideLoadingDialog();
									if (jsonObject.optString("errMsg").equals(
											"FORCE_LOG_OUT")) {
										logout(WithDrawActivity.this);
									} else {
										Toast.makeText(
												WithDrawActivity.this,
												jsonObject.optString("errMsg"),
												Toast.LENGTH_SHORT).show();
									}
								}
							} catch (Exception e) {
								hideLoadingDialog();
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			hideLoadingDialog();
			e.printStackTrace();
		}
	}

	// 余额查询
	private void balanceQuery() {
		// Last request of the page load; on success it closes the dialog and fills the card,
		// balance and tip views.
		HttpUtils http = new HttpUtils();
		try {
			UserModel userModel = CommonMethod.getUserModel(this);
			if (userModel == null) {
				hideLoadingDialog();
				return;
			}
			RequestParams params = CommonMethod.getParams(null, this);
			http.send(HttpRequest.HttpMethod.POST,
					Const.ADDRESS + "balancequery.do",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoadingDialog();
							if (msg != null
									&& msg.contains("ConnectTimeoutException")) {
								Toast.makeText(
										WithDrawActivity.this,
										getResources().getString(
												R.string.net_timeout),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								if (jsonObject.optBoolean("bizSucc")) {
									hideLoadingDialog();
									// Bank name and account are joined with no separator.
									mTvBankName.setText(jsonObject
											.optString("bankName")
											+ jsonObject
													.optString("bankAccount"));
									bitmapUtils
											.display(
													mIvBankLogo,
													jsonObject
															.optString("bankIconUrl"),
													bitmapDisplayConfig);
									String availWithdrawAmountString = jsonObject
											.optString("availWithdrawAmount");
									// A non-numeric availWithdrawAmount throws here and lands in
									// the catch below, after the bank views are filled but before
									// the balance text and tips are set.
									availWithdrawAmount = Double
											.parseDouble(availWithdrawAmountString);
									mTvAvailableAmount
											.setText(availWithdrawAmountString);
									JSONArray array = jsonObject
											.optJSONArray("part2");
									// Only elements 0, 2 and 3 of part2 are used, for the bank,
									// withdraw and bottom tips; missing elements give null from
									// optJSONObject and leave those views unchanged.
									if (array != null) {
										JSONObject json = array
												.optJSONObject(0);
										if (json != null) {
											mTvBankTip.setText(json
													.optString("value"));
										}
										json = array.optJSONObject(2);
										if (json != null) {
											mTvWithdrawTip.setText(json
													.optString("value"));
										}
										json = array.optJSONObject(3);
										if (json != null) {
											mTvTip.setText(json
													.optString("value"));
										}
									}
								} else {
									hideLoadingDialog();
									if (jsonObject.optString("errMsg").equals(
											"FORCE_LOG_OUT")) {
										logout(WithDrawActivity.this);
									} else {
										Toast.makeText(
												WithDrawActivity.this,
												jsonObject.optString("errMsg"),
												Toast.LENGTH_SHORT).show();
									}
								}
							} catch (Exception e) {
								hideLoadingDialog();
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			hideLoadingDialog();
			e.printStackTrace();
		}
	}

	// 申请提现
	private void withdrawApply() {
		// Sends the amount and payment password captured on submit; on bizSucc it stores orderNo
		// and goes straight on to withdrawConfirm with the dialog still showing.
		HttpUtils http = new HttpUtils();
		try {
			UserModel userModel = CommonMethod.getUserModel(this);
			if (userModel == null) {
				hideLoadingDialog();
				return;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("amount", amount);
			map.put("paypwd", payPwd);
			RequestParams params = CommonMethod.getParams(map, this);
			http.send(HttpRequest.HttpMethod.POST,
					Const.ADDRESS + "withdrawapply.do",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoadingDialog();
							if (msg != null
									&& msg.contains("ConnectTimeoutException")) {
								Toast.makeText(
										WithDrawActivity.this,
										getResources().getString(
												R.string.net_timeout),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								if (jsonObject.optBoolean("bizSucc")) {
									orderNo = jsonObject.optString("orderNo");
									withdrawConfirm();
								} else {
									hideLoadingDialog();
									if (jsonObject.optString("errMsg").equals(
											"FORCE_LOG_OUT")) {
										logout(WithDrawActivity.this);
									} else {
										Toast.makeText(
												WithDrawActivity.this,
												jsonObject.optString("errMsg"),
												Toast.LENGTH_SHORT).show();
									}
								}
							} catch (Exception e) {
								hideLoadingDialog();
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			hideLoadingDialog();
			e.printStackTrace();
		}
	}

	// 确认提现
	private void withdrawConfirm() {
		HttpUtils http = new HttpUtils();
		// The confirm response is decoded as GBK to match the encoding passed to
		// loadDataWithBaseURL below.
		http.configResponseTextCharset("GBK");
		try {
			UserModel userModel = CommonMethod.getUserModel(this);
			if (userModel == null) {
				hideLoadingDialog();
				return;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("orderNo", orderNo);
			RequestParams params = CommonMethod.getParams(map, this);
			http.send(HttpRequest.HttpMethod.POST,
					Const.ADDRESS + "withdrawConfirm.do",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoadingDialog();
							if (msg != null
									&& msg.contains("ConnectTimeoutException")) {
								Toast.makeText(
										WithDrawActivity.this,
										getResources().getString(
												R.string.net_timeout),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The body is not parsed as JSON: any successful response is treated
							// as an HTML page.
							hideLoadingDialog();
							try {
								// The WebView replaces the scrolling form, so the user sees the
								// returned page instead of the inputs; nothing here switches back.
								mWv.setVisibility(View.VISIBLE);
								mSvContent.setVisibility(View.GONE);
								mWv.loadDataWithBaseURL(null, responseInfo.result,
										"text/html", "GBK", null);
							} catch (Exception e) {
								hideLoadingDialog();
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			hideLoadingDialog();
			e.printStackTrace();
		}
	}
}
