/*
 * Runs the account top-up screen: it loads the user's bank and channel data, shows the daily
 * limit, and walks a top-up order through a chain of POST requests that ends with a
 * server-rendered page shown in the WebView. On open, fetchdeposit fills fetchDepositModel and
 * then chains to depositLimit. On submit, the chain is confirmdeposit, which returns orderNo, then
 * preSumbit, then either the pay-password dialog and verifyPwd or submitdeposit directly, then
 * verifyDeposit. The fields amount, orderNo and fetchDepositModel carry data between these steps,
 * so each step depends on the one before it having succeeded. Every request answers a false
 * bizSucc the same way: a FORCE_LOG_OUT errMsg logs the user out, and any other errMsg is toasted.
 */
package com.zenbenia.dandelion.old.recharge;

import com.zenbenia.dandelion.old.utils.Const;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.zenbenia.dandelion.old.account.PayPwdActivity;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.mine.AccountBalanceActivity;
import com.zenbenia.dandelion.old.mine.RecordActivity;
import com.zenbenia.dandelion.old.models.FetchDepositModel;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.webview.MyWebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值页
 * 
 */
public class RechargeActivity extends BaseActivity {
	/**
	 * These views stay null until ViewUtils.inject in onCreate binds them from activity_recharge,
	 * so nothing may touch them before that call.
	 */
	@ViewInject(R.id.btnSubmit) private Button mBtnSubmit;
	@ViewInject(R.id.svContent) private ScrollView mSvContent;
	@ViewInject(R.id.etAmount) private EditText mEtAmount;
	@ViewInject(R.id.ivBankLogo) private ImageView mIvBankLogo;
	@ViewInject(R.id.tvBankName) private TextView mTvBankName;
	@ViewInject(R.id.rlLimit) private RelativeLayout mRlLimit;
	@ViewInject(R.id.tvLimit) private TextView mTvLimit;
	@ViewInject(R.id.rlProtocol) private RelativeLayout mRlProtocol;
	@ViewInject(R.id.cbProtocol) private CheckBox mCbProtocol;
	@ViewInject(R.id.tvProtocol) private TextView mTvProtocol;
	@ViewInject(R.id.wv) private WebView mWv;
	
	/**
	 * Loads the bank logo from fetchDepositModel's bankImgUrl into mIvBankLogo, decoding it as
	 * ARGB_8888 per bitmapDisplayConfig.
	 */
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig bitmapDisplayConfig;
	
	/**
	 * Stays null until fetchdeposit succeeds. The protocol link and every submit-chain step check
	 * it and do nothing while it is null.
	 */
	private FetchDepositModel fetchDepositModel = null;
	
	/**
	 * Taken raw from mEtAmount when submit is pressed and sent unchanged by both confirmdeposit
	 * and submitdeposit, so both requests carry the same amount.
	 */
	private String amount;  //充值金额
	/**
	 * Set by confirmdeposit and then sent by preSumbit, submitdeposit and verifyDeposit to
	 * identify the same order.
	 */
	private String orderNo;  //订单号

	/*支付密码弹框*/
	private AlertDialog alert;
	/**
	 * These are looked up again each time inputPayPwdDialog builds a new dialog, so they always
	 * point at the most recent dialog's views.
	 */
	private EditText mEtPayPwd;
	private ImageView mIvClear;
	private Button mBtnCancel;
	private Button mBtnOK;
	private TextView mTvForgotPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		ViewUtils.inject(this);
		
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(this);
		}
		bitmapDisplayConfig = new BitmapDisplayConfig();
		bitmapDisplayConfig.setBitmapConfig(Bitmap.Config.ARGB_8888);
		// The read timeout is in milliseconds: 30 * 1000 gives 30000, a 30-second wait for the
		// logo download.
		bitmapUtils.configDefaultReadTimeout(30 * 1000);
		
		// 给充值金额设置输入监听, 控制提交按钮的状态
		mEtAmount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The submit button is enabled only when the amount is non-empty and the protocol
				// box is checked. Typing "100" with the box unchecked leaves it gray and disabled.
				// Only emptiness is tested here, not whether the text is a valid number.
				String temp = s.toString();
				if (!TextUtils.isEmpty(temp) && mCbProtocol.isChecked()) {
					mBtnSubmit.setEnabled(true);
					mBtnSubmit.setBackgroundColor(getResources().getColor(R.color.red));
				} else {
					mBtnSubmit.setEnabled(false);
					mBtnSubmit.setBackgroundColor(getResources().getColor(R.color.gray));
				}
			}
		});
		
		//给协议复选框设置状态监听, 状态变化时, 控制提交按钮的状态
		mCbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Applies the same rule as the amount watcher from the checkbox side, so toggling
				// either input re-evaluates the button.
				if (isChecked && !TextUtils.isEmpty(mEtAmount.getText().toString())) {
					mBtnSubmit.setEnabled(true);
					mBtnSubmit.setBackgroundColor(getResources().getColor(R.color.red));
				} else {
					mBtnSubmit.setEnabled(false);
					mBtnSubmit.setBackgroundColor(getResources().getColor(R.color.gray));
				}
			}
		});
		
		// With no network, no request is sent and no loading dialog is shown, so fetchDepositModel
		// stays null and the bank, limit and protocol views stay unfilled.
		if (CommonMethod.isNetworkAvaliable(this)) {
			showLoadingDialog(R.string.loading, this);
			fetchdeposit();
		}
	}
	
	/**
	 * 后退事件
	 */
	private void backEvent() {
		// Back first closes the protocol or payment WebView and restores the form. Only when the
		// WebView is hidden does it leave for the balance screen and finish this activity.
		if (mWv.getVisibility() == View.VISIBLE) {
			mWv.setVisibility(View.GONE);
			mSvContent.setVisibility(View.VISIBLE);
		} else {
			Intent intent = new Intent(this, AccountBalanceActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
		}
	}
	
	/**
	 * 按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returning true consumes the hardware back key, so it follows the same path as the
		// on-screen back arrow instead of the default finish.
		case KeyEvent.KEYCODE_BACK:
			backEvent();
			return true;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 点击事件
	 * @param view
	 */
	@OnClick({
		R.id.ivBack,
		R.id.tvProtocol,
		R.id.tvRechargeRecord,
		R.id.btnSubmit
	})
	@SuppressLint("SetJavaScriptEnabled")
	private void clickEvent(View view) {
		switch (view.getId()) {
		case R.id.ivBack:
			backEvent();
			break;
			
		//协议
		case R.id.tvProtocol:
			// The protocol URL comes from fetchdeposit, so a tap before that data arrives is
			// ignored.
			if (fetchDepositModel != null) {
				mSvContent.setVisibility(View.GONE);
				mWv.setVisibility(View.VISIBLE);
				
				mWv.getSettings().setJavaScriptEnabled(true);
				mWv.loadUrl(fetchDepositModel.getProtocolUrl());
				mWv.setWebViewClient(new MyWebViewClient(this));
			}
			break;
		
		//充值记录
		case R.id.tvRechargeRecord:
			Intent recordIntent = new Intent(this, RecordActivity.class);
			// Passes flag 1 to RecordActivity, and this screen stays on the back stack because
			// finish is not called.
			recordIntent.putExtra("flag", 1);
			startActivity(recordIntent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		
		//提交
		case R.id.btnSubmit:
			if (CommonMethod.isNetworkAvaliable(this)) {
				// The amount is read here, before the request starts, so later edits to the field
				// do not change the order already in progress.
				amount = mEtAmount.getText().toString();
				showLoadingDialog(R.string.loading, this);
				confirmdeposit();
			}
			break;
		}
	}
	
	/*
	 * 充值前获得参数
	 */
	private void predeposit() {
		// Sends the common params with no extra fields and, on bizSucc, goes straight on to
		// fetchdeposit without hiding the loading dialog.
		HttpUtils http = new HttpUtils(); 
		
		try {
			UserModel userModel = CommonMethod.getUserModel(this);
			if (userModel == null) {
				hideLoadingDialog();
			} else {
				RequestParams params = CommonMethod.getParams(null, this);
				http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "predeposit.do", params, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingDialog();
						if (msg != null) {
							if (msg.contains("ConnectTimeoutException")) {
								Toast.makeText(RechargeActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// optBoolean returns false when bizSucc is missing, so a response
							// without that key takes the error branch.
							boolean bizSucc = jsonObject.optBoolean("bizSucc");
							if (bizSucc) {
								fetchdeposit();
							} else {
								hideLoadingDialog();
								String forceStr = jsonObject.optString("errMsg");
								// optString gives "" for a missing errMsg, so equals never meets
								// null here, and an empty message is toasted.
								if (forceStr.equals("FORCE_LOG_OUT")) {
									logout(RechargeActivity.this);
								} else {
									Toast.makeText(RechargeActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							hideLoadingDialog();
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
	
	/*
	 * 获得充值需要需要的数据
	 */
	private void fetchdeposit() {
		HttpUtils http = new HttpUtils(); 
		
		try {
			UserModel userModel = CommonMethod.getUserModel(this);
			if (userModel == null) {
				hideLoadingDialog();
			} else {
				RequestParams params = CommonMethod.getParams(null, this);
				// On success this fills the model and hands off to depositLimit. The loading
				// dialog opened in onCreate stays up until depositLimit's response hides it.
				http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "fetchdeposit.do", params, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingDialog();
						if (msg != null) {
							if (msg.contains("ConnectTimeoutException")) {
								Toast.makeText(RechargeActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							boolean bizSucc = jsonObject.optBoolean("bizSucc");
							if (bizSucc) {
								// A new model replaces any earlier one, so a repeated fetch never
								// mixes old and new values.
								fetchDepositModel = new FetchDepositModel();
								fetchDepositModel.setPayChannel(jsonObject.optString("payChannel"));
								fetchDepositModel.setBankAccount(jsonObject.optString("bankAccount"));
								fetchDepositModel.setBankName(jsonObject.optString("bankName"));
								fetchDepositModel.setThirdChannel(jsonObject.optString("thirdChannel"));
								fetchDepositModel.setTitle(jsonObject.optString("title"));
								fetchDepositModel.setQuickPay(jsonObject.optBoolean("quickPay"));
								fetchDepositModel.setSecTip(jsonObject.optString("secTip"));
								fetchDepositModel.setBankImgUrl(jsonObject.optString("bankImgUrl"));
								fetchDepositModel.setCellTip(jsonObject.optString("cellTip"));
								fetchDepositModel.setQuickPayImgUrl(jsonObject.optString("quickPayImgUrl"));
								fetchDepositModel.setLowLimit(jsonObject.optString("lowLimit"));
								fetchDepositModel.setMaxLimit(jsonObject.optString("maxLimit"));
								fetchDepositModel.setLimitNote(jsonObject.optString("limitNote"));
								fetchDepositModel.setNeedAuth(jsonObject.optBoolean("needAuth"));
								fetchDepositModel.setBtnTip(jsonObject.optString("btnTip"));
								
								JSONArray contracts = jsonObject.optJSONArray("contractDatas"); 
								if (contracts != null) {
									// Each contract overwrites the protocol name and URL, so with
									// several entries only the last one's name and url are kept. A
									// missing array leaves them unset.
									for (int i = 0, length = contracts.length(); i < length; i++) {
										JSONObject contract = contracts.getJSONObject(i);
										fetchDepositModel.setProtocolName(contract.optString("name"));
										fetchDepositModel.setProtocolUrl(contract.optString("url"));
									}
								}
								// Bank name and account are joined with no separator, for example
								// "BankX" and "1234" show as "BankX1234".
								mTvBankName.setText(fetchDepositModel.getBankName() + fetchDepositModel.getBankAccount());
								bitmapUtils.display(mIvBankLogo, fetchDepositModel.getBankImgUrl(), bitmapDisplayConfig);
								mTvProtocol.setText("《" + fetchDepositModel.getProtocolName() + "》");
								depositLimit();
							} else {
								hideLoadingDialog();
								String forceStr = jsonObject.optString("errMsg");
								if (forceStr.equals("FORCE_LOG_OUT")) {
									logout(RechargeActivity.this);
								} else {
									Toast.makeText(RechargeActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							hideLoadingDialog();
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
	
	
	/*
	 * 每日充值限额信息
	 */
	private void depositLimit() {
		HttpUtils http = new HttpUtils(); 
		
		try {
			UserModel userModel = CommonMethod.getUserModel(this);
			if (userModel == null) {
				hideLoadingDialog();
			} else {
				Map<String, String> map = new HashMap<String, String>();
				// The limit query depends on payChannel from the model just filled, which is why
				// it runs only after fetchdeposit succeeds.
				map.put("payChannel", fetchDepositModel.getPayChannel());
				RequestParams params = CommonMethod.getParams(map, this);
				http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "depositLimitMsg.do", params, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingDialog();
						if (msg != null) {
							if (msg.contains("ConnectTimeoutException")) {
								Toast.makeText(RechargeActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is hidden at the start of onSuccess, so both the success and
						// error branches end the loading state begun in onCreate.
						hideLoadingDialog();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							boolean bizSucc = jsonObject.optBoolean("bizSucc");
							if (bizSucc) {
								mTvLimit.setText(jsonObject.optString("limitMsg"));
							} else {
								hideLoadingDialog();
								String forceStr = jsonObject.optString("errMsg");
								if (forceStr.equals("FORCE_LOG_OUT")) {
									logout(RechargeActivity.this);
								} else {
									Toast.makeText(RechargeActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							hideLoadingDialog();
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
	
	
	/*
	 * 确认充值
	 */
	private void confirmdeposit() {
		HttpUtils http = new HttpUtils(); 
		
		try {
			UserModel userModel = CommonMethod.getUserModel(this);
			// Both a signed-in user and a loaded model are needed, because payChannel comes from
			// fetchDepositModel.
			if (userModel == null || fetchDepositModel == null) {
				hideLoadingDialog();
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("payChannel", fetchDepositModel.getPayChannel());
				map.put("amount", amount);
				RequestParams params = CommonMethod.getParams(map, this);
				http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "confirmdeposit.do", params, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingDialog();
						if (msg != null) {
							if (msg.contains("ConnectTimeoutException")) {
								Toast.makeText(RechargeActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							boolean bizSucc = jsonObject.optBoolean("bizSucc");
							if (bizSucc) {
								// An empty or missing orderNo stops the chain here, and preSumbit
								// is not called.
								orderNo = jsonObject.optString("orderNo");
								if (!TextUtils.isEmpty(orderNo)) {
									preSumbit();
								}
							} else {
								hideLoadingDialog();
								String forceStr = jsonObject.optString("errMsg");
								if (forceStr.equals("FORCE_LOG_OUT")) {
									logout(RechargeActivity.this);
								} else {
									Toast.makeText(RechargeActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							hideLoadingDialog();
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
	
	/*
	 * 充值提交前需要的一个判断参数
	 */
	private void preSumbit() {
		HttpUtils http = new HttpUtils(); 
		
		try {
			UserModel userModel = CommonMethod.getUserModel(this);
			if (userModel == null || fetchDepositModel == null) {
				hideLoadingDialog();
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("orderNo", orderNo);
				RequestParams params = CommonMethod.getParams(map, this);
				http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "preSubmit.do", params, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingDialog();
						if (msg != null) {
							if (msg.contains("ConnectTimeoutException")) {
								Toast.makeText(RechargeActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is hidden before branching. A path that sends another request
						// reopens it itself, as the no-verification branch does.
						hideLoadingDialog();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							boolean bizSucc = jsonObject.optBoolean("bizSucc");
							if (bizSucc) {
								boolean needVerifyPass = jsonObject.optBoolean("needVerifyPass");
								// The server decides whether a pay password is needed. If so, the
								// chain pauses until the user confirms in the dialog, which then
								// calls verifyPwd.
								if (needVerifyPass) {
									inputPayPwdDialog();
								} else {
									//不需要验证
									showLoadingDialog(R.string.loading, RechargeActivity.this);
									// The dialog was hidden above, so it is shown again before
									// submitdeposit sends its request.
									submitdeposit();
								}
							} else {
								String forceStr = jsonObject.optString("errMsg");
								if (forceStr.equals("FORCE_LOG_OUT")) {
									logout(RechargeActivity.this);
								} else {
									Toast.makeText(RechargeActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							hideLoadingDialog();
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
	
	
	/*
	 * 输入密码后与后台交互
	 */
	private void verifyPwd(String inputPayPwd) {
		HttpUtils http = new HttpUtils(); 
		try {
			UserModel userModel = CommonMethod.getUserModel(this);
			if (userModel == null || fetchDepositModel == null) {
				hideLoadingDialog();
			} else {
				Map<String, String> map = new HashMap<String, String>();
				// The typed password is sent as the paypwd field. On bizSucc the chain continues
				// to submitdeposit with the orderNo and amount kept in fields.
				map.put("paypwd", inputPayPwd);
				RequestParams params = CommonMethod.getParams(map, this);
				http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "verifyPass.do", params, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingDialog();
						if (msg != null) {
							if (msg.contains("ConnectTimeoutException")) {
								Toast.makeText(RechargeActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							boolean bizSucc = jsonObject.optBoolean("bizSucc");
							if (bizSucc) {
								//开始提交
								submitdeposit();
							} else {
								hideLoadingDialog();
								String forceStr = jsonObject.optString("errMsg");
								if (forceStr.equals("FORCE_LOG_OUT")) {
									logout(RechargeActivity.this);
								} else {
									Toast.makeText(RechargeActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							hideLoadingDialog();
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
	
	/*
	 * 提交充值
	 */
	private void submitdeposit() {
		HttpUtils http = new HttpUtils(); 
		
		try {
			UserModel userModel = CommonMethod.getUserModel(this);
			if (userModel == null || fetchDepositModel == null) {
				hideLoadingDialog();
			} else {
				Map<String, String> map = new HashMap<String, String>();
				// Sends the same payChannel, orderNo and amount that confirmdeposit and preSumbit
				// used for this order.
				map.put("payChannel", fetchDepositModel.getPayChannel());
				map.put("orderNo", orderNo);
				map.put("amount", amount);
				RequestParams params = CommonMethod.getParams(map, this);
				http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "submitdeposit.do", params, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingDialog();
						if (msg != null) {
							if (msg.contains("ConnectTimeoutException")) {
								Toast.makeText(RechargeActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							boolean bizSucc = jsonObject.optBoolean("bizSucc");
							if (bizSucc) {
								// The loading dialog is kept through this hand-off, and
								// verifyDeposit's response hides it.
								verifyDeposit();
							} else {
								hideLoadingDialog();
								String forceStr = jsonObject.optString("errMsg");
								if (forceStr.equals("FORCE_LOG_OUT")) {
									logout(RechargeActivity.this);
								} else {
									Toast.makeText(RechargeActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							hideLoadingDialog();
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
	
	/*
	 * 切换跳转页面
	 */
	private void verifyDeposit() {
		HttpUtils http = new HttpUtils(); 
		// The response is read as GBK text, the same encoding loadDataWithBaseURL declares below,
		// so the HTML is decoded and shown with one charset.
		http.configResponseTextCharset("GBK");
		try {
			UserModel userModel = CommonMethod.getUserModel(this);
			if (userModel == null || fetchDepositModel == null) {
				hideLoadingDialog();
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("orderNo", orderNo);
				RequestParams params = CommonMethod.getParams(map, this);
				http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "verifyDeposit.do", params, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingDialog();
						if (msg != null) {
							if (msg.contains("ConnectTimeoutException")) {
								Toast.makeText(RechargeActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is hidden first because this step never chains further: the
						// server reply is the final page.
						hideLoadingDialog();
						try {
							mWv.setVisibility(View.VISIBLE);
							mSvContent.setVisibility(View.GONE);
							// The reply is loaded as an HTML string with a null base URL. The
							// WebView replaces the form, and back returns to it through backEvent.
							mWv.loadDataWithBaseURL(null, responseInfo.result, "text/html", "GBK", null);
						} catch (Exception e) {
							hideLoadingDialog();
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
	 * 弹框输入密码
	 * 注意应该传递Activity 这样 弹窗和当前的Activity会绑定
	 */
	private void inputPayPwdDialog() {
		try	{  
			// isFinishing is checked so a dialog is not shown on an activity that is closing,
			// since a late network callback could arrive then.
			if (this != null && !isFinishing()) {
				alert = new AlertDialog.Builder(this).create();
				alert.show();
				// Taps outside are ignored, so only Cancel or OK closes the dialog.
				alert.setCanceledOnTouchOutside(false);

				Window window = alert.getWindow();
				// AlertDialog windows can carry FLAG_ALT_FOCUSABLE_IM, which keeps the soft
				// keyboard from appearing. Clearing it lets etPayPwd take text input.
				window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				// The custom layout is set after show(), once the window exists, and it replaces
				// the builder's default content.
				window.setContentView(R.layout.input_pay_pwd_dialog);

				mEtPayPwd = (EditText) window.findViewById(R.id.etPayPwd);
				mIvClear = (ImageView) window.findViewById(R.id.ivClear);
				mBtnCancel = (Button) window.findViewById(R.id.btnCancel);
				mBtnOK = (Button) window.findViewById(R.id.btnOK);
				mTvForgotPwd = (TextView) window.findViewById(R.id.tvForgotPwd);
				
				/*清除*/
				mIvClear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mEtPayPwd.setText("");
					}
				});
				
				/*取消*/
				mBtnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel closes the dialog and drops the reference, which ends the submit
						// chain for this order, since nothing resends preSumbit.
						if (RechargeActivity.this != null && !isFinishing() && alert != null) {
							alert.dismiss();
							alert = null;
						}
					}
				});

				/*确定*/
				mBtnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String inputPayPwd = mEtPayPwd.getText().toString();
						
						// An empty password is refused with a toast and no request, and the dialog
						// stays open for another try.
						if (TextUtils.isEmpty(inputPayPwd)) {
							Toast.makeText(RechargeActivity.this, getResources().getString(R.string.please_input_pay_Pwd), Toast.LENGTH_SHORT).show();
						} else {
							// With no network, nothing happens and the dialog stays open.
							// Otherwise the password is sent and the dialog is dismissed while the
							// loading dialog stays up until verifyPwd answers.
							if (CommonMethod.isNetworkAvaliable(RechargeActivity.this)) {
								showLoadingDialog(R.string.loading, RechargeActivity.this);
								verifyPwd(mEtPayPwd.getText().toString());
								alert.dismiss();
							}
						}
					}
				});
				
				/*忘记密码*/
				mTvForgotPwd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(RechargeActivity.this, PayPwdActivity.class);
						// Opens PayPwdActivity with flag 3. The password dialog stays open behind
						// it.
						intent.putExtra("flag", 3);
						startActivity(intent);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
