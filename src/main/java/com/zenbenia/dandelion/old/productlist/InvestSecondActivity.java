/*
 * Runs the cashier step of an investment. It loads the order's payment options, lets the user pick
 * balance or bank payment, asks for a trade password, then drives a chain of server calls that
 * ends by showing a result page. onCreate reads the product code, amount and order key, and
 * initCashier fills fields with generateKey, orderKey, the product name, the protocol link and two
 * payment tools. Confirming the password dialog runs verifyPwd; its success starts tradePreCheck,
 * then submitTrade, then tradeResult, each started only from the previous call's success callback,
 * and each success replaces generateKey and orderKey with the server's new pair. The protocol
 * WebView also shows the trade result, and the back key hides it before leaving the screen.
 */
package com.zenbenia.dandelion.old.productlist;

import com.zenbenia.dandelion.old.utils.Const;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.zenbenia.dandelion.old.account.PayPwdActivity;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.webview.MyWebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvestSecondActivity extends BaseActivity {

	/**
	 * Fields tagged with ViewInject are filled by ViewUtils.inject in onCreate, so they are null
	 * until that call runs.
	 */
	@ViewInject(R.id.svContent)
	private ScrollView mSvContent;

	@ViewInject(R.id.rlBalance)
	private RelativeLayout mRlBalance;

	@ViewInject(R.id.cbProtocol)
	private CheckBox mCbProtocol;

	@ViewInject(R.id.btnOK)
	private Button mBtnOK;

	@ViewInject(R.id.tvName)
	private TextView mTvName;

	@ViewInject(R.id.tvAmount)
	private TextView mTvAmount;

	@ViewInject(R.id.tvProtocol)
	private TextView mTvProtocol;

	@ViewInject(R.id.wvProtocol)
	private WebView mWvProtocol;

	@ViewInject(R.id.tvBalancePayAmountString)
	private TextView mTvBalancePayAmountString;

	@ViewInject(R.id.tvBalancePayAmount)
	private TextView mTvBalancePayAmount;

	@ViewInject(R.id.tvBankString)
	private TextView mTvBankString;

	@ViewInject(R.id.tvBank)
	private TextView mTvBank;

	/**
	 * The dialog views are looked up again each time inputPayPwdDialog builds a dialog, so they
	 * point at the latest dialog only.
	 */
	private EditText mEtPayPwd;

	private ImageView mIvClear;

	private Button mBtnCancel;

	private Button mBtnOK2;

	private TextView mTvForgotPwd;

	/**
	 * Held so the cancel button can dismiss the dialog; cancel also sets it back to null, while
	 * the confirm button dismisses it without clearing it.
	 */
	private AlertDialog alert;

	/**
	 * Product code from the extras, sent to initCashier and handed back to ProductDetailActivity
	 * when the user leaves.
	 */
	private String code;

	/**
	 * Filled from the first entry of the protocols array in initCashier; it stays null if that
	 * response never arrives or has no such array.
	 */
	private String protocolUrl;

	/**
	 * Server token: whether it is set decides if the protocol checkbox can enable the OK button,
	 * and it is sent with tradePreCheck and submitTrade.
	 */
	private String generateKey;

	/**
	 * Starts as the value from the extras and is overwritten by each successful response from
	 * initCashier, tradePreCheck and submitTrade.
	 */
	private String orderKey;

	/**
	 * Amount as text, shown with the unit appended and sent as payAmount in tradePreCheck.
	 */
	private String amount;

	private String balanceToolType;

	private String bankToolType;

	private String balanceChannelApiId;

	private String bankChannelApiId;

	private String balanceToolAccountNo;

	private String bankToolAccountNo;

	private String bankToolTile;

	private String balanceLeftAvailAmt;

	/**
	 * True sends the balance tool in tradePreCheck, false sends the bank tool; initCashier sets it
	 * from the server's default flag and the two row clicks change it.
	 */
	private boolean balanceDefault = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_invest_second);

		ViewUtils.inject(this);

		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			// A missing key gives null here rather than an exception, because of the explicit
			// default.
			code = bundle.getString("PRODUCTCODE", null);
			amount = bundle.getString("amount", null);
			// When the caller passed no amount, the static value kept by InvestActivity is used
			// instead.
			if (amount == null) {
				amount = InvestActivity.investAmount;
			}
			mTvAmount.setText(amount + "元");
			orderKey = bundle.getString("orderKey", null);
		}
		// The check runs only when the box changes, so the button reflects whether generateKey was
		// set at the moment of the toggle; a key that arrives later does not enable the button by
		// itself.
		mCbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked && !TextUtils.isEmpty(generateKey)) {
					mBtnOK.setEnabled(true);
					mBtnOK.setBackgroundColor(getResources().getColor(R.color.red));
				} else {
					mBtnOK.setEnabled(false);
					mBtnOK.setBackgroundColor(getResources().getColor(R.color.gray));
				}
			}
		});

		// Without a network nothing is requested, so no loading dialog appears and the payment
		// fields stay empty.
		if (CommonMethod.isNetworkAvaliable(this)) {
			showLoadingDialog(R.string.loading, this);
			initCashier();
		}
	}

	/**
	 * Two-level back: an open WebView, showing either the protocol or the trade result, is closed
	 * first. Only a second back opens the product detail screen with the same product code and
	 * finishes this one.
	 */
	private void backEvent() {
		if (mWvProtocol.getVisibility() == View.VISIBLE) {
			mWvProtocol.setVisibility(View.GONE);
			mSvContent.setVisibility(View.VISIBLE);
		} else {
			Intent intent = new Intent(this, ProductDetailActivity.class);
			intent.putExtra("PRODUCTCODE", code);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key here routes it through backEvent instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({ R.id.ivBack, R.id.tvProtocol, R.id.rlBalance, R.id.rlBank, R.id.btnOK })
	@SuppressLint("SetJavaScriptEnabled")
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			backEvent();
			break;
		case R.id.tvProtocol:
			// The WebView takes the place of the scrolling content, so backEvent can later restore
			// the content.
			mSvContent.setVisibility(View.GONE);
			mWvProtocol.setVisibility(View.VISIBLE);
			mWvProtocol.getSettings().setJavaScriptEnabled(true);
			mWvProtocol.loadUrl(protocolUrl);
			mWvProtocol.setWebViewClient(new MyWebViewClient(this));
			break;
		// Choosing the balance row only changes colours, hides the bank line and sets
		// balanceDefault; nothing is sent until OK.
		case R.id.rlBalance:
			balanceDefault = true;
			mTvBank.setVisibility(View.GONE);
			mTvBankString.setTextColor(getResources().getColor(R.color.gray));
			mTvBank.setTextColor(getResources().getColor(R.color.gray));
			mTvBalancePayAmountString.setTextColor(getResources().getColor(R.color.black));
			mTvBalancePayAmount.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.rlBank:
			balanceDefault = false;
			mTvBank.setVisibility(View.VISIBLE);
			mTvBankString.setTextColor(getResources().getColor(R.color.black));
			mTvBank.setTextColor(getResources().getColor(R.color.black));
			mTvBalancePayAmountString.setTextColor(getResources().getColor(R.color.gray));
			mTvBalancePayAmount.setTextColor(getResources().getColor(R.color.gray));
			// The bank line is filled with the amount here because initCashier leaves it unfilled
			// when balance was the server default.
			mTvBank.setText(String.format(getResources().getString(R.string.pay), amount));
			break;
		// The loading dialog shown here stays up while the password dialog is open. It is hidden
		// by cancel, by any failed request, or once tradePreCheck answers.
		case R.id.btnOK:
			if (CommonMethod.isNetworkAvaliable(this)) {
				showLoadingDialog(R.string.loading, this);
				inputPayPwdDialog();
			}
			break;
		}
	}

	/**
	 * Sends prodCode and orderKey through CommonMethod.getParams. When bizSucc is true it stores
	 * the new keys, the product name, the first protocol and the payment tools.
	 */
	private void initCashier() {
		HttpUtils http = new HttpUtils();

		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("prodCode", code);
			map.put("orderKey", orderKey);
			RequestParams params = CommonMethod.getParams(map, this);
			http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "initCashier.do", params,
					new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					hideLoadingDialog();
					// Only a connection timeout produces a message; any other failure just closes
					// the loading dialog.
					if (msg != null && msg.contains("ConnectTimeoutException")) {
						Toast.makeText(InvestSecondActivity.this, getResources().getString(R.string.net_timeout),
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					hideLoadingDialog();
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						if (jsonObject.optBoolean("bizSucc")) {
							generateKey = jsonObject.optString("generateKey");
							orderKey = jsonObject.optString("orderKey");
							JSONObject json = jsonObject.optJSONObject("orderInfo");
							if (json != null) {
								mTvName.setText(json.optString("prodName"));
							}
							// Only the first protocol is used for the label and the URL, and its
							// name is wrapped in title brackets for display.
							JSONArray array = jsonObject.optJSONArray("protocols");
							if (array != null) {
								json = array.getJSONObject(0);
								if (json != null) {
									mTvProtocol.setText("《" + json.optString("name") + "》");
									protocolUrl = json.optString("url");
								}
							}

							json = jsonObject.optJSONObject("payTools");
							if (json != null) {
								// The first two entries of complexTools are read as a pair, and
								// whichever entry has toolType BALANCE fills the balance fields.
								// For example, if entry 0 is BALANCE it fills the balance fields
								// and entry 1 fills the bank fields; if entry 0 has any other
								// type, the roles swap. Only the balance entry supplies default
								// and leftAvailAmt.
								array = json.optJSONArray("complexTools");
								if (array != null) {
									json = array.getJSONObject(0);
									if (json != null) {
										if (json.optString("toolType").equals("BALANCE")) {
											balanceToolType = json.optString("toolType");
											balanceChannelApiId = json.optString("channelApiId");
											balanceToolAccountNo = json.optString("toolAccountNo");
											balanceDefault = json.optBoolean("default");
											balanceLeftAvailAmt = json.optString("leftAvailAmt");
											json = array.getJSONObject(1);
											if (json != null) {
												bankToolType = json.optString("toolType");
												bankChannelApiId = json.optString("channelApiId");
												bankToolAccountNo = json.optString("toolAccountNo");
												bankToolTile = json.optString("toolTile");
											}
										} else {
											bankToolType = json.optString("toolType");
											bankChannelApiId = json.optString("channelApiId");
											bankToolAccountNo = json.optString("toolAccountNo");
											bankToolTile = json.optString("toolTile");

											json = array.getJSONObject(1);
											if (json != null) {
												balanceToolType = json.optString("toolType");
												balanceChannelApiId = json.optString("channelApiId");
												balanceToolAccountNo = json.optString("toolAccountNo");
												balanceDefault = json.optBoolean("default");
												balanceLeftAvailAmt = json.optString("leftAvailAmt");
											}
										}
									}
									// Runs after both tools are parsed: the balance label shows
									// leftAvailAmt and the bank label shows the tool title.
									mTvBalancePayAmountString.setText(String.format(getResources().getString(
											R.string.account_balance2), balanceLeftAvailAmt));
									mTvBankString.setText(bankToolTile);
									// When the server marks balance as the default, the balance
									// row is active and shows the pay amount. Otherwise the
									// balance row is disabled, so tapping it cannot switch to
									// balance, and the bank line shows the amount.
									if (balanceDefault) {
										mRlBalance.setEnabled(true);
										mTvBalancePayAmountString.setTextColor(getResources().getColor(R.color.black));
										mTvBalancePayAmount.setTextColor(getResources().getColor(R.color.black));
										mTvBalancePayAmount.setText(String.format(
												getResources().getString(R.string.pay), amount));
										mTvBank.setVisibility(View.GONE);
										mTvBankString.setTextColor(getResources().getColor(R.color.gray));
									} else {
										mRlBalance.setEnabled(false);
										mTvBankString.setTextColor(getResources().getColor(R.color.black));
										mTvBank.setTextColor(getResources().getColor(R.color.black));
										mTvBank.setText(String.format(getResources().getString(R.string.pay), amount));
										mTvBalancePayAmount.setVisibility(View.GONE);
										mTvBalancePayAmountString.setTextColor(getResources().getColor(R.color.gray));
										mTvBank.setVisibility(View.VISIBLE);
									}
								}
							}
						} else {
							// When bizSucc is false or missing, the server's errMsg is shown as it
							// is.
							Toast.makeText(InvestSecondActivity.this, jsonObject.optString("errMsg"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// Any JSON error, including a tool list with fewer than two entries, is
						// only printed; fields set before the error keep their values.
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends only the tool chosen by balanceDefault, as a one-element JSON array in toolsInfo. For
	 * example, with balance chosen and amount "1000", the entry carries balanceChannelApiId,
	 * payAmount "1000", balanceToolAccountNo and balanceToolType, and it is turned into a string
	 * before it goes into the map.
	 */
	private void tradePreCheck() {
		HttpUtils http = new HttpUtils();

		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("generateKey", generateKey);
			map.put("orderKey", orderKey);
			JSONObject json = new JSONObject();
			if (balanceDefault) {
				json.put("channelApiId", balanceChannelApiId);
				json.put("payAmount", amount);
				json.put("toolAccountNo", balanceToolAccountNo);
				json.put("toolType", balanceToolType);
			} else {
				json.put("channelApiId", bankChannelApiId);
				json.put("payAmount", amount);
				json.put("toolAccountNo", bankToolAccountNo);
				json.put("toolType", bankToolType);
			}

			JSONArray array = new JSONArray();
			array.put(json);
			map.put("toolsInfo", array.toString());
			RequestParams params = CommonMethod.getParams(map, this);
			http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "tradePreCheck.do", params,
					new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					hideLoadingDialog();
					if (msg != null && msg.contains("ConnectTimeoutException")) {
						Toast.makeText(InvestSecondActivity.this, getResources().getString(R.string.net_timeout),
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The loading dialog closes here, so the later submitTrade and tradeResult
					// calls run without it.
					hideLoadingDialog();
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						if (jsonObject.optBoolean("bizSucc")) {
							generateKey = jsonObject.optString("generateKey");
							orderKey = jsonObject.optString("orderKey");
							// submitTrade starts only after the pre-check has succeeded and the
							// keys have been refreshed.
							submitTrade();
						} else {
							Toast.makeText(InvestSecondActivity.this, jsonObject.optString("errMsg"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends only the refreshed generateKey and orderKey; on success it refreshes them again and
	 * moves on to tradeResult.
	 */
	private void submitTrade() {
		HttpUtils http = new HttpUtils();

		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("generateKey", generateKey);
			map.put("orderKey", orderKey);
			RequestParams params = CommonMethod.getParams(map, this);
			http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "submitTrade.do", params,
					new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					hideLoadingDialog();
					if (msg != null && msg.contains("ConnectTimeoutException")) {
						Toast.makeText(InvestSecondActivity.this, getResources().getString(R.string.net_timeout),
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					hideLoadingDialog();
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						if (jsonObject.optBoolean("bizSucc")) {
							generateKey = jsonObject.optString("generateKey");
							orderKey = jsonObject.optString("orderKey");
							tradeResult();
						} else {
							Toast.makeText(InvestSecondActivity.this, jsonObject.optString("errMsg"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void tradeResult() {
		HttpUtils http = new HttpUtils();
		// The reply is an HTML page, decoded as GBK to match the encoding passed to
		// loadDataWithBaseURL below.
		http.configResponseTextCharset("GBK");
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("orderKey", orderKey);
			RequestParams params = CommonMethod.getParams(map, this);
			// Only orderKey is sent, and the response body is used as a page rather than parsed as
			// JSON.
			http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "tradeResult.do", params,
					new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					hideLoadingDialog();
					if (msg != null && msg.contains("ConnectTimeoutException")) {
						Toast.makeText(InvestSecondActivity.this, getResources().getString(R.string.net_timeout),
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					hideLoadingDialog();
					try {
						// The result page appears in the protocol WebView, so back closes it
						// first, just as it does for the protocol.
						mSvContent.setVisibility(View.GONE);
						mWvProtocol.setVisibility(View.VISIBLE);
						mWvProtocol.loadDataWithBaseURL(null, responseInfo.result, "text/html", "GBK", null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 检查交易密码是否正确
	private void verifyPwd(String pwd) {
		HttpUtils http = new HttpUtils();

		try {
			// Without a stored user model no request is made and only the loading dialog is
			// closed, which ends the chain.
			UserModel userModel = CommonMethod.getUserModel(this);
			if (userModel == null) {
				hideLoadingDialog();
			} else {
				Map<String, String> map = new HashMap<String, String>();
				// The password travels in the paypwd field together with whatever
				// CommonMethod.getParams adds.
				map.put("paypwd", pwd);
				RequestParams params = CommonMethod.getParams(map, this);
				http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "verifyPass.do", params,
						new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingDialog();
						if (msg != null && msg.contains("ConnectTimeoutException")) {
							Toast.makeText(InvestSecondActivity.this, getResources().getString(R.string.net_timeout),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// The loading dialog stays open on success because tradePreCheck takes
							// over and closes it when it answers.
							if (jsonObject.optBoolean("bizSucc")) {
								tradePreCheck();
							} else {
								hideLoadingDialog();
								// FORCE_LOG_OUT logs the user out through the base class instead
								// of showing a message.
								if (jsonObject.optString("errMsg").equals("FORCE_LOG_OUT")) {
									logout(InvestSecondActivity.this);
								} else {
									Toast.makeText(InvestSecondActivity.this, jsonObject.optString("errMsg"),
											Toast.LENGTH_SHORT).show();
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

	// 弹出输入交易密码
	private void inputPayPwdDialog() {
		try {
			// No dialog is built once the activity is finishing.
			if (this == null || isFinishing()) {
				return;
			}
			alert = new AlertDialog.Builder(this).create();
			// show() comes before setContentView so that the dialog window exists and the custom
			// layout replaces the default content.
			alert.show();
			alert.setCanceledOnTouchOutside(false);
			Window window = alert.getWindow();
			// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the password field
			// inside this dialog.
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			window.setContentView(R.layout.input_pay_pwd_dialog);

			mEtPayPwd = (EditText) window.findViewById(R.id.etPayPwd);
			mIvClear = (ImageView) window.findViewById(R.id.ivClear);
			mBtnCancel = (Button) window.findViewById(R.id.btnCancel);
			mBtnOK2 = (Button) window.findViewById(R.id.btnOK);
			mTvForgotPwd = (TextView) window.findViewById(R.id.tvForgotPwd);

			mIvClear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mEtPayPwd.setText("");
				}
			});
			// Cancel closes both the password dialog and the loading dialog, ending the flow with
			// no request sent.
			mBtnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (InvestSecondActivity.this == null || isFinishing()) {
						return;
					}
					if (alert != null) {
						alert.dismiss();
						alert = null;
					}
					hideLoadingDialog();
				}
			});
			mBtnOK2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty password only shows a prompt and leaves the dialog open.
					if (TextUtils.isEmpty(mEtPayPwd.getText().toString())) {
						Toast.makeText(InvestSecondActivity.this,
								getResources().getString(R.string.please_input_pay_Pwd), Toast.LENGTH_SHORT).show();
					} else {
						// Without a network the dialog stays open and nothing is sent; otherwise
						// the request starts before the dialog is dismissed.
						if (CommonMethod.isNetworkAvaliable(InvestSecondActivity.this)) {
							verifyPwd(mEtPayPwd.getText().toString());
							alert.dismiss();
						}
					}
				}
			});
			// Opens PayPwdActivity with flag 3 while the password dialog stays on screen.
			mTvForgotPwd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(InvestSecondActivity.this, PayPwdActivity.class);
					intent.putExtra("flag", 3);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
