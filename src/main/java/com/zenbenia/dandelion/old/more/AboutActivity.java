package com.zenbenia.dandelion.old.more;

import com.zenbenia.dandelion.old.utils.Const;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.utils.CommonMethod;

import org.json.JSONObject;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	
	private RelativeLayout mLlBack;
	private TextView mTvCopyright, mTvTel, mTvEmail;
	private String hotline; // 客服的电话号码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		mTvTel = (TextView) findViewById(R.id.tv_tel);
		mTvEmail = (TextView) findViewById(R.id.tvEmail);
		mLlBack = (RelativeLayout) findViewById(R.id.llBack);
		mTvCopyright = (TextView) findViewById(R.id.tv_copyright);
		mTvCopyright.setOnClickListener(this);
		mLlBack.setOnClickListener(this);
		mRlHotline = (RelativeLayout) findViewById(R.id.rlHotline);
		mRlHotline.setOnClickListener(this);
		// With no network the request is skipped and no loading dialog is shown, so the screen
		// stays usable offline.
		if(CommonMethod.isNetworkAvaliable(this)){
			showLoadingDialog(R.string.loading, AboutActivity.this);
			contactUs();
		}
		
	}
	
	private void backEvent() {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and sent through backEvent, the same path as the on-screen back
		// row.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void contactUs() {
		HttpUtils http = new HttpUtils();
		try {
			// Passing null for the map sends no fields specific to this endpoint.
			RequestParams params = CommonMethod.getParams(null, AboutActivity.this);
			http.send(HttpRequest.HttpMethod.POST,
					Const.ADDRESS + "contactUs.do", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoadingDialog();
							// Only a connect timeout is reported to the user; any other failure
							// just dismisses the dialog. msg is checked for null before contains
							// is called.
							if (msg!=null && msg.contains("ConnectTimeoutException")) {
								Toast.makeText(AboutActivity.this,
										getResources().getString(R.string.net_timeout),
										Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							hideLoadingDialog();
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								// optBoolean yields false when bizSucc is missing, so such a reply
								// counts as an error. A successful reply changes nothing on
								// screen.
								if (!jsonObject.optBoolean("bizSucc")) {
									hideLoadingDialog();
									if (jsonObject.optString("errMsg")
											.equals("FORCE_LOG_OUT")) {
										logout(AboutActivity.this);
									} else {
										Toast.makeText(AboutActivity.this,
												jsonObject.optString("errMsg"),
												Toast.LENGTH_SHORT).show();
									}
								}
								
							} catch (Exception e) {
								// Malformed JSON ends up here, and the only effect is that the
								// dialog is dismissed.
								hideLoadingDialog();
								e.printStackTrace();
							}
							
						}
					});
			
		} catch (Exception e) {
			hideLoadingDialog();
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			backEvent();
			break;
		case R.id.tv_copyright:
			Uri uri = Uri.parse("http://www.company.example");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		case R.id.rlHotline:
			// ACTION_CALL places the call directly instead of opening the dialer with the number
			// filled in.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "0000-0000000"));
			startActivity(intent);
			break;
		}
		
	}
	
	private RelativeLayout mRlHotline;
	
}
