/*
 * Shows the instalment service agreement. onCreate injects the views, requests
 * queryInstallmentServiceAgreement.do and wires the back button. On a bizSucc response it parses
 * the "protocols" array into ServiceModel objects, then puts the first entry's name in the title
 * and loads its URL in the WebView.
 */
package com.zenbenia.dandelion.old.home;

import com.zenbenia.dandelion.old.utils.Const;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.models.ServiceAgreementModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  分期协议
 */
public class StageServiceActivity extends Activity implements View.OnClickListener{
	
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.tv_service_name)
	private TextView tv_service_name;
	@ViewInject(R.id.wv_service)
	private WebView wv_service;
	
	/**
	 * Reassigned for each parsed protocol, so after parsing it refers to the last one.
	 */
	ServiceAgreementModel.ServiceModel sModel;
	/**
	 * Rebuilt on each successful response; only the entry at index 0 is displayed.
	 */
	List<ServiceAgreementModel.ServiceModel> serviceModels;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		ViewUtils.inject(this);
		// The request is asynchronous, so wiring the back button afterwards still precedes any
		// response handling.
		getServiceAgreement();
		
		setView();
	}
	
	private void setView(){
		back.setOnClickListener(this);		
	}
	
	private void getServiceAgreement(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = CommonMethod.getParams(null, this);
		httpUtils.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "queryInstallmentServiceAgreement.do", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				Log.i("SSS", msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("SSS", responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// If bizSucc is false or "protocols" is missing, the title and page stay empty
					// and no message is shown.
					if (jsonObject.optBoolean("bizSucc")) {
						JSONArray jsonArray = jsonObject.optJSONArray("protocols");
						if (jsonArray != null) {
							serviceModels = new ArrayList<ServiceAgreementModel.ServiceModel>();
							for (int i = 0; i < jsonArray.length(); i++) {
								sModel = new ServiceAgreementModel.ServiceModel();
								JSONObject tempJsonObject =  jsonArray.getJSONObject(i);
								sModel.setName(tempJsonObject.optString("name"));
								sModel.setUrl(tempJsonObject.optString("url"));
								sModel.setOrderNum(tempJsonObject.optString("orderNum"));
								serviceModels.add(sModel);
							}
							// The first protocol in array order is shown; the parsed orderNum does
							// not affect which one.
							tv_service_name.setText(serviceModels.get(0).getName());
							wv_service.loadUrl(serviceModels.get(0).getUrl());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
