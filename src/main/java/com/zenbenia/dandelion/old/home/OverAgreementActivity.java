/*
 * Shows a server-provided agreement: onCreate posts to OVERSERVICEAGREEMENT with no fields of its
 * own, and the reply's first protocol supplies the title text and the URL that the WebView loads.
 */
package com.zenbenia.dandelion.old.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.utils.Const;
import com.zenbenia.dandelion.old.utils.InterfaceAddress;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 逾期协议: the overdue repayment agreement, shown like StageServiceActivity shows the service agreement.
 */
public class OverAgreementActivity extends Activity {
	private TextView tv_service_name;
	private WebView wv_service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_over_agreement);
		tv_service_name = (TextView) findViewById(R.id.tv_service_name);
		wv_service = (WebView) findViewById(R.id.wv_service);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Const.ADDRESS + InterfaceAddress.OVERSERVICEAGREEMENT, CommonMethod.getParams(null, this), new RequestCallBack<String>() {
			// On failure nothing changes, so the screen keeps its layout defaults.
			@Override
			public void onFailure(HttpException exception, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					JSONArray protocols = json.optJSONArray("protocols");
					// The screen updates only when bizSucc is true and protocols has at least one
					// entry; later entries are ignored, and a missing name or url becomes an empty
					// string through optString.
					if (json.optBoolean("bizSucc") && protocols != null && protocols.length() > 0) {
						tv_service_name.setText(protocols.getJSONObject(0).optString("name"));
						wv_service.loadUrl(protocols.getJSONObject(0).optString("url"));
					}
				} catch (Exception e) {
					// A reply that is not JSON only prints a stack trace and leaves the screen
					// unchanged.
					e.printStackTrace();
				}
			}
		});
	}
}
