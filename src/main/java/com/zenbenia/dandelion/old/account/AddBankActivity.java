/*
 * Lets the user type a bank card number, looks up the card's bank from its first digits, then
 * binds the card with a second POST. A TextWatcher on the number field puts a space after each
 * group of four digits. When the text reaches eight characters it calls cardBinVerify, which fills
 * cardBinModel and shows the bank's logo and name. The Next button calls bindCard, which reads the
 * bank code from that same cardBinModel, so the lookup has to succeed first. A successful bind
 * returns result code 200 to the caller and finishes, and Back may first reopen a screen named in
 * the launch extras.
 */
package com.zenbenia.dandelion.old.account;

import com.zenbenia.dandelion.old.utils.Const;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.models.CardBinModel;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddBankActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvBankName;
	private ImageView mIvBankLogo;
	private EditText mEtBankNumber;
	private RelativeLayout mIvBack;
	private RelativeLayout mRlBankName;
	private Button mBtnNext;

	/**
	 * Separator put between digit groups. The watcher also removes it when it is typed at a group
	 * boundary.
	 */
	private final static char space = ' ';
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig bitmapDisplayConfig;

	/**
	 * className and code come from the CLASSNAME and PRODUCTCODE extras. backEvent opens a new
	 * screen only when at least one of them is non-null.
	 */
	private String className;
	private String code;

	/**
	 * Holds the last successful lookup. Null is the condition for sending a new lookup, and
	 * bindCard reads its bank code from here.
	 */
	private CardBinModel cardBinModel = null;
	private String cardNumber;

	private String realName = "";
	private String user_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank);

		mTvBankName = (TextView) findViewById(R.id.tvBankName);
		mIvBankLogo = (ImageView) findViewById(R.id.ivBankLogo);
		mEtBankNumber = (EditText) findViewById(R.id.etBankNumber);
		mIvBack = (RelativeLayout) findViewById(R.id.ivBack);
		mRlBankName = (RelativeLayout) findViewById(R.id.rlBankName);
		mBtnNext = (Button) findViewById(R.id.btnNext);

		setListener();

		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			className = bundle.getString("CLASSNAME", null);
			code = bundle.getString("PRODUCTCODE", null);
			realName = bundle.getString("realName");
			user_name = bundle.getString("user_name");
		}

		// 初始化BitmapUtils
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(this);
		}
		// Bank logos are decoded at full ARGB_8888 colour, and the read timeout is 30 * 1000 =
		// 30000 ms.
		bitmapDisplayConfig = new BitmapDisplayConfig();
		bitmapDisplayConfig.setBitmapConfig(Bitmap.Config.ARGB_8888);
		bitmapUtils.configDefaultReadTimeout(30 * 1000);
	}

	private void setListener() {
		mIvBack.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mRlBankName.setOnClickListener(this);
		mEtBankNumber.addTextChangedListener(new TextWatcher() {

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

				// temp is taken before the spacing edits below, so the lookup sees the text as it
				// was when this call began.
				String temp = s.toString();

				// Only emptying the field clears the bank and disables Next. Deleting some digits
				// keeps the old bank and leaves Next enabled.
				if (s != null && s.length() == 0 && cardBinModel != null) {
					cardBinModel = null;
					mBtnNext.setEnabled(false);
					mIvBankLogo.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_default_bank));
					mTvBankName.setText(getResources().getString(
							R.string.default_bank_name));
				}

				// Eight characters include the inserted space, for example "1234 567", so seven
				// digits and the space are sent as bankAcc. The null check stops a repeat lookup
				// while a result is held.
				if (temp.length() == 8 && cardBinModel == null) {
					if (CommonMethod.isNetworkAvaliable(AddBankActivity.this)) {
						cardBinVerify(temp);
					}
				}

				/*
				 * 末位为空格时删除，防止多次输入空格
				 */
				if (s.length() > 0 && (s.length() % 5 == 0)) {
					// A length that is a multiple of 5 is where a space would sit, so a trailing
					// space there would be a second one.
					char c = s.charAt(s.length() - 1);
					if (space == c) {
						// Changing s inside afterTextChanged makes Android call this watcher again
						// with the new text.
						s.delete(s.length() - 1, s.length());
					}
				}

				if (s.length() > 0 && (s.length() % 5 == 0)) {
					// Typing the fifth digit gives "12345", which has length 5 and one segment, so
					// a space goes before the 5 to give "1234 5". At "1234 5678 9012 34567" there
					// are already four segments, so no space is added from the seventeenth digit
					// on.
					char c = s.charAt(s.length() - 1);
					// 末位为数字且分段数不大于3时，在其前插入空格
					if (Character.isDigit(c)
							&& TextUtils.split(s.toString(),
									String.valueOf(space)).length <= 3) {
						s.insert(s.length() - 1, String.valueOf(space));
					}
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			backEvent();
			break;

		case R.id.btnNext:
			toNext();
			break;

		}
	}

	private void toNext() {
		// Only an empty string is rejected. Any other text, grouping spaces included, is passed to
		// bindCard.
		cardNumber = mEtBankNumber.getText().toString();
		if (!"".equals(cardNumber)) {
			bindCard(cardNumber);
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.please_bind_card),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void backEvent() {

		// A new screen opens when either extra was supplied, while finish() runs in every case.
		if (!(className == null && code == null)) {
			Intent intent = new Intent(this,
					CommonMethod.getClass(className));
			if (code != null) {
				intent.putExtra("PRODUCTCODE", code);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware Back goes through the same backEvent as the on-screen back control, and
		// returning true skips the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 验证银行卡真实性（未实现，始终返回false）
	 * 
	 * @param cardNumber
	 *            银行卡号
	 */
	private boolean isTureCard(String cardNumber) {
		boolean flag = false;

		return flag;
	}

	/**
	 * 银行卡BIN验证
	 */
	private void cardBinVerify(String bin) {

		HttpUtils http = new HttpUtils();

		try {
			Map<String, String> map = new HashMap<String, String>();
			UserModel userModel = CommonMethod.getUserModel(this);

			// Without a stored user model no request is sent and the screen stays unchanged.
			if (userModel != null) {

				map.put("bankAcc", bin);

				RequestParams params = CommonMethod.getParams(map,
						AddBankActivity.this);

				http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "cardBinVerify.do",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {

								// Only connection timeouts are reported. Other failures leave
								// cardBinModel null, so the lookup runs again the next time the
								// text is eight characters long.
								if (msg != null
										&& msg.contains("ConnectTimeoutException")) {
									Toast.makeText(
											AddBankActivity.this,
											getResources().getString(
													R.string.net_timeout),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								hideLoadingDialog();
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result.toString());
									// optBoolean gives false for a missing key, so a response
									// without bizSucc takes the error branch.
									if (jsonObject.optBoolean("bizSucc")) {
										cardBinModel = new CardBinModel();
										cardBinModel
												.setCredit(jsonObject
														.optBoolean("credit"));
										cardBinModel
												.setCardBinSwitch(jsonObject
														.optBoolean("cardBinSwitch"));
										jsonObject = jsonObject
												.optJSONObject("resData");

										// Without resData, cardBinModel is still non-null. Next
										// stays disabled, and no new lookup is sent until the
										// field is emptied.
										if (jsonObject != null) {
											cardBinModel
													.setBankCode(jsonObject
															.optString("bankCode"));
											cardBinModel
													.setBankName(jsonObject
															.optString("bankName"));
											cardBinModel
													.setBankIconUrl(jsonObject
															.optString("bankIconUrl"));
											cardBinModel
													.setNeedProvince(jsonObject
															.optBoolean("needProvince"));
											cardBinModel
													.setNeedCity(jsonObject
															.optBoolean("needCity"));
											cardBinModel
													.setNeedSubBank(jsonObject
															.optBoolean("needSubBank"));

											bitmapUtils.display(
													mIvBankLogo,
													cardBinModel
															.getBankIconUrl(),
													bitmapDisplayConfig);
											mTvBankName
													.setText(cardBinModel
															.getBankName());

											// This is the only place in this file that enables
											// Next, so bindCard runs after a lookup has supplied
											// the bank code.
											mBtnNext.setEnabled(true);
											mBtnNext.setBackgroundResource(R.drawable.icon_kuang2_denglu);
										}
									} else {
										// FORCE_LOG_OUT calls logout from BaseActivity; any other
										// errMsg is shown as a toast.
										if (jsonObject.optString("errMsg")
												.equals("FORCE_LOG_OUT")) {
											logout(AddBankActivity.this);
										} else {
											Toast.makeText(
													AddBankActivity.this,
													jsonObject
															.optString("errMsg"),
													Toast.LENGTH_SHORT)
													.show();
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 绑卡
	 */
	private void bindCard(final String cardNumber) {
		HttpUtils http = new HttpUtils();

		try {
			Map<String, String> map = new HashMap<String, String>();
			UserModel userModel = CommonMethod.getUserModel(this);

			if (userModel != null) {
				map.put("bankAcc", cardNumber);
				// The bank code comes from the earlier lookup stored in cardBinModel.
				map.put("bankCode", cardBinModel.getBankCode());

				RequestParams params = CommonMethod.getParams(map, this);

				http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "ubindCard.do", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								hideLoadingDialog();

								if (msg != null
										&& msg.contains("ConnectTimeoutException")) {
									Toast.makeText(
											AddBankActivity.this,
											getResources().getString(
													R.string.net_timeout),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								hideLoadingDialog();
								try {

									JSONObject jsonObject = new JSONObject(
											responseInfo.result.toString());
									if (jsonObject.optBoolean("bizSucc")) {
										Intent intent = new Intent();
										intent.putExtra("cardNumber",
												cardNumber);
										intent.putExtra(
												"bankName",
												cardBinModel.getBankName());
										intent.putExtra(
												"bankUrl",
												cardBinModel
														.getBankIconUrl());
										// The caller receives result code 200 with the card number
										// as typed, spaces included, plus the bank name and icon
										// URL from the lookup.
										setResult(200, intent);
										finish();
									} else {
										// Error handling matches cardBinVerify: either a forced
										// logout or a toast with errMsg.
										if (jsonObject.optString("errMsg")
												.equals("FORCE_LOG_OUT")) {
											logout(AddBankActivity.this);
										} else {
											Toast.makeText(
													AddBankActivity.this,
													jsonObject
															.optString("errMsg"),
													Toast.LENGTH_SHORT)
													.show();
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
