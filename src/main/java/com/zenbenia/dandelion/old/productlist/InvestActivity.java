/*
 * Lets the user enter an amount to buy the product whose code arrives in the PRODUCTCODE extra,
 * then runs a chain of POST calls to the server. On start, initUserOrder fetches the product
 * details, tip and protocol link and fills the screen. The Next button is enabled only while the
 * amount field has text and the protocol box is checked; it runs orderPreCheck, and only a bizSucc
 * reply there leads on to tradeDispatch. tradeDispatch reads pageCode from its reply and either
 * opens the next purchase step, opens an account screen, or shows a dialog. Back first closes the
 * protocol web view if it is open, otherwise it returns to the product list.
 */
package com.zenbenia.dandelion.old.productlist;

import com.zenbenia.dandelion.old.utils.Const;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.zenbenia.dandelion.old.account.AddBankActivity;
import com.zenbenia.dandelion.old.account.NameAuthActivity;
import com.zenbenia.dandelion.old.account.PayPwdActivity;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.webview.MyWebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the product code and the chosen amount across the three requests; the static investAmount
 * is written only after a bizSucc tradeDispatch reply, and being static it outlives this
 * activity's finish().
 */
public class InvestActivity extends BaseActivity {
	// 投资金额
	public static String investAmount;

	@ViewInject(R.id.svContent)
	private ScrollView mSvContent;
	@ViewInject(R.id.etAmount)
	private EditText mEtAmount;
	@ViewInject(R.id.btnNext)
	private Button mBtnNext;
	@ViewInject(R.id.cbProtocol)
	private CheckBox mCbProtocol;
	@ViewInject(R.id.tvTip)
	private TextView mTvTip;
	@ViewInject(R.id.tvProtocol)
	private TextView mTvProtocol;
	@ViewInject(R.id.wvProtocol)
	private WebView mWvProtocol;
	@ViewInject(R.id.tvName)
	private TextView mTvName;
	@ViewInject(R.id.tvMinInvestAmount)
	private TextView mTvMinInvestAmount;
	@ViewInject(R.id.tvFee)
	private TextView mTvFee;
	@ViewInject(R.id.tvPeriod)
	private TextView mTvPeriod;
	// 产品code
	private String code;
	// 购买金额
	private String amount;
	/**
	 * Sent to tradeDispatch.do only when non-empty; it is filled from a pageCode 7 reply just
	 * before this activity finishes, so within one instance it starts out null.
	 */
	private String orderKey;
	/**
	 * Set from the first entry of the protocols array in the initUserOrder reply; it stays null
	 * until that reply arrives with at least one protocol.
	 */
	private String protocolUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest);
		// Fills the @ViewInject fields and binds clickEvent through @OnClick; it must run after
		// setContentView so the views exist, and before the listeners below touch them.
		ViewUtils.inject(this);
		// This watcher and the checkbox listener apply the same rule: Next is enabled and red only
		// when the field has text and the box is checked, otherwise it is disabled and coloured
		// second_text_color. Each rechecks the other input, so the order in which the user changes
		// them does not matter.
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
				// Any text counts, for example "0" enables Next; no numeric check happens here and
				// the text is sent as typed.
				if (!TextUtils.isEmpty(temp)) { // 输入框有值
					if (mCbProtocol.isChecked()) {
						mBtnNext.setEnabled(true);
						mBtnNext.setBackgroundColor(Color.RED);
					} else {
						mBtnNext.setEnabled(false);
						mBtnNext.setBackgroundColor(getResources().getColor(
								R.color.second_text_color));
					}
				} else {
					mBtnNext.setEnabled(false);
					mBtnNext.setBackgroundColor(getResources().getColor(
							R.color.second_text_color));
				}
			}
		});
		mCbProtocol
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (TextUtils.isEmpty(mEtAmount.getText()
									.toString())) {
								mBtnNext.setEnabled(false);
								mBtnNext.setBackgroundColor(getResources()
										.getColor(R.color.second_text_color));
							} else {
								mBtnNext.setEnabled(true);
								mBtnNext.setBackgroundColor(Color.RED);
							}
						} else {
							mBtnNext.setEnabled(false);
							mBtnNext.setBackgroundColor(getResources()
									.getColor(R.color.second_text_color));
						}
					}
				});
		// Without the extra, code stays null and each request method then only closes the loading
		// dialog and sends nothing.
		if (getIntent() != null && getIntent().getExtras() != null) {
			code = getIntent().getExtras().getString("PRODUCTCODE", null);
		}
		// With no network nothing is requested and the views keep their layout defaults.
		if (CommonMethod.isNetworkAvaliable(InvestActivity.this)) {
			showLoadingDialog(R.string.loading, this);
			initUserOrder();
		}
	}

	/**
	 * Shared by the hardware back key and the ivBack icon.
	 */
	private void backEvent() {
		if (mWvProtocol.getVisibility() == View.VISIBLE) {
			mWvProtocol.setVisibility(View.GONE);
			mSvContent.setVisibility(View.VISIBLE);
		} else {
			// Passes code back so the list screen receives the same product; finish() removes this
			// screen from the stack.
			Intent intent = new Intent(InvestActivity.this,
					ProductListActivity.class);
			intent.putExtra("PRODUCTCODE", code);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			// Returning true consumes the key so the default back handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({ R.id.ivBack, R.id.btnNext, R.id.tvProtocol })
	@SuppressLint("SetJavaScriptEnabled")
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			backEvent();
			break;
		case R.id.btnNext:
			if (CommonMethod.isNetworkAvaliable(InvestActivity.this)) {
				// The amount is read once here and reused unchanged by orderPreCheck and
				// tradeDispatch.
				amount = mEtAmount.getText().toString();
				showLoadingDialog(R.string.loading, this);
				orderPreCheck();
			}
			break;
		case R.id.tvProtocol:
			// Swaps the form for the web view; backEvent swaps them back.
			mSvContent.setVisibility(View.GONE);
			mWvProtocol.setVisibility(View.VISIBLE);
			mWvProtocol.getSettings().setJavaScriptEnabled(true);
			mWvProtocol.loadUrl(protocolUrl);
			mWvProtocol.setWebViewClient(new MyWebViewClient(InvestActivity.this));
			break;
		}
	}

	/**
	 * 初始化购买订单
	 */
	private void initUserOrder() {
		// Without a product code there is nothing to request, so only the dialog opened in
		// onCreate is closed.
		if (TextUtils.isEmpty(code)) {
			hideLoadingDialog();
		} else {
			HttpUtils http = new HttpUtils();
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("prodCode", code);
				map.put("action", "PURCHASE");
				// CommonMethod.getParams turns the map into request parameters; prodCode and
				// action PURCHASE are sent by all three calls.
				RequestParams params = CommonMethod.getParams(map,
						InvestActivity.this);
				http.send(HttpRequest.HttpMethod.POST,
						Const.ADDRESS + "initUserOrder.do", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								hideLoadingDialog();
								// Only a connect timeout shows a message; other failures just
								// close the dialog.
								if (msg != null
										&& msg.contains("ConnectTimeoutException")) {
									Toast.makeText(
											InvestActivity.this,
											getResources().getString(
													R.string.net_timeout), Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								hideLoadingDialog();
								try {
									JSONObject jsonObject = new JSONObject(
											info.result);
									// optBoolean yields false when bizSucc is missing, so that
									// case also shows errMsg.
									if (jsonObject.optBoolean("bizSucc")) {
										JSONArray jsonArray = jsonObject
												.optJSONArray("items");
										if (jsonArray != null) {
											try {
												// Only the first item is used; an empty array makes
												// getJSONObject(0) throw and the tip is hidden
												// instead.
												mTvTip.setText(jsonArray
														.getJSONObject(0)
														.optString("name"));
											} catch (Exception e) {
												mTvTip.setVisibility(View.GONE);
											}
										}
										jsonArray = jsonObject
												.optJSONArray("protocols");
										if (jsonArray != null) {
											// If protocols is empty the exception is swallowed,
											// leaving the protocol text and protocolUrl as they
											// were.
											try {
												mTvProtocol.setText(jsonArray
														.getJSONObject(0)
														.optString("name"));
												protocolUrl = jsonArray
														.getJSONObject(0)
														.optString("url");
											} catch (Exception e) {
											}
										}
										// jsonObject is reused for fundInfo; if fundInfo is absent
										// it becomes null, the next call throws, and the outer
										// catch skips every remaining field, including the hint.
										jsonObject = jsonObject
												.optJSONObject("fundInfo");
										mTvName.setText(jsonObject
												.optString("prodName"));
										mTvMinInvestAmount
												.setText(getResources()
														.getString(
																R.string.min_invest_amount2)
														+ jsonObject
																.optString("minAmount"));
										// opt is used rather than optString, so the value is
										// appended in its string form: a number 0.5 gives the
										// label followed by 0.5, and a missing key gives the label
										// followed by null.
										mTvFee.setText(getResources().getString(
												R.string.service_charge)
												+ jsonObject.opt("chargeFee"));
										mTvPeriod.setText(getResources()
												.getString(
														R.string.financial_period)
												+ jsonObject
														.optString("periodDesc"));
										mEtAmount.setHint(jsonObject
												.optString("tip"));
									} else {
										Toast.makeText(
												InvestActivity.this,
												jsonObject
														.optString("errMsg"), Toast.LENGTH_SHORT)
												.show();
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
	}

	/**
	 * 购买前校验订单
	 */
	private void orderPreCheck() {
		if (TextUtils.isEmpty(code)) {
			hideLoadingDialog();
		} else {
			HttpUtils http = new HttpUtils();
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("prodCode", code);
				map.put("action", "PURCHASE");
				map.put("amount", amount);
				RequestParams params = CommonMethod.getParams(map,
						InvestActivity.this);
				http.send(HttpRequest.HttpMethod.POST,
						Const.ADDRESS + "orderPreCheck.do", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								hideLoadingDialog();
								if (msg != null
										&& msg.contains("ConnectTimeoutException")) {
									Toast.makeText(
											InvestActivity.this,
											getResources().getString(
													R.string.net_timeout), Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								// On success the dialog stays open because tradeDispatch continues
								// the same chain and closes it in its own callbacks.
								try {
									JSONObject jsonObject = new JSONObject(
											info.result);
									if (jsonObject.optBoolean("bizSucc")) {
										tradeDispatch();
									} else {
										hideLoadingDialog();
										Toast.makeText(
												InvestActivity.this,
												jsonObject
														.optString("errMsg"), Toast.LENGTH_SHORT)
												.show();
									}
								} catch (Exception e) {
									hideLoadingDialog();
									e.printStackTrace();
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 购买
	 */
	private void tradeDispatch() {
		if (TextUtils.isEmpty(code)) {
			hideLoadingDialog();
		} else {
			HttpUtils http = new HttpUtils();
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("prodCode", code);
				map.put("action", "PURCHASE");
				map.put("amount", amount);
				// buildFlag is always 0 from this screen.
				map.put("buildFlag", "0");
				if (!TextUtils.isEmpty(orderKey)) {
					map.put("orderKey", orderKey);
				}
				RequestParams params = CommonMethod.getParams(map,
						InvestActivity.this);
				http.send(HttpRequest.HttpMethod.POST,
						Const.ADDRESS + "tradeDispatch.do", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								hideLoadingDialog();
								if (msg != null
										&& msg.contains("ConnectTimeoutException")) {
									Toast.makeText(
											InvestActivity.this,
											getResources().getString(
													R.string.net_timeout), Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								hideLoadingDialog();
								try {
									JSONObject jsonObject = new JSONObject(
											info.result);
									if (jsonObject.optBoolean("bizSucc")) {
										// Recorded for any bizSucc reply before pageCode is
										// examined, so it is set even when no branch below
										// matches.
										investAmount = amount;
										String pageCode = jsonObject
												.optString("pageCode");
										// optString never returns null, so equals cannot throw
										// here; a value other than 7, 2, 5, 3 or 6 leaves the user
										// on this screen with nothing shown.
										if (pageCode.equals("7")) {
											// The key is stored and passed on with code and
											// amount, so InvestSecondActivity receives all three
											// values for this order.
											orderKey = jsonObject
													.optString("orderKey");
											Intent intent = new Intent(
													InvestActivity.this,
													InvestSecondActivity.class);
											intent.putExtra("orderKey",
													orderKey);
											intent.putExtra("PRODUCTCODE", code);
											intent.putExtra("amount", amount);
											startActivity(intent);
											overridePendingTransition(
													R.anim.in_from_right,
													R.anim.out_to_left);
											finish();
										} else if (pageCode.equals("2")) {
											Intent intent = new Intent(
													InvestActivity.this,
													NameAuthActivity.class);
											// Passes this class's name and the product code to the
											// account screen, as the 5 and 6 branches also do.
											intent.putExtra("CLASSNAME",
													InvestActivity.this
															.getClass()
															.getName());
											intent.putExtra("PRODUCTCODE", code);
											startActivity(intent);
											overridePendingTransition(
													R.anim.in_from_right,
													R.anim.out_to_left);
											finish();
										} else if (pageCode.equals("5")) {
											Intent intent = new Intent(
													InvestActivity.this,
													AddBankActivity.class);
											intent.putExtra("CLASSNAME",
													InvestActivity.this
															.getClass()
															.getName());
											intent.putExtra("PRODUCTCODE", code);
											startActivity(intent);
											overridePendingTransition(
													R.anim.in_from_right,
													R.anim.out_to_left);
											finish();
										} else if (pageCode.equals("3")) {
											// The only matched branch that keeps this screen open.
											showAuthDialog();
										} else if (pageCode.equals("6")) {
											Intent intent = new Intent(
													InvestActivity.this,
													PayPwdActivity.class);
											intent.putExtra("CLASSNAME",
													InvestActivity.this
															.getClass()
															.getName());
											intent.putExtra("PRODUCTCODE", code);
											// Only the PayPwdActivity branch adds flag 2.
											intent.putExtra("flag", 2);
											startActivity(intent);
											overridePendingTransition(
													R.anim.in_from_right,
													R.anim.out_to_left);
											finish();
										}
									} else {
										Toast.makeText(
												InvestActivity.this,
												jsonObject
														.optString("errMsg"), Toast.LENGTH_SHORT)
												.show();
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
	}

	/**
	 * 显示认证提示框
	 */
	private void showAuthDialog() {
		final AlertDialog mDialog = new AlertDialog.Builder(InvestActivity.this).create();
		mDialog.show();
		mDialog.getWindow().setContentView(R.layout.bank_auth_dialog);
		// Buttons are looked up on the dialog window because the layout was set there, not on the
		// activity.
		mDialog.getWindow().findViewById(R.id.btnContactLater)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
		mDialog.getWindow().findViewById(R.id.btnContactNow)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A failure to start the call is only printed; the dialog is dismissed
						// either way.
						try {
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:123456"));
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mDialog.dismiss();
					}
				});
	}

}
