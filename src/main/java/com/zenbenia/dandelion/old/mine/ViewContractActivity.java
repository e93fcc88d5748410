/*
 * Loads a holding's contract page: onCreate checks the network, then queryContract posts the fund
 * code and invest number from the Intent to VIEWCONTRACT. It decodes the reply as GBK text and
 * shows it in the WebView as HTML.
 */
package com.zenbenia.dandelion.old.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.utils.Const;
import com.zenbenia.dandelion.old.utils.InterfaceAddress;

import java.util.HashMap;
import java.util.Map;

/**
 * 查看合同: the contract of a holding (extras FUNDCODE, INVESTNO), a GBK page from the server.
 */
public class ViewContractActivity extends BaseActivity {
	private WebView mWv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_contract);
		mWv = (WebView) findViewById(R.id.wv);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// With no network nothing is requested and the page stays blank, with no message.
		if (CommonMethod.isNetworkAvaliable(this)) {
			queryContract();
		}
	}

	private void queryContract() {
		showLoadingDialog(R.string.loading, this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("fundCode", getIntent().getStringExtra(Const.FUNDCODE));
		map.put("investNo", getIntent().getStringExtra(Const.INVESTNO));
		HttpUtils http = new HttpUtils();
		// The charset sets how xUtils turns the reply bytes into the String handed to onSuccess,
		// so it has to match the server's encoding.
		http.configResponseTextCharset("GBK");
		http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + InterfaceAddress.VIEWCONTRACT, CommonMethod.getParams(map, this), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				// Both callbacks close the loading dialog before anything else.
				hideLoadingDialog();
				Toast.makeText(ViewContractActivity.this, R.string.net_timeout, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoadingDialog();
				// With a null base URL the page's base is about:blank, so relative references in
				// it do not point at the server.
				mWv.loadDataWithBaseURL(null, responseInfo.result, "text/html", "utf-8", null);
			}
		});
	}
}
