/*
 * Shows a loan application summary and checks the user's real-name verification before anything is
 * submitted. onCreate fills the summary views from intent extras and requests the data completion
 * rate, whose callback writes the percentage into tv_proportion. The submit button and the
 * authentication link both call isRealNameState, which either reports that the user is verified or
 * opens NameAuthActivity. Other clicks finish the screen, open the information and agreement
 * pages, or show a bottom dialog that writes the chosen usage period into tv_days.
 */
package com.zenbenia.dandelion.old.home;

import com.zenbenia.dandelion.old.utils.Const;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import com.zenbenia.dandelion.old.account.NameAuthActivity;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.models.DataCompletionModel;
import com.zenbenia.dandelion.old.models.StageWaysModel;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.utils.LoadDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单信息
 * 
 */
public class SubmitActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back)
	private ImageView back; // 返回键
	@ViewInject(R.id.tv_stage)
	private TextView tv_stage; // 分期方案
	@ViewInject(R.id.tv_name)
	private TextView tv_name; // 名称
	@ViewInject(R.id.tv_money)
	private TextView tv_money; // 金额
	@ViewInject(R.id.tv_periods)
	private TextView tv_periods; // 期数
	@ViewInject(R.id.tv_way)
	private TextView tv_way;
	@ViewInject(R.id.tv_proportion)
	private TextView tv_proportion; // 资料完善度
	@ViewInject(R.id.tv_days)
	private TextView tv_days; // 预计何时使用
	@ViewInject(R.id.layout5)
	private LinearLayout layout5;
	@ViewInject(R.id.btn_submit)
	private Button btn_submit; // 提交申请
	@ViewInject(R.id.tv_authentication)
	private TextView tv_authentication;
	@ViewInject(R.id.tv_service)
	private TextView tv_service; // 分期服务合同
	@ViewInject(R.id.tv_overAgreement)
	private TextView tv_overAgreement; // 逾期还款协议
	@ViewInject(R.id.text1)
	private TextView text1;

	/**
	 * Read only in onCreate: its instalmentsvalue is the fallback period count when the intent
	 * carries no "Load_lim" extra.
	 */
	private StageWaysModel.StageWaysItem stageWaysItemModel = new StageWaysModel.StageWaysItem();

	/**
	 * Reassigned on each tv_days click; the dialog's option listeners use it to dismiss whichever
	 * dialog is showing.
	 */
	private LoadDialog loadDialog;
	private TextView days_fifteen;
	private TextView months_one;
	private TextView months_three;
	private TextView cancel;
	/**
	 * Replaced by each successful completion-rate response and read right away to fill
	 * tv_proportion.
	 */
	private DataCompletionModel dataCompletion;

	/**
	 * 控件初始化
	 */

	private void setView() {
		// Every view registered here routes to onClick below, which branches on the view id, so
		// each id needs a matching case there.
		back.setOnClickListener(this);
		layout5.setOnClickListener(this);
		tv_authentication.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		tv_days.setOnClickListener(this);
		tv_service.setOnClickListener(this);
		tv_overAgreement.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit);
		// Must run before any @ViewInject field is used; until then those fields are null and the
		// setText calls below would throw.
		ViewUtils.inject(this);
		Intent intent = getIntent();
		// 获取首页传过来的信息
		tv_stage.setText(intent.getStringExtra("title_name") + "：");
		tv_name.setText(intent.getStringExtra("name"));
		tv_money.setText(intent.getStringExtra("Load_amt"));
        // Builds text such as "12期" from the int extra; if "Load_lim" is absent, the fallback
        // comes from the default StageWaysItem.
        tv_periods.setText(intent.getIntExtra("Load_lim", stageWaysItemModel.getInstalmentsvalue()) + "期");
		setView();
		// Fires an asynchronous request; tv_proportion keeps its layout text until the response
		// arrives, and stays unchanged if the user model is null or the call fails.
		getDataCompletionRate();

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back: // 返回按钮
			finish();
			break;
		case R.id.layout5: // 资料完善性
			intent = new Intent(this, InformationActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_submit: // 提交申请
			isRealNameState();
			break;
		case R.id.tv_days: // 预计何时使用
			// The dialog views are looked up after setContentView and show, so every click
			// rebuilds the content and attaches new listeners.
			loadDialog = LoadDialog.getInstance(this);
			loadDialog.setContentView(R.layout.dialog_days);
			loadDialog.getWindow().setGravity(Gravity.BOTTOM);
			loadDialog.show();
			days_fifteen = (TextView) loadDialog
					.findViewById(R.id.days_fifteen);
			months_one = (TextView) loadDialog.findViewById(R.id.months_one);
			months_three = (TextView) loadDialog
					.findViewById(R.id.months_three);
			cancel = (TextView) loadDialog.findViewById(R.id.cancel);
			days_fifteen.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each option writes a fixed label into tv_days and closes the dialog; cancel
					// closes it and leaves the text unchanged.
					tv_days.setText("15天内");
					loadDialog.dismiss();

				}
			});

			months_one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_days.setText("1个月内");
					loadDialog.dismiss();
				}
			});

			months_three.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_days.setText("3个月内");
					loadDialog.dismiss();
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadDialog.dismiss();

				}
			});

			break;
		case R.id.tv_authentication: // 没有完善资料点击这里进入实名认证
			isRealNameState();
			// Hidden as soon as the check starts, before the response is known, so the link does
			// not return even when the user turns out to be unverified.
			tv_authentication.setVisibility(View.GONE);
			break;
		case R.id.tv_service: // 分期服务合同
			intent = new Intent(this, StageServiceActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_overAgreement: // 逾期还款协议
			intent = new Intent(this, OverAgreementActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 预计何时使用申请借款 接口http://%1$s:%2$s/front/modifyLoanRequestExpectDate.do
	 */

	private void getPredictUseTime() {
		UserModel userModel = CommonMethod.getUserModel(this);
		if (userModel != null) {
			HttpUtils httpUtils = new HttpUtils();
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userModel.getUserId());
			map.put("reqNo", "123");
			map.put("expectDate", "15");
			RequestParams params = CommonMethod.getParams(map, this);
			httpUtils.send(
					HttpRequest.HttpMethod.POST,
					Const.ADDRESS + "modifyLoanRequestExpectDate.do",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.v("预计何时使用申请借款", msg);

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.v("预计何时使用申请借款", responseInfo.result);

						}
					});
		}

	}

	/**
	 * 客户资料完善度 接口请求 http://%1$s:%2$s/front/queryDataCompletionRate.do
	 */
	private void getDataCompletionRate() {
		UserModel userModel = CommonMethod.getUserModel(this);
		// With no stored user the method sends nothing, and the completion field is never updated.
		if (userModel != null) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = CommonMethod.getParams(null, this);
			httpUtils.send(
					HttpRequest.HttpMethod.POST,
					Const.ADDRESS + "queryDataCompletionRate.do",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.v("资料完善度", msg);

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.v("资料完善度", responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								boolean bizSucc = jsonObject.optBoolean("bizSucc");
								if (bizSucc) {
									// Wraps the single response object in a one-element array, so
									// the loop runs exactly once and reads the top-level fields.
									JSONArray jsonArray = new JSONArray().put(jsonObject);
									for (int i = 0; i < jsonArray.length(); i++) {
										dataCompletion = new DataCompletionModel();
										jsonObject = jsonArray.getJSONObject(i);
										dataCompletion.setResultObject(jsonObject
												.optInt("resultObject"));
										dataCompletion.setMessage(jsonObject
												.optString("message"));
										dataCompletion.setCode(jsonObject
												.optString("code"));
										dataCompletion.setSuccess(jsonObject
												.optBoolean("success"));
									}
									// Appends "0%" to the integer, so a resultObject of 7 is shown
									// as "70%"; this fits only values from 0 to 10.
									tv_proportion
											.setText(dataCompletion
													.getResultObject() + "0%");

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}

	}

	/**
	 * 判断实名认证状况 接口 http://%1$s:%2$s/front/realNameState.do
	 */
	private void isRealNameState() {
		HttpUtils httpUtils = new HttpUtils();
		try {
			Map<String, String> map = new HashMap<String, String>();
			UserModel userModel = CommonMethod.getUserModel(this);
			// If there is no stored user, no request is sent and the button click has no visible
			// effect.
			if (userModel != null) {
				map.put("userId", userModel.getUserId());
				map.put("cell", userModel.getCell());
				RequestParams params = CommonMethod.getParams(map, this);
				httpUtils.send(
						HttpRequest.HttpMethod.POST,
						Const.ADDRESS + "realNameState.do",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Any transport failure shows the same timeout message, whatever
								// the error was.
								Toast.makeText(
										SubmitActivity.this,
										getResources().getString(
												R.string.net_timeout),
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									boolean bizSucc = jsonObject
											.optBoolean("bizSucc");
									// Two flags are checked: bizSucc says whether the server
									// handled the call, and flag says whether the user is
									// verified; a missing key reads as false.
									if (bizSucc) {
										boolean flag = jsonObject
												.optBoolean("flag");
										if (flag) {
											Toast.makeText(
													SubmitActivity.this,
													"已实名认证",
													Toast.LENGTH_SHORT).show();
										} else {
											// Unverified users are sent to NameAuthActivity while
											// this screen stays on the back stack.
											startActivity(new Intent(
													SubmitActivity.this,
													NameAuthActivity.class));
										}

									} else {
										// When bizSucc is false the server's errMsg is shown; if
										// that key is missing, the toast is empty.
										Toast.makeText(
												SubmitActivity.this,
												jsonObject.optString("errMsg"),
												Toast.LENGTH_SHORT).show();
									}

								} catch (Exception e) {
									// Parse errors are only printed, so a response that is not
									// JSON gives the user no feedback.
									e.printStackTrace();
								}

							}
						});

			}

		} catch (Exception e) {
			// This catch covers only building and sending the request; failures inside the
			// callbacks are handled there.
			e.printStackTrace();
		}

	}
}
