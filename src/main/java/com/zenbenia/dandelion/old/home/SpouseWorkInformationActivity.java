/*
 * Collects the spouse's firm name, type, position and income and posts them to PERFECTCLIENTWORK
 * with the logged-in user's id; a successful reply closes the screen, while a refused reply or a
 * network failure keeps it open with a toast.
 */
package com.zenbenia.dandelion.old.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.utils.Const;
import com.zenbenia.dandelion.old.utils.InterfaceAddress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 配偶工作信息: the spouse's work form, sent like WorkInformationActivity sends the applicant's.
 */
public class SpouseWorkInformationActivity extends Activity implements View.OnClickListener {
	private EditText et_name, et_type, et_position, et_income;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spouse_work_information);
		et_name = (EditText) findViewById(R.id.et_name);
		et_type = (EditText) findViewById(R.id.et_type);
		et_position = (EditText) findViewById(R.id.et_position);
		et_income = (EditText) findViewById(R.id.et_income);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only back and btn_next have this listener, so any other id here is the next button.
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		UserModel userModel = CommonMethod.getUserModel(this);
		// With no stored user the tap does nothing: no request and no message.
		if (userModel == null) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userModel.getUserId());
		// workStatus and fromSource are constants; only the four text fields vary between
		// requests.
		map.put("workStatus", "1");
		// Text is sent as typed; an empty field goes out as an empty string.
		map.put("firmName", et_name.getText().toString());
		map.put("firmType", et_type.getText().toString());
		map.put("firmDuty", et_position.getText().toString());
		map.put("incomeScope", et_income.getText().toString());
		map.put("fromSource", "SPOUSE");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Const.ADDRESS + InterfaceAddress.PERFECTCLIENTWORK, CommonMethod.getParams(map, this), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(SpouseWorkInformationActivity.this, R.string.net_timeout, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// optBoolean gives false when bizSucc is missing, so such a reply shows
					// errMsg, which is empty if that is absent too.
					if (json.optBoolean("bizSucc")) {
						Toast.makeText(SpouseWorkInformationActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(SpouseWorkInformationActivity.this, json.optString("errMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// An unparseable reply only prints a stack trace; the form stays open with no
					// message.
					e.printStackTrace();
				}
			}
		});
	}
}
