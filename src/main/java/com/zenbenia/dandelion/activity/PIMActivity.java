/*
 * Shows the user's personal-information screen and gates the move to the next application step. On
 * load it posts to the account-center endpoint, and the JSON reply fills the account, real-name
 * and bank-card rows and sets the realNameState and bindCardState flags. Those flags drive the
 * click handlers: the name and card rows open their screens for a result, and the next button
 * proceeds only when the agreement box is checked and both flags are true. Results returned by
 * those screens update the flags and the masked text in place, without a new request.
 */
package com.zenbenia.dandelion.activity;

import com.zenbenia.dandelion.old.utils.Const;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.zenbenia.dandelion.old.account.AddBankActivity;
import com.zenbenia.dandelion.old.account.NameAuthActivity;
import com.zenbenia.dandelion.old.account.PayPwdActivity;
import com.zenbenia.dandelion.old.home.InformationActivity;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.xiaolizi.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的个人信息界面
 * 
 * @ClassName PIMActivity
 */
public class PIMActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mRlBack;
	private RelativeLayout mRlAddBankCard, mRlNameAuth;
	private TextView mTvAuthInfo, mTvAuthState, mTvBankCard, mTvBankCardNo,
	mTvAccount,mFenqiXieyi;
	private Button mYangzhengNext;
	private ImageView mIvBankLogo, mIvRightIcon, mIvBankRight;
	private CheckBox mCbPimAgree;
	private Intent intent;
	private Context mContext;
	/**
	 * Request code for the add-bank screen; onActivityResult acts on it only together with result
	 * code 200.
	 */
	private int BANKCARD = 100;
	/**
	 * Both flags start false and become true only from the account reply or a returned child
	 * result; toNext needs both, and toCard acts only while bindCardState is false.
	 */
	private boolean realNameState = false;
	private boolean bindCardState = false;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig bitmapDisplayConfig;
	/**
	 * bankNo is shown exactly as the account reply gives it, while a card added during this visit
	 * is masked locally in onActivityResult.
	 */
	private String bankNo;
	/**
	 * Holds the name, two spaces and the certificate number once verified; it is forwarded to the
	 * add-bank screen and stays null until the reply says realNameState is true.
	 */
	private String realName;
	private String user_name;
	/**
	 * Recorded from the account reply together with loginPwdState.
	 */
	private boolean payPwdState;
	private boolean loginPwdState;
	private String apply_jujue;
	@SuppressLint("InflateParams")
	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(this, R.layout.activity_pim, null);
		intent = getIntent();
		// May be null when the caller did not supply it; toNext forwards it only when present.
		apply_jujue = intent.getStringExtra("apply_jujue");
		mContext = this;
		return view;
	}

	@Override
	protected void finView() {
		mTvAccount = (TextView) findViewById(R.id.tvAccount);
		mIvRightIcon = (ImageView) findViewById(R.id.ivRightIcon);
		mIvBankRight = (ImageView) findViewById(R.id.ivBankRight);
		mYangzhengNext = (Button) findViewById(R.id.btn_yanzheng_next);
		mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
		mRlAddBankCard = (RelativeLayout) findViewById(R.id.rlAddBankCard);
		mRlNameAuth = (RelativeLayout) findViewById(R.id.rlNameAuth);
		mTvAuthInfo = (TextView) findViewById(R.id.tvAuthInfo);
		mTvAuthState = (TextView) findViewById(R.id.tvAuthState);
		mIvBankLogo = (ImageView) findViewById(R.id.ivBankLogo);
		mTvBankCardNo = (TextView) findViewById(R.id.tvBankCardNo);
		mTvBankCard = (TextView) findViewById(R.id.tvBankCard);
		mCbPimAgree = (CheckBox)findViewById(R.id.cb_pim_agree);
		mFenqiXieyi = (TextView)findViewById(R.id.tv_fenqixieyi);
	}
	
	@Override
	protected void setListener() {
		mRlBack.setOnClickListener(this);
		mRlAddBankCard.setOnClickListener(this);
		mRlNameAuth.setOnClickListener(this);
		mYangzhengNext.setOnClickListener(this);
		mFenqiXieyi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_back:
				finish();
				break;
			case R.id.rlNameAuth:
				toNameAuth();
				break;
			case R.id.rlAddBankCard:
				toCard();
				break;

			case R.id.btn_yanzheng_next:
				toNext();
				break;
			case R.id.tv_fenqixieyi:
				Uri uri = Uri.parse("http://app.vendor.example:8081/pgy/edument.html");
				Intent it = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(it);
				break;
	
			default:
				break;
		}
	}

	/** 去绑卡页面 */
	private void toCard() {
		// Once a card is bound, a click on this row does nothing.
		if (bindCardState == false) {//未绑卡
			if (CommonMethod.isNetworkAvaliable(this)) {
				// The loading dialog is shown and hidden within this same call; a null user model
				// just hides it and opens nothing.
				super.showLoadingDialog(R.string.loading, this);
				UserModel userModel = CommonMethod.getUserModel(this);
				if (userModel == null) {
					super.hideLoadingDialog();
				} else {
					Intent intes = new Intent(this, AddBankActivity.class);
					// realName and user_name are null if the account reply has not arrived yet.
					intes.putExtra("realName", realName);//真实姓名
					intes.putExtra("user_name", user_name);//所用手机号
					startActivityForResult(intes, BANKCARD);

					// Applied right after starting the screen so the slide animation is used for
					// this transition.
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					super.hideLoadingDialog();
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 去实名认证页面 */
	private void toNameAuth() {
		if (CommonMethod.isNetworkAvaliable(this)) {
			super.showLoadingDialog(R.string.loading, this);
			UserModel userModel = CommonMethod.getUserModel(this);
			if (userModel == null) {
				super.hideLoadingDialog();
			} else {
				Intent intent = new Intent(this, NameAuthActivity.class);
				super.hideLoadingDialog();
				// Request code 10010 pairs with result code 10011 in onActivityResult.
				startActivityForResult(intent, 10010);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
		}
	}

	/** 下一步 */
	private void toNext() {
		// Checks run in order agreement, real name, bank card, and only the first unmet one is
		// reported by a toast.
		if(mCbPimAgree.isChecked()){
			if(realNameState){
				if(bindCardState){
					Intent intent = new Intent(this, InformationActivity.class);
					if(apply_jujue != null){
						intent.putExtra("apply_jujue", apply_jujue);
					}
					startActivityForResult(intent, 1000);
					// This screen is finished right after starting the information screen, so it
					// is removed from the back stack.
					finish();
				}else{
					Toast.makeText(this, getResources().getString(R.string.please_bind_card), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, getResources().getString(R.string.please_realName), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, getResources().getString(R.string.please_read), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void loadData(HashMap<String, String> params, String tag) {
		// bitmapUtils is created once and reused, while the display config is rebuilt on every
		// call.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(this);
		}
		bitmapDisplayConfig = new BitmapDisplayConfig();
		bitmapDisplayConfig.setBitmapConfig(Bitmap.Config.ARGB_8888);
		// Image loads time out after 30000 ms of reading.
		bitmapUtils.configDefaultReadTimeout(30000);//设置图片加载超时时间
		// Without a network no request is sent and no dialog is shown, so the rows keep their
		// layout defaults and both flags stay false.
		if (CommonMethod.isNetworkAvaliable(this)) {
			super.showLoadingDialog(R.string.loading, this);
			/**请求个人信息*/
			accountCenter();
		}
	}
	/** 返回操作 */
	private void backEvent() {
		super.hideLoadingDialog();
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through backEvent so the loading dialog is hidden before finishing;
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void showAuthDialog(){
		final AlertDialog mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		// The custom layout replaces the dialog window's content after show(), and the button
		// lookup below relies on that layout being in place.
		mDialog.getWindow().setContentView(R.layout.bank_auth_dialog);
		mDialog.getWindow().findViewById(R.id.btnContactLater).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}
	/** 安全预检查，按类型跳转到对应页面 */
	private void securityPreCheck(final int type){
		// Sends reqType and routes by type and the server's pageCode: type 1 always opens name
		// auth; type 2 opens name auth when pageCode is "2" and otherwise the add-bank screen;
		// type 3 opens name auth on "2", shows the auth dialog on "3" and otherwise opens the
		// pay-password screen. For example, type 2 with pageCode "1" opens AddBankActivity.
		HttpUtils http = new HttpUtils();
		try {
			UserModel userModel = CommonMethod.getUserModel(this);
			if (userModel == null) {
				super.hideLoadingDialog();
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("reqType", String.valueOf(type));
				final RequestParams params = CommonMethod.getParams(map,this);
				http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "securityPreCheck.do", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						PIMActivity.super.hideLoadingDialog();
						// Only connect timeouts produce a toast; other failures just close the
						// loading dialog.
						if (msg != null && msg.contains("ConnectTimeoutException")) {
							Toast.makeText(PIMActivity.this, getResources().getString(R.string.net_timeout),Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PIMActivity.super.hideLoadingDialog();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// When bizSucc is false or missing, errMsg decides: "FORCE_LOG_OUT"
							// logs the user out, and any other text is shown as a toast.
							if (jsonObject.optBoolean("bizSucc")) {
								String pageCode =jsonObject.optString("pageCode");
								if(type==1){//实名认证
									Intent intent = new Intent(PIMActivity.this, NameAuthActivity.class);
									startActivityForResult(intent, 10010);
									overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
								}else if(type==2){//添加银行卡
									// optString returns an empty string for a missing key, so
									// equals never meets null here; a missing pageCode takes the
									// else branch.
									if(pageCode.equals("2")){
										Intent intent = new Intent(PIMActivity.this, NameAuthActivity.class);
										startActivityForResult(intent, 10010);
										overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
									}else{
										Intent intes = new Intent(PIMActivity.this, AddBankActivity.class);
										intes.putExtra("realName", realName);
										intes.putExtra("user_name", user_name);
										startActivityForResult(intes, BANKCARD);

										overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
									}
								}else if(type==3){//3设置支付密码流程
									if(pageCode.equals("2")){
										Intent intent = new Intent(PIMActivity.this, NameAuthActivity.class);
										startActivityForResult(intent, 10010);
										overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
									}else if(pageCode.equals("3")){
										showAuthDialog();
									}else{
										Intent intent = new Intent(PIMActivity.this, PayPwdActivity.class);
										// Started without a result request, so nothing comes back
										// to onActivityResult from this screen.
										intent.putExtra("flag", 2);
										startActivity(intent);
										overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
									}
								}
							}else{
								if(jsonObject.optString("errMsg").equals("FORCE_LOG_OUT")){
									logout(PIMActivity.this);
								}else{
									Toast.makeText(PIMActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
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
	
	/** 我的账户中心 */
	private void accountCenter(){
		HttpUtils http = new HttpUtils();
		try {
			UserModel userModel = CommonMethod.getUserModel(this);
			if (userModel == null) {
				super.hideLoadingDialog();
			} else {
				// A null map means the request carries only the parameters that getParams adds
				// itself.
				final RequestParams params = CommonMethod.getParams(null, this);

				http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "accountCenter.do", params,new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						PIMActivity.super.hideLoadingDialog();
						if (msg != null && msg.contains("ConnectTimeoutException")) {
							Toast.makeText(PIMActivity.this, getResources().getString(R.string.net_timeout),Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PIMActivity.super.hideLoadingDialog();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if (jsonObject.optBoolean("bizSucc")) {
								user_name = jsonObject.optString("cell");
								mTvAccount.setText(user_name);
								// optBoolean yields false for a missing key, so an incomplete
								// reply leaves the user counted as unverified or unbound.
								realNameState = jsonObject.optBoolean("realNameState");
								payPwdState = jsonObject.optBoolean("payPwdState");
								loginPwdState = jsonObject.optBoolean("loginPwdState");
								bindCardState = jsonObject.optBoolean("bindCardState");
								if (realNameState) {
									mTvAuthInfo.setVisibility(View.VISIBLE);
									// For example, a name "ABC" and a certificate number give "ABC
									// " followed by the number, with two spaces between.
									realName = jsonObject.optString("realName")+ "  " + jsonObject.optString("certNo");
									mTvAuthState.setVisibility(View.GONE);
									mTvAuthInfo.setText(realName);
									// Disabling the row stops further clicks once the name is
									// verified; the arrow icon is hidden to match.
									mRlNameAuth.setEnabled(false);
									mIvRightIcon.setVisibility(View.GONE);
								} else {
									mRlNameAuth.setEnabled(true);
									mTvAuthInfo.setVisibility(View.GONE);
									mIvRightIcon.setVisibility(View.VISIBLE);
									mTvAuthState.setText(getResources().getString(R.string.real_name_auth));
								}
								if (bindCardState) {
									mRlAddBankCard.setEnabled(false);
									mIvBankRight.setVisibility(View.GONE);
									// bitmapUtils exists here because loadData creates it before
									// sending this request.
									bitmapUtils.display(mIvBankLogo,jsonObject.optString("bankIcon"),bitmapDisplayConfig);
									mTvBankCard.setText(jsonObject.optString("bankName"));
									bankNo = jsonObject.optString("bankNo");
									mTvBankCardNo.setVisibility(View.VISIBLE);
									mTvBankCardNo.setText(bankNo);
								} else {
									mRlAddBankCard.setEnabled(true);
									mTvBankCard.setText(getResources().getString(R.string.add_bank_card));
									mIvBankRight.setVisibility(View.VISIBLE);
									mTvBankCardNo.setVisibility(View.GONE);
								}
							}else{
								if(jsonObject.optString("errMsg").equals("FORCE_LOG_OUT")){
									logout(PIMActivity.this);
								}else{
									Toast.makeText(PIMActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1234 from the information screen is passed on to this screen's caller before it
		// closes.
		if(requestCode == 1000 && resultCode == 1234){
			setResult(1234);
			finish();
			
		}else if (requestCode == BANKCARD && resultCode == 200) {
			// Setting the flag makes toCard ignore further clicks and lets toNext pass its card
			// check.
			bindCardState = true;

			bitmapUtils.display(mIvBankLogo, data.getStringExtra("bankUrl"), bitmapDisplayConfig);
			mTvBankCardNo.setVisibility(View.VISIBLE);
			mIvBankRight.setVisibility(View.GONE);
			mTvBankCard.setText(data.getStringExtra("bankName"));
			String cardNumber =data.getStringExtra("cardNumber");
			// The number needs at least 14 characters; for example "6222021234567890123" becomes
			// "6222**********90123", the first four characters, ten stars, then everything from
			// index 14.
			mTvBankCardNo.setText(cardNumber.substring(0, 4)+"**********"+ cardNumber.substring(14));
		}else if(requestCode == 10010 && resultCode ==10011) {
			// Setting the flag lets toNext pass its real-name check without reloading the account
			// data.
			realNameState = true;
			String name = data.getStringExtra("name");
			String certNo = data.getStringExtra("certNo");
			mTvAuthInfo.setVisibility(View.VISIBLE);

			// The first character of the name is replaced by a star and the certificate number
			// keeps four characters at each end of an 18-character value; for example "ABC"
			// becomes "*BC".
			mTvAuthInfo.setText("*"+name.substring(1)+"  "+certNo.substring(0, 4)+"**********"+certNo.substring(14));
			mTvAuthState.setVisibility(View.GONE);
			mIvRightIcon.setVisibility(View.GONE);
		}
	}
}
