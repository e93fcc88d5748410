/*
 * Shows an order confirmation screen for one product SKU and submits it for payment, either in
 * full through WeChat or Alipay or as a staged payment. onCreate reads the product and SKU from
 * DataCache, and the order number, count, SKU id and attribute names from the Intent. It then
 * builds the scrolling content and asks for the bank name. The user must pick a payment mode and a
 * delivery address before doSubmit posts createOrder.do. The tag it passes selects the branch in
 * callback, which goes on to fenqi for staged payment, or to Pay and then toAliPay or WXPay for
 * full payment, with mPayMode, mPayType and PAY_FLAG carrying the user's choice between these
 * steps.
 */
package com.zenbenia.dandelion.activity;

import com.zenbenia.dandelion.old.utils.Const;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.RequestParams;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.alipay.AlipayHelper;
import com.zenbenia.dandelion.alipay.PayResult;
import com.zenbenia.dandelion.bean.ClassNameValue;
import com.zenbenia.dandelion.bean.NameValue;
import com.zenbenia.dandelion.bean.OrderInfoData;
import com.zenbenia.dandelion.bean.ProdInfoData;
import com.zenbenia.dandelion.bean.SkuInfosData;
import com.zenbenia.dandelion.bean.WXBean;
import com.zenbenia.dandelion.bean.ZhifuPayBean;
import com.zenbenia.dandelion.http.HttpRequestManager;
import com.zenbenia.dandelion.http.ResponseData;
import com.zenbenia.dandelion.old.account.PayPwdActivity;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.pullrefresh.PullToRefreshScrollView;
import com.zenbenia.dandelion.util.DataCache;
import com.zenbenia.dandelion.util.ImageLoaderUtil;
import com.zenbenia.dandelion.util.SerializableMap;
import com.zenbenia.dandelion.util.Utils;
import com.zenbenia.dandelion.widget.WheelViewDialog;
import com.zenbenia.dandelion.xiaolizi.utils.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so one onClick serves the pay button, the address row and both
 * payment-mode buttons, after the base class has handled the click.
 */
public class OrderConfirmActivity extends BaseActivity implements OnClickListener {

	private TextView mActionPay;
	private PullToRefreshScrollView mPullToRefreshScrollView;

	private View mAddressContainer;

	private ImageView mGoodImage;
	private TextView mGoodName;
	private TextView mGoodType;
	private TextView mGoodType1;
	private TextView mGoodTime;
	private TextView mGoodPrice;
	private TextView mGoodCount;
	private TextView mPostPrice;

	private TextView mAddressReceiverName;
	private TextView mAddressReceiverPhone;
	private TextView mAddressLocation;

	private EditText mGoodComment;

	private TextView mPayAll;
	private TextView mPayPart;
	private TextView mPayPartTrip;

	private ProdInfoData mProdData;
	private NameValue mSkuType;
	private ClassNameValue mAttrvalues;
	private String mProdCount;
	private SkuInfosData mSkuinfos;

	private TextView mOrderTotal;
	private String mPayType;

	/**
	 * Order number from the Intent; it is sent to createOrder.do and later handed to Pay or fenqi.
	 */
	private String mOrderNo;
	/**
	 * Set to 1 after a full-payment method is picked and to 2 after the staged option is tapped;
	 * any value other than 1, including the initial 0, makes doSubmit take the staged branch.
	 */
	private int mPayMode;
	private String mSkuId;

	/**
	 * Filled from the accountCenter.do answer under tag 9 and tested in onClick before the method
	 * list is built.
	 */
	private String mBankName;
	/**
	 * Number of terms parsed from the installment wheel choice.
	 */
	private int mMouthCount;

	/**
	 * Both flags gate doSubmit; once set to true, neither is set back to false.
	 */
	private boolean isPayChecked = false;
	private boolean isAddressChecked = false;
	/**
	 * Attribute names from the Intent; bindData joins their values with spaces into the type line.
	 */
	private Map<String, String> names;
	private SerializableMap serializableMap;

	/**
	 * Wheel callback for full payment: it marks mode 1, highlights the full-pay button and stores
	 * the chosen label in mPayType, which doSubmit compares with the WeChat and Alipay labels to
	 * set payType and PAY_FLAG.
	 */
	private WheelViewDialog.OnWheelViewClickListener mAllWheelViewClickListener = new WheelViewDialog.OnWheelViewClickListener() {
		@Override
		public void click(String choose) {

			isPayChecked = true;
			mPayMode = 1;
			mPayAll.setBackgroundResource(R.drawable.img_sku_type_press);
			mPayPart.setBackgroundResource(R.drawable.img_sku_type_normal);

			mPayType = choose;
			mPayAll.setText(choose);
			mPayPartTrip.setVisibility(View.GONE);
		}
	};

	private WheelViewDialog.OnWheelViewClickListener mPartWheelViewClickListener = new WheelViewDialog.OnWheelViewClickListener() {
		@Override
		public void click(String choose) {

			isPayChecked = true;

			mPayAll.setBackgroundResource(R.drawable.img_sku_type_normal);
			mPayPart.setBackgroundResource(R.drawable.img_sku_type_press);

			// The choice is expected as digits followed by the term suffix, so "3期" gives 3; any
			// other text makes parseInt throw.
			String count = choose.replace("期", "");
			mMouthCount = Integer.parseInt(count);

			// Float arithmetic is used for display only: price "100.00" with count "2" gives
			// 200.0, shown as 3 terms with 200/3 passed to Utils.formatPrice as the monthly
			// amount.
			float totalprice = Float.parseFloat(mSkuinfos.getPrice());
			int pro = Integer.parseInt(mProdCount);
			totalprice *= pro;

			mPayPartTrip.setText("分" + mMouthCount + "期,月供" + Utils.formatPrice(totalprice / mMouthCount));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		// req is built once here and reused by toWeixin, so it must exist before any WeChat
		// payment starts.
		req = new PayReq();
		findViewById(R.id.icon_back).setOnClickListener(this);

		// Product and SKU come from the shared DataCache under these keys, so the screen that
		// opens this one must store them first.
		mProdData = (ProdInfoData) DataCache.newInstance().get("prodData");
		mSkuinfos = (SkuInfosData) DataCache.newInstance().get("skuInfos");
		mOrderNo = getIntent().getStringExtra("orderNo");
		mProdCount = getIntent().getStringExtra("prodCount");
		mSkuId = getIntent().getStringExtra("skuId");
		serializableMap = (SerializableMap) getIntent().getSerializableExtra("names");
		names = serializableMap.getMap();
		// If any input is missing, the activity shows a toast and ends before any view is touched,
		// so later code can assume these values are set.
		if (mProdData == null || TextUtils.isEmpty(mOrderNo) || TextUtils.isEmpty(mProdCount) || mSkuId == null || mSkuinfos == null || names == null) {
			Utils.showToast(R.string.error_params);
			finish();
			return;
		}

		mOrderTotal = (TextView) findViewById(R.id.order_total);
		mActionPay = (TextView) findViewById(R.id.action_pay);
		mActionPay.setOnClickListener(this);

		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefresh);
		// Pull-to-refresh is turned off; the widget only hosts the scroll view filled below.
		mPullToRefreshScrollView.setPullRefreshEnabled(false);

		ScrollView mScrollView = mPullToRefreshScrollView.getRefreshableView();
		// The scroll view gets a fixed id before the inflated content is added to it.
		mScrollView.setId(R.id.scroll_view);
		mScrollView.addView(createRefreshView());

		// bindData needs the views found in createRefreshView, so it must run after the content is
		// added.
		bindData();
		requestBankData();
		hiddenActionbar();

	}

	/**
	 * Inflates the order body and keeps its views in fields without filling them; bindData fills
	 * them afterwards.
	 */
	private View createRefreshView() {
		View mUserInfoView = LayoutInflater.from(this).inflate(R.layout.layout_order_confirm, null);

		mAddressContainer = mUserInfoView.findViewById(R.id.address_container);
		mAddressContainer.setOnClickListener(this);

		mAddressReceiverName = (TextView) mUserInfoView.findViewById(R.id.address_receiver_name);
		mAddressReceiverPhone = (TextView) mUserInfoView.findViewById(R.id.address_receiver_phone);
		mAddressLocation = (TextView) mUserInfoView.findViewById(R.id.address_location);

		mGoodImage = (ImageView) mUserInfoView.findViewById(R.id.good_image);
		mGoodName = (TextView) mUserInfoView.findViewById(R.id.good_name);
		mGoodType = (TextView) mUserInfoView.findViewById(R.id.good_type);
		mGoodPrice = (TextView) mUserInfoView.findViewById(R.id.good_price);
		mGoodCount = (TextView) mUserInfoView.findViewById(R.id.good_count);
		mPostPrice = (TextView) mUserInfoView.findViewById(R.id.good_post_price);

		mGoodComment = (EditText) mUserInfoView.findViewById(R.id.good_comment);

		mPayAll = (TextView) mUserInfoView.findViewById(R.id.pay_all_money);
		mPayAll.setOnClickListener(this);
		mPayPart = (TextView) mUserInfoView.findViewById(R.id.pay_part_money);
		mPayPart.setOnClickListener(this);
		mPayPartTrip = (TextView) mUserInfoView.findViewById(R.id.pay_part_trip);

		mGoodType1 = (TextView) mUserInfoView.findViewById(R.id.good_type1);
		mGoodTime = (TextView) mUserInfoView.findViewById(R.id.good_time);
		return mUserInfoView;
	}

	/**
	 * Fills the views from mProdData, mSkuinfos, names and mProdCount.
	 */
	private void bindData() {
		mAddressContainer.setVisibility(View.VISIBLE);

		ImageLoaderUtil.displayImage(mProdData.getConfirmImg(), mGoodImage, R.drawable.img_good_default);
		mGoodName.setText(mProdData.getProdName());
		StringBuffer sb = new StringBuffer();
		// The map's iteration order decides the order of the attribute values in the text.
		for (Map.Entry<String, String> entry : names.entrySet()) {
			sb.append(entry.getValue() + " ");
		}
		if (sb != null || !"".equals(sb)) {
			mGoodType1.setText(sb.toString());
		}
		mGoodPrice.setText("¥" + mSkuinfos.getPrice());
		mGoodCount.setText(mProdCount);
		mPostPrice.setText("免邮");

		// BigDecimal keeps the total exact: "19.90" times count 2 gives 39.80, because the scales
		// 2 and 0 add up to 2. A price or count that is not a number throws here.
		BigDecimal totalprice = new BigDecimal(mSkuinfos.getPrice());
		int pro = Integer.parseInt(mProdCount);
		totalprice = totalprice.multiply(new BigDecimal(pro));

		// The count and total are wrapped in colored font tags that Html.fromHtml renders.
		mOrderTotal.setText(Html.fromHtml("共<font color='#F73B5A'>" + mProdCount + "</font>件，总金额<font color='#F73B5A'>" + (totalprice) + ""));

	}

	/**
	 * Asks accountCenter.do for the user's account data with tag 9; callback keeps bankName from
	 * the answer. An empty userId is sent when no user model is saved.
	 */
	private void requestBankData() {
		RequestParams params = new RequestParams();
		UserModel user = (UserModel) CommonMethod.getObject(this, UserModel.class, "USERMODEL");
		params.put("userId", user == null ? "" : user.getUserId());
		HttpRequestManager.sendRequestTask("accountCenter.do", params, 9, this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.action_pay:
			doSubmit();
			break;
		case R.id.address_container:
			// 收货地址
			Intent addressIntent = new Intent(this, AddressManageActivity.class);
			addressIntent.putExtra("is_choose", true);
			// Request code 1001 is the only one onActivityResult accepts.
			startActivityForResult(addressIntent, 1001);
			break;
		// The staged option takes effect directly, with no dialog, and the full-pay button goes
		// back to its default label.
		case R.id.pay_part_money:
			mPayMode = 2;

			isPayChecked = true;

			mPayPart.setBackgroundResource(R.drawable.img_sku_type_press);
			mPayAll.setBackgroundResource(R.drawable.img_sku_type_normal);

			mPayAll.setText("全额付款");
			mPayType = "全额付款";

			break;
		case R.id.pay_all_money:
			// Both payment labels are offered to the wheel dialog, which reports the pick to
			// mAllWheelViewClickListener.
			String[] types = null;

			if (TextUtils.isEmpty(mBankName)) {
				types = new String[] { "微信", "支付宝" };
			} else {
				types = new String[] { "微信", "支付宝" };
			}

			WheelViewDialog dialog = new WheelViewDialog(this, "", types, 0);
			dialog.setOnWheelViewClickListener(mAllWheelViewClickListener);
			dialog.show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the address picker, request code 1001, is handled.
		if (resultCode != Activity.RESULT_OK)
			return;
		if (requestCode != 1001)
			return;

		String receiverName = data.getStringExtra("address_receiver_name");
		String receiverPhone = data.getStringExtra("address_receiver_phone");
		String location = data.getStringExtra("address_location");

		// The address counts as chosen only when name, phone and location are all non-empty; the
		// views are filled either way.
		if (!TextUtils.isEmpty(location) && !TextUtils.isEmpty(receiverPhone) && !TextUtils.isEmpty(receiverName)) {
			isAddressChecked = true;
		}

		mAddressReceiverName.setText(receiverName);
		mAddressReceiverPhone.setText(receiverPhone);
		mAddressLocation.setText(location);
	}

	/**
	 * Checks both choices, then posts createOrder.do with the order, product, user, price and memo
	 * fields; callback gets the answer under tag 6 for full payment or tag 5 for staged payment.
	 */
	private void doSubmit() {

		if (!isPayChecked) {
			Utils.showToast("请选择付款方式");
			return;
		}

		if (!isAddressChecked) {
			Utils.showToast("请选择收货地址");
			return;
		}

		// The progress dialog starts only after both checks have passed.
		startProgressDialog();

		RequestParams param = new RequestParams();
		BigDecimal totalprice = new BigDecimal(mSkuinfos.getPrice());
		int pro = Integer.parseInt(mProdCount);
		totalprice = totalprice.multiply(new BigDecimal(pro));

		param.put("orderNo", mOrderNo);
		param.put("prodCode", mProdData.getProdCode());
		UserModel user = (UserModel) CommonMethod.getObject(this, UserModel.class, "USERMODEL");
		param.put("userId", user == null ? "" : user.getUserId());
		param.put("prodPrice", mSkuinfos.getPrice());
		param.put("orderPrice", totalprice + "");
		param.put("shopId", mProdData.getShopId());
		param.put("discountPrice", mProdData.getProdDiscount());
		param.put("count", mProdCount + "");
		param.put("skuId", mSkuId + "");

		// The memo is URL-encoded as UTF-8 before it goes into the params; if encoding fails, the
		// raw text is sent.
		String editstr = mGoodComment.getText().toString();
		try {
			editstr = URLEncoder.encode(editstr, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		param.put("memo", editstr + "");

		int tag;

		// PAY_FLAG set here is read in Pay's response to choose Alipay (0) or WeChat (1); if
		// mPayType matches neither label, PAY_FLAG keeps its earlier value and no payType is sent.
		if (mPayMode == 1) {

			tag = 6;
			if ("微信".equalsIgnoreCase(mPayType)) {
				PAY_FLAG = 1;
				param.put("payType", "WECHAT");
			} else if ("支付宝".equalsIgnoreCase(mPayType)) {
				PAY_FLAG = 0;
				param.put("payType", "ALIPAY");
			}

		} else {
			// The staged branch sends one term for the whole total, with zero charge and zero
			// interest.
			tag = 5;
			param.put("term", "1");
			param.put("amount", "" + (totalprice));
			param.put("charge", "0.00");
			param.put("interest", "0.00");
			param.put("payType", "stage");
		}

		HttpRequestManager.sendRequestTask("createOrder.do", param, tag, this);
	}

	/**
	 * The default 0 selects Alipay in Pay's response handler.
	 */
	int PAY_FLAG = 0;

	/**
	 * Dispatches on the request tag: 5 and 6 answer createOrder.do, 7 and 8 answer the password
	 * check, which sends the first tag plus 2, and 9 answers the account query.
	 */
	@Override
	public void callback(ResponseData responseData, int tag) {
		super.callback(responseData, tag);

		switch (tag) {
		case 5:
			if (responseData.isErrorCaught()) {
				Utils.showToast(responseData.getErrorMessage());
			} else {
				try {
					JSONObject resultObj = responseData.getJsonResult();
					if (resultObj != null) {
						// The order number from the server answer is stored in orderNo, which
						// toPayData reports, while the next step is given mOrderNo from the
						// Intent. A parse failure is printed and the flow still goes on.
						OrderInfoData orderInfoData = gson.fromJson(resultObj.optString("orderInfoData"), OrderInfoData.class);
						if (orderInfoData != null) {
							orderNo = orderInfoData.orderNo;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				fenqi(tag, mOrderNo);
			}
			break;
		case 6:
			if (responseData.isErrorCaught()) {
				Utils.showToast(responseData.getErrorMessage());
			} else {

				try {
					JSONObject resultObj = responseData.getJsonResult();
					if (resultObj != null) {
						OrderInfoData orderInfoData = gson.fromJson(resultObj.optString("orderInfoData"), OrderInfoData.class);
						if (orderInfoData != null) {
							orderNo = orderInfoData.orderNo;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Pay(mOrderNo);
			}
			break;
		case 7:// 分期支付
			if (responseData.isErrorCaught()) {
				// Result code 2001 opens the money-not-enough dialog instead of showing a toast.
				if (responseData.getResultCode() == 2001) {
					startMondyNotEnoughDialog();
				} else {
					Utils.showToast(responseData.getErrorMessage());
				}
			} else {
				// On success the result screen is told that this was a staged payment.
				Intent intent = new Intent(this, PayResultActivity.class);
				intent.putExtra("isPartPay", true);
				startActivity(intent);
				finish();
			}
			break;

		case 8:

			if (responseData.isErrorCaught()) {
				Utils.showToast(responseData.getErrorMessage());
			} else {
				Intent intent = new Intent(this, PayResultActivity.class);
				intent.putExtra("isPartPay", false);
				startActivity(intent);
			}

			// Unlike tag 7, tag 8 closes this screen whether or not the check succeeded.
			finish();
			break;
		case 9:
			if (!responseData.isErrorCaught()) {
				JSONObject object = responseData.getJsonResult();
				// mBankName changes only on success and otherwise keeps its previous value.
				mBankName = object.optString("bankName");
			}
		}
	}

	/**
	 * Confirming a non-empty password posts verifyPass.do with tag plus 2, so tag 5 is answered
	 * under 7 and tag 6 under 8. The forgot-password link opens PayPwdActivity with flag 1 and
	 * closes the dialog.
	 */
	private void startPayPasswordDialog(final int tag) {
		final Dialog dialog = new Dialog(this, R.style.mydialog);
		dialog.setContentView(R.layout.dialog_input_password);

		final EditText passwordEdit = (EditText) dialog.findViewById(R.id.password_edit);
		View passwordForget = dialog.findViewById(R.id.password_forget);
		passwordForget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent paypwd = new Intent(OrderConfirmActivity.this, PayPwdActivity.class);
				paypwd.putExtra("flag", 1);
				startActivity(paypwd);
				dialog.dismiss();
			}
		});

		View sure = dialog.findViewById(R.id.action_sure);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String psd = passwordEdit.getText().toString();
				if (TextUtils.isEmpty(psd)) {
					Utils.showToast("请输入交易密码");
				} else {
					startProgressDialog();
					RequestParams params = new RequestParams();
					UserModel user = (UserModel) CommonMethod.getObject(OrderConfirmActivity.this, UserModel.class, "USERMODEL");
					params.put("userId", user == null ? "" : user.getUserId());
					params.put("paypwd", psd);
					HttpRequestManager.sendRequestTask("verifyPass.do", params, tag + 2, OrderConfirmActivity.this);
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}

	/**
	 * A dialog whose only button dismisses it; it is shown for result code 2001.
	 */
	private void startMondyNotEnoughDialog() {
		final Dialog dialog = new Dialog(this, R.style.mydialog);
		dialog.setContentView(R.layout.dialog_money_not_enough);

		View sure = dialog.findViewById(R.id.action_sure);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * 获取支付配置并发起支付
	 * 
	 * @param orderNO
	 */
	protected void Pay(String orderNO) {

		// Copies the getPayConfig.do answer into a ZhifuPayBean, then PAY_FLAG, set earlier in
		// doSubmit, decides whether it goes to toAliPay or WXPay.
		HttpUtils http = new HttpUtils();

		Map<String, String> map = new HashMap<String, String>();

		map.put("orderNo", orderNO);
		map.put("payState", "PAYING");

		// CommonMethod.getParams turns the map into xUtils params; these requests go through
		// xUtils directly, not HttpRequestManager, so their answers never reach callback.
		com.lidroid.xutils.http.RequestParams params = CommonMethod.getParams(map, this);

		http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "getPayConfig.do", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> information) {
				try {
					// The response is kept in the shared jsonObject field, and onFailure reads
					// that field, so a failure message may come from whichever request set it
					// last.
					jsonObject = new JSONObject(information.result);

					final ZhifuPayBean payean = new ZhifuPayBean();

					payean.appid = jsonObject.optString("appid");
					payean.appsecret = jsonObject.optString("appsecret");
					payean.mchid = jsonObject.optString("mchid");
					payean.partner = jsonObject.optString("partner");
					payean.partnerid = jsonObject.optString("partnerid");
					payean.privateKey = jsonObject.optString("privateKey");
					payean.seller = jsonObject.optString("seller");

					if (PAY_FLAG == 0) {
						// 支付宝支付
						toAliPay(payean, orderNO);
					} else if (PAY_FLAG == 1) {
						// 微信支付
						WXPay(payean, orderNO);
					} else if (PAY_FLAG == 2) {
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// If no earlier response has been parsed, a generic network-error text is shown.
				Toast.makeText(OrderConfirmActivity.this, jsonObject == null ? "网络连接失败，请稍后重试" : jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();

			}
		});
	}

	/**
	 * Posts payOrder.do for a staged payment of the full total in one term. Success opens the
	 * result screen marked as staged, error code 2001 opens the money-not-enough dialog, and other
	 * errors show errMsg.
	 */
	protected void fenqi(int tag, String orderNO) {

		BigDecimal totalprice = new BigDecimal(mSkuinfos.getPrice());
		int pro = Integer.parseInt(mProdCount);
		totalprice = totalprice.multiply(new BigDecimal(pro));

		HttpUtils http = new HttpUtils();

		Map<String, String> map = new HashMap<String, String>();
		map.put("term", "1");
		map.put("amount", totalprice + "");
		map.put("charge", "0.00");
		map.put("interest", "0.00");
		map.put("orderNo", orderNO);
		map.put("orderPrice", totalprice + "");
		map.put("payType", "stage");

		com.lidroid.xutils.http.RequestParams params = CommonMethod.getParams(map, this);

		http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "payOrder.do", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> information) {

				try {
					jsonObject = new JSONObject(information.result);

					// bizSucc decides success, and a missing flag counts as failure.
					if (jsonObject.optBoolean("bizSucc")) {
						// 支付成功
						Intent intent = new Intent(OrderConfirmActivity.this, PayResultActivity.class);
						intent.putExtra("isPartPay", true);
						startActivity(intent);
					} else {
						String errCode = jsonObject.optString("errCode");
						// 支付失败
						if (errCode != null) {
							// optString returns an empty string for a missing key, so only a
							// literal "2001" leads to the dialog.
							if ("2001".equals(errCode)) {
								startMondyNotEnoughDialog();
								return;
							}
						}

						Toast.makeText(OrderConfirmActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(OrderConfirmActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();

			}

		});
	}

	/**
	 * Parses the orderInfoData answers in callback.
	 */
	Gson gson = new Gson();
	private JSONObject jsonObject;

	/**
	 * Asks unifiedorder.do for a prepaid WeChat order of the full amount, saves the returned appId
	 * through CommonMethod.saveData, and passes all the fields to toWeixin.
	 */
	private void WXPay(ZhifuPayBean payean, String orderNO) {

		BigDecimal totalprice = new BigDecimal(mSkuinfos.getPrice());
		int pro = Integer.parseInt(mProdCount);
		totalprice = totalprice.multiply(new BigDecimal(pro));

		HttpUtils http = new HttpUtils();

		Map<String, String> map = new HashMap<String, String>();
		map.put("orderNo", orderNO);
		map.put("trade_type", "APP");
		map.put("amount", totalprice + "");
		com.lidroid.xutils.http.RequestParams params = CommonMethod.getParams(map, this);
		http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "unifiedorder.do", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> information) {
				try {
					jsonObject = new JSONObject(information.result);
					WXBean wxbean = new WXBean();

					wxbean.appId = jsonObject.optString("appId");
					CommonMethod.saveData("appId", wxbean.appId);
					wxbean.nonceStr = jsonObject.optString("nonceStr");
					wxbean.paySign = jsonObject.optString("paySign");
					wxbean.prepayId = jsonObject.optString("prepayId");
					wxbean.timeStamp = jsonObject.optString("timeStamp");
					wxbean.wepackage = jsonObject.optString("wepackage");

					toWeixin(wxbean, payean);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(OrderConfirmActivity.this, "aaaaaaaaaa", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * msgApi is created again for each payment in toWeixin; req is the single request built in
	 * onCreate.
	 */
	IWXAPI msgApi;
	PayReq req;

	/**
	 * Registers the app id with the WeChat API, fills req from the unifiedorder answer and the
	 * partner id from the pay config, then sends it.
	 */
	private void toWeixin(WXBean wxbean, ZhifuPayBean payean) {

		if (wxbean != null) {
			msgApi = WXAPIFactory.createWXAPI(this, wxbean.appId);
			msgApi.registerApp(wxbean.appId);

			req.appId = wxbean.appId;
			req.partnerId = payean.partnerid;
			req.prepayId = wxbean.prepayId;
			req.packageValue = wxbean.wepackage;
			req.nonceStr = wxbean.nonceStr;
			req.timeStamp = wxbean.timeStamp;
			req.sign = wxbean.paySign;

			msgApi.registerApp(wxbean.appId);
			msgApi.sendReq(req);
		} else {
			ToastUtil.showToast(this, "获取订单失败");
		}

	}

	/**
	 * Message code that the Alipay thread sends to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Builds the Alipay order string from the product name and total, signs it with the private
	 * key from the pay config, URL-encodes the signature and appends it and the sign type.
	 */
	private void toAliPay(ZhifuPayBean payean, String orderNO) {

		BigDecimal totalprice = new BigDecimal(mSkuinfos.getPrice());
		int pro = Integer.parseInt(mProdCount);
		totalprice = totalprice.multiply(new BigDecimal(pro));

		String orderInfo = AlipayHelper.getOrderInfo(this, mProdData.getProdName(), "商品", "" + (totalprice), orderNO, payean);

		String sign = AlipayHelper.sign(this, orderInfo, payean.privateKey);

		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AlipayHelper.getSignType();

		// PayTask.pay blocks until the Alipay flow ends, so the raw result string is handed back
		// to mHandler rather than used on this thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(OrderConfirmActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * The handler is created while the activity is being constructed on the main thread, so
	 * handleMessage runs there and can show toasts and finish the activity.
	 */
	@SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {

				// PayResult parses the raw result string, and its resultStatus is compared below.
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档

				if (TextUtils.equals(resultStatus, "9000")) {

					// Both outcomes are reported to the server through toPayData; only success
					// also closes the screen.
					toPayData(true);

					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					toPayData(false);
					if (TextUtils.equals(resultStatus, "8000")) {

						ToastUtil.showToast(OrderConfirmActivity.this, "支付结果确认中");

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误

					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Server order number taken from the createOrder.do answer in callback; toPayData sends it,
	 * and it stays null if that answer had no orderInfoData.
	 */
	private String orderNo;

	/**
	 * Posts payCallBack.do with payState "1" when paid and "0" otherwise; the response is ignored
	 * in both cases.
	 */
	private void toPayData(boolean paid) {
		com.lidroid.xutils.http.RequestParams params = null;
		HttpUtils httpUtils = new HttpUtils();
		Map<String, String> map = new HashMap<>();
		map.put("orderNo", orderNo);
		if (paid) {
			map.put("payState", "1");
		} else {
			map.put("payState", "0");
		}
		params = CommonMethod.getParams(map, this);
		httpUtils.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "payCallBack.do", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> information) {

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
