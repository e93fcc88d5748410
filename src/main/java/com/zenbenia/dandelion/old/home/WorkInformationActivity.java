/*
 * Collects the user's work details and posts them to the perfectClientWork endpoint. The job field
 * is set through a bottom yes/no dialog that also shows or hides the employer section, layout4.
 * Pressing next reads the current view texts into the request. When the server reports success,
 * the screen hands over to SpouseWorkInformationActivity and closes itself; otherwise the server's
 * error message is shown.
 */
package com.zenbenia.dandelion.old.home;

import com.zenbenia.dandelion.old.utils.Const;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.models.PerfectClientPersonModel;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.utils.LoadDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *工作信息
 * 
 */
public class WorkInformationActivity extends Activity implements
		View.OnClickListener {

	@ViewInject(R.id.back)
	private ImageView back; // 退出

	@ViewInject(R.id.tv_job)
	private TextView tv_job; // 是否找到工作

	@ViewInject(R.id.layout4)
	private LinearLayout layout4;

	@ViewInject(R.id.et_name)
	private EditText et_name; // 单位名称

	@ViewInject(R.id.tv_privateCompany)
	private TextView tv_privateCompany; // 私营单位

	@ViewInject(R.id.tv_position)
	private TextView tv_position; // 职务

	@ViewInject(R.id.tv_income)
	private TextView tv_income; // 收入

	@ViewInject(R.id.btn_next)
	private Button btn_next; // 下一步

	private TextView tv_yes;
	private TextView tv_no;
	private LoadDialog loadDialog;
	/**
	 * Written only inside the response loop; nothing on this screen reads it.
	 */
	private PerfectClientPersonModel personModel;

	/**
	 * 控件初始化
	 */

	private void setView() {
		back.setOnClickListener(this);
		tv_job.setOnClickListener(this);
		tv_privateCompany.setOnClickListener(this);
		tv_position.setOnClickListener(this);
		tv_income.setOnClickListener(this);
		btn_next.setOnClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_information);
		// Binds the annotated fields; setView must come after it, because it calls methods on
		// those fields.
		ViewUtils.inject(this);
		setView();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: // 返回按钮
			finish();
			break;
		case R.id.tv_job: // 是否找到工作
			loadDialog = LoadDialog.getInstance(this);
			// The dialog content and listeners are set again on each tv_job click, and the current
			// loadDialog field is what the listeners dismiss.
			loadDialog.setContentView(R.layout.dialog_choose_yes_no);
			loadDialog.getWindow().setGravity(Gravity.BOTTOM);
			loadDialog.show();
			tv_yes = (TextView) loadDialog.findViewById(R.id.tv_yes);
			tv_no = (TextView) loadDialog.findViewById(R.id.tv_no);
			tv_yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_job.setText("是");
					// Answering yes shows the employer fields; answering no hides them, but any
					// text already entered in them is still sent by getWorkInfomation.
					layout4.setVisibility(View.VISIBLE);
					loadDialog.dismiss();
				}
			});

			tv_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_job.setText("否");
					layout4.setVisibility(View.GONE);
					loadDialog.dismiss();
				}
			});

			break;
		case R.id.btn_next: // 工作信息完善后点击下一步
			getWorkInfomation();
			break;
		}
	}

	/**
	 * 完善工作信息 接口http://%1$s:%2$s/front/perfectClientWork.do
	 */

	private void getWorkInfomation() {
		// Without a stored user, pressing next does nothing.
		UserModel userModel = CommonMethod.getUserModel(this);
		if (userModel != null) {
			HttpUtils httpUtils = new HttpUtils();
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userModel.getUserId());
			// Only the exact text "否" maps to "0"; any other text, including the untouched initial
			// text, is sent as "1" (employed).
			map.put("workStatus", "否".equals(tv_job.getText().toString()) ? "0" : "1");
			map.put("firmName", et_name.getText().toString());
			// These values are the raw texts of the views, so whatever they currently show is what
			// the server receives.
			map.put("firmType", tv_privateCompany.getText().toString());
			map.put("firmDuty", tv_position.getText().toString());
			map.put("incomeScope", tv_income.getText().toString());
			map.put("fromSource", "SELF");
			RequestParams params = CommonMethod.getParams(map, this);
			httpUtils.send(
					HttpRequest.HttpMethod.POST,
					Const.ADDRESS + "perfectClientWork.do",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.i("WorkInfomation", String.valueOf(msg));
							// The raw failure message goes to the log; the user sees only the
							// generic timeout string.
							Toast.makeText(WorkInformationActivity.this, R.string.net_timeout, Toast.LENGTH_SHORT).show();

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("WorkInfomation", responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								boolean bizSucc = jsonObject.optBoolean("bizSucc");
								// On success the user moves on to the spouse work screen, and
								// finish removes this screen so back does not return to it.
								if (bizSucc) {
									JSONArray jsonArray = new JSONArray();
									for (int i = 0; i < jsonArray.length(); i++) {
										personModel = new PerfectClientPersonModel();
										jsonObject = jsonArray.getJSONObject(i);
										personModel.setMessage(jsonObject
												.optString("message"));
										personModel.setCode(jsonObject
												.optString("code"));
										personModel.setSuccess(jsonObject
												.optBoolean("success"));
									}
									startActivity(new Intent(WorkInformationActivity.this, SpouseWorkInformationActivity.class));
									finish();
								} else {
									// When bizSucc is false the server's errMsg is shown and the
									// user stays here to retry; JSON parse errors are only
									// printed.
									Toast.makeText(WorkInformationActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
}
