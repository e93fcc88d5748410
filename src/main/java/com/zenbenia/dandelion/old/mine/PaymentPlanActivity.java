/*
 * Shows the repayment plan of one investment as server-rendered HTML in a WebView. onCreate reads
 * INVESTNO and FUNDCODE from the launching intent. Only when the network is available does it call
 * queryOrdFundRepayInvest, which posts both values to the server. The response is decoded as GBK
 * and loaded into the WebView. Failures only dismiss the loading dialog, with a toast on connect
 * timeout.
 */
package com.zenbenia.dandelion.old.mine;

import com.zenbenia.dandelion.old.utils.Const;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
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
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * 回款计划
 * 
 */
public class PaymentPlanActivity extends BaseActivity {

	@ViewInject(R.id.wv)
	private WebView mWv;

	/**
	 * Null when the intent carries no extras; both are then sent as null in the request.
	 */
	private String investNo, fundCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_plan);
		ViewUtils.inject(this);
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			investNo = bundle.getString("INVESTNO", null);
			fundCode = bundle.getString("FUNDCODE", null);
		}
		// With no network no request is made, and the WebView stays empty with no message.
		if (CommonMethod.isNetworkAvaliable(PaymentPlanActivity.this)) {
			showLoadingDialog(R.string.loading, PaymentPlanActivity.this);
			queryOrdFundRepayInvest();
		}
	}

	/**
	 * 返回事件
	 */
	private void backEvent() {
		// Finishes back to whichever screen launched this one.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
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
	 * 
	 * @param view
	 */
	@OnClick(R.id.ivBack)
	private void clickEvent(View view) {
		switch (view.getId()) {
		// 返回
		case R.id.ivBack:
			backEvent();
			break;
		default:
			break;
		}
	}

	/**
	 * 订单资产回款查询
	 */
	private void queryOrdFundRepayInvest() {
		HttpUtils http = new HttpUtils();
		// Response text is decoded as GBK, matching the encoding passed to loadDataWithBaseURL
		// below.
		http.configResponseTextCharset("GBK");
		try {
			UserModel userModel = CommonMethod.getUserModel(PaymentPlanActivity.this);
			// The user model is only checked for presence; the request carries fundCode and
			// investNo plus whatever getParams adds.
			if (userModel == null) {
				hideLoadingDialog();
			} else {
				Map<String, String> paramsString = new HashMap<String, String>();
				paramsString.put("fundCode", fundCode);
				paramsString.put("investNo", investNo);
				RequestParams params = CommonMethod.getParams(paramsString, PaymentPlanActivity.this);
				http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "queryOrdFundRepayInvest.do", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {
						hideLoadingDialog();
						if (message != null && message.contains("ConnectTimeoutException")) {
							Toast.makeText(PaymentPlanActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoadingDialog();
						try {
							// The response body is rendered as HTML with no base URL and no
							// history URL.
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

}
