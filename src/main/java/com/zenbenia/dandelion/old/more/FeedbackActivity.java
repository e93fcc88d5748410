/*
 * Collects free-text feedback and posts it to the feedBack endpoint. A text watcher enables the
 * send button only while the box has text. A tap then shows a loading dialog and sends the text
 * under the message key. On success the server's errMsg is shown as a toast and the screen closes.
 * On a FORCE_LOG_OUT error the user is logged out, and other errors are shown as toasts. Back,
 * from the key or from the back row, simply finishes.
 */
package com.zenbenia.dandelion.old.more;

import com.zenbenia.dandelion.old.utils.Const;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
	
	private Button mBtnDone;
	private EditText mEtFeedback;
	private LinearLayout mLlBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mBtnDone = (Button) findViewById(R.id.btnDone);
		mEtFeedback = (EditText) findViewById(R.id.etFeedback);
		mLlBack = (LinearLayout) findViewById(R.id.llBack);
		// Only afterTextChanged acts, after every edit. TextUtils.isEmpty checks for zero length,
		// so a box holding only spaces still enables the button.
		mEtFeedback.addTextChangedListener(new TextWatcher() {
			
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
				if (TextUtils.isEmpty(temp)) {
					mBtnDone.setEnabled(false);
				} else {
					mBtnDone.setEnabled(true);
				}
			}
		});
		
		mBtnDone.setOnClickListener(FeedbackActivity.this);
		mLlBack.setOnClickListener(FeedbackActivity.this);
	}
	
	private void backEvent() {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			backEvent();
			break;
		case R.id.btnDone:
			// The dialog goes up before the request so it covers the whole round trip; hiding it
			// is left to the callbacks.
			showLoadingDialog(R.string.loading, FeedbackActivity.this);
			feedBack();
			break;
		}
		
	}
	
	private void feedBack() {
		HttpUtils http = new HttpUtils();
		try {
			Map<String, String> map = new HashMap<String, String>();
			// The text is sent exactly as typed, without trimming.
			map.put("message", mEtFeedback.getText().toString());
			RequestParams params = CommonMethod.getParams(map,FeedbackActivity.this);
			http.send(HttpRequest.HttpMethod.POST,
					Const.ADDRESS + "feedBack.do", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoadingDialog();
							// Only a connect timeout is reported; any other failure just dismisses
							// the dialog.
							if (msg!=null && msg.contains("ConnectTimeoutException")) {
								Toast.makeText(FeedbackActivity.this,
										getResources().getString(R.string.net_timeout),
										Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							hideLoadingDialog();
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								if (jsonObject.optBoolean("bizSucc")) {
									// The toast shows errMsg even on success. optString gives an
									// empty string when the key is missing.
									Toast.makeText(FeedbackActivity.this,
											jsonObject.optString("errMsg"),
											Toast.LENGTH_SHORT).show();
									// finish runs right after the toast is shown, and the toast
									// stays visible after the screen closes.
									finish();
								} else {
									// optString never returns null, so equals is safe to call here
									// even when errMsg is absent.
									if (jsonObject.optString("errMsg")
											.equals("FORCE_LOG_OUT")) {
										logout(FeedbackActivity.this);
									} else {
										
										Toast.makeText(FeedbackActivity.this,
												jsonObject.optString("errMsg"),
												Toast.LENGTH_SHORT).show();
									}
								}
							} catch (Exception e) {
								// A parse failure is only logged here; the dialog was already
								// hidden at the top of onSuccess.
								e.printStackTrace();
							}
							
						}
					});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
