/*
 * Presents an instalment loan form for one scenario (renovation, wedding, education or travel),
 * chosen by the "TYPE" intent extra, and submits it to the server. onCreate reads the scenario
 * code, service rate and repayment type from the intent, relabels the form in handleExtra, and
 * asks queryMerchant.do for a default merchant. The seek bar drives the budget, the per-period
 * amount and the service fee. Picking a plan in the bottom dialog, whose choices come from
 * queryInstalment.do, stores a plan code, period count and rate in fields. Submitting posts those
 * fields to applyLoan.do and opens SubmitActivity only when the server reports bizSucc.
 */
package com.zenbenia.dandelion.old.home;

import com.zenbenia.dandelion.old.utils.Const;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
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
import com.zenbenia.dandelion.old.adapter.MyStageSelectAdapter;
import com.zenbenia.dandelion.old.models.StageCategoryModel;
import com.zenbenia.dandelion.old.models.StageMerchantModel;
import com.zenbenia.dandelion.old.models.StageWaysModel;
import com.zenbenia.dandelion.old.models.SubmitLoanApplicationModel;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.utils.LoadDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分期首页
 */
public class StageActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	//分期标题文字
	@ViewInject(R.id.text1)
	private TextView text1;
	//选择金额文字
	@ViewInject(R.id.text2)
	private TextView text2;
	@ViewInject(R.id.search)
	private ImageView search;
	@ViewInject(R.id.seekBar)
	private SeekBar seekBar;
	//选择金额
	@ViewInject(R.id.et_budget)
	private EditText et_budget;
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	@ViewInject(R.id.tv_service_money)
	private TextView tv_service_money;
	//承办商名称
	@ViewInject(R.id.et_name)
	private EditText et_name;
	//承办商选择
	@ViewInject(R.id.rg_hotel)
	private RadioGroup rg_hote;
	//承办商已选择按钮
	@ViewInject(R.id.rb_checked)
	private RadioButton rb_checked;
	//承办商未选择按钮
	@ViewInject(R.id.rb_unchecked)
	private RadioButton rb_unchecked;
	//承办商布局
	@ViewInject(R.id.layout_hotel_name)
	private LinearLayout layout_hotel_name;
	//分期方式选择
	@ViewInject(R.id.tv_select)
	private TextView tv_select;

	//弹出框的引用
	private LoadDialog loadDialog;

	/**
	 * Looked up when the plan dialog opens in onClick; getStageWay's callback sets its adapter, so
	 * the dialog must be built before that response is handled.
	 */
	private ListView listView;
	//弹出框取消按钮
	private TextView tv_cancel;
	private MyStageSelectAdapter myStageSelectAdapter;

	//分期方式信息集合
	private List<StageWaysModel.StageWaysItem> stageWayInfos;
	//承办商信息单一item
	private StageMerchantModel.StageMerchantItem stageMerchantItemModel;

	/**
	 * Rebuilt from loanRequestInfoList on each successful submission.
	 */
	private List<SubmitLoanApplicationModel.SubmitLoanApplicationInfos> submitLoanApplicationInfos;
	private SubmitLoanApplicationModel.SubmitLoanApplicationInfos submitInfos;

	private List<StageMerchantModel.StageMerchantItem> stageMerchantInfos;

	/**
	 * Scenario code from the "TYPE" extra; sent as templetCode in every request and matched
	 * against the TYPE_ constants.
	 */
	private String mStageTypeCode;
	/**
	 * Multiplier for the service fee, which is computed as progress × 100 × mServiceRate.
	 */
	private double mServiceRate;
	/**
	 * Repayment type from the "REPTYPE" extra, sent unchanged as repayType.
	 */
	private String mReptype;
	//分期方式code
	private String instalmentsCode;

	/**
	 * Period count of the chosen plan and divisor of the per-period amount; it stays 0 until a
	 * plan is picked.
	 */
	private int instalmentsvalue;

	/**
	 * Rate of the chosen plan; per-period amount = budget × (1 + interestRate) / instalmentsvalue.
	 */
	private double interestRate;
	private String InstalmentsName;
	/**
	 * Merchant number sent when queryMerchant.do yields no merchants or fails; otherwise replaced
	 * by the last merchant in the response.
	 */
	private String merchantNo = "022";

	/**
	 * Scenario codes compared with mStageTypeCode in handleExtra.
	 */
	private final String TYPE_DECORATION = "renovation";
	private final String TYPE_WEDDING = "wedding";
	private final String TYPE_TEACHING = "education";
	private final String TYPE_TRAVEL = "travel";

	//分期方式model
	private StageWaysModel.StageWaysItem stageWaysItemModel = new StageWaysModel.StageWaysItem();
	//分期类型model
	private StageCategoryModel.StageItemModel mStageItemModel = new StageCategoryModel.StageItemModel();

	//设置点击监听
	private void setView() {
		back.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		// Clicks on the budget field resync it from the slider (see onClick).
		et_budget.setOnClickListener(this);
		rg_hote.setOnCheckedChangeListener(this);
		rb_checked.setOnClickListener(this);
		rb_unchecked.setOnClickListener(this);
		et_name.setOnClickListener(this);
		search.setOnClickListener(this);
		layout_hotel_name.setOnClickListener(this);
		tv_money.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		tv_select.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stage);
		mStageTypeCode = getIntent().getStringExtra("TYPE");
		// If the "SERTYPE" extra is absent, the rate falls back to serviceRate of a freshly built
		// StageItemModel.
		mServiceRate = getIntent().getDoubleExtra("SERTYPE",mStageItemModel.serviceRate);
		mReptype = getIntent().getStringExtra("REPTYPE");
		// Must run before setView and handleExtra, because the @ViewInject fields are null until
		// injection.
		ViewUtils.inject(this);
		setView();
		handleExtra();
		//获取承办商信息
		getMerchantInfo();
		// Moving from the initial progress fires onProgressChanged, which fills et_budget with
		// 5000 (50 × 100); the next line then copies that budget text into tv_money.
		seekBar.setProgress(50);
		tv_money.setText(et_budget.getText());
		// Example: with mServiceRate 0.01 the fee is 50 × 100 × 0.01 = 50.0, shown through
		// double-to-string concatenation.
		tv_service_money.setText(seekBar.getProgress() * 100*mServiceRate + "");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 处理从列表传过来的数据
	 */
	private void handleExtra() {
		// Each branch relabels the title, both radio buttons and the name hint; a code matching no
		// constant leaves the layout's own texts.
		if (mStageTypeCode.equals(TYPE_DECORATION)) {
			text1.setText("装修分期");
			rb_checked.setText("装修公司已选定");
			rb_unchecked.setText("装修公司未选定");
			et_name.setHint("请输入装修公司名称");
		}
		if (mStageTypeCode.equals(TYPE_TEACHING)) {
			text1.setText("教育分期");
			rb_checked.setText("教育机构已选定");
			rb_unchecked.setText("教育机构未选定");
			et_name.setHint("请输入教育机构名称");
		}
		if (mStageTypeCode.equals(TYPE_TRAVEL)) {
			text1.setText("旅行分期");
			rb_checked.setText("旅行机构已选定");
			rb_unchecked.setText("旅行机构未选定");
			et_name.setHint("请输入旅行机构名称");
		}
		if (mStageTypeCode.equals(TYPE_WEDDING)) {
			text1.setText("婚宴分期");
			rb_checked.setText("婚宴酒店已选定");
			rb_unchecked.setText("婚宴酒店未选定");
			et_name.setHint("请输入婚宴酒店名称");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 各个领域商户信息
	 */
	private void getMerchantInfo() {
		UserModel userModel = CommonMethod.getUserModel(this);
		HttpUtils httpUtils = new HttpUtils();
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userModel.getUserId());
			map.put("templetCode", mStageTypeCode);
			RequestParams params = CommonMethod.getParams(map, this);
			// The request completes asynchronously, so the callbacks run after onCreate has
			// returned.
			httpUtils.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "queryMerchant.do",
					params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String msg) {
					// Only connection timeouts show a toast; other failures pass silently and
					// merchantNo keeps "022".
					if (msg != null && msg.contains("ConnectTimeoutException")) {
						Toast.makeText(StageActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						if (jsonObject.optBoolean("bizSucc")) {
							JSONArray jsonArray = jsonObject.optJSONArray("merchantInfoList");
							if (jsonArray != null) {
								stageMerchantInfos = new ArrayList<StageMerchantModel.StageMerchantItem>();
								for (int i = 0; i < jsonArray.length(); i++) {
									// The shared field is overwritten on every pass, so after the
									// loop it holds the last merchant.
									stageMerchantItemModel = new StageMerchantModel.StageMerchantItem();
									JSONObject tempJsonObject = jsonArray.getJSONObject(i);
									stageMerchantItemModel.setName(tempJsonObject.optString("name"));
									stageMerchantItemModel.setMerchantNo(tempJsonObject.optString("merchantNo"));
									stageMerchantInfos.add(stageMerchantItemModel);
								}
								// Prefills the name field and merchantNo from the last entry; an
								// empty array keeps both defaults.
								if (!stageMerchantInfos.isEmpty()) {
									et_name.setText(stageMerchantItemModel.getName());
									merchantNo = stageMerchantItemModel.getMerchantNo();
								}
							}
						} else {
							Toast.makeText(StageActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分期方式请求
	 */
	private void getStageWay() {
		// Called each time the plan dialog opens, so the plan list and adapter are rebuilt on
		// every opening rather than reused.
		UserModel userModel = CommonMethod.getUserModel(this);
		HttpUtils httpUtils = new HttpUtils();
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userModel.getUserId());
			map.put("templetCode", mStageTypeCode);
			RequestParams params = CommonMethod.getParams(map, this);
			httpUtils.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "queryInstalment.do",
					params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String msg) {
					// Every failure shows the timeout message, whatever its cause.
					Toast.makeText(StageActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i("AAA", responseInfo.result);
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						if (jsonObject.optBoolean("bizSucc")) {
							JSONArray jsonArray = jsonObject.optJSONArray("instalmentInfoList");
							if (jsonArray != null) {
								stageWayInfos = new ArrayList<StageWaysModel.StageWaysItem>();
								for (int i = 0; i < jsonArray.length(); i++) {
									stageWaysItemModel = new StageWaysModel.StageWaysItem();
									JSONObject tempJsonObject = jsonArray.getJSONObject(i);
									stageWaysItemModel.setInstalmentsName(tempJsonObject.optString("instalmentsName"));
									stageWaysItemModel.setInstalmentsCode(tempJsonObject.optString("instalmentsCode"));
									// optDouble gives NaN for a missing "interestRate", and optInt
									// gives 0 for a missing "instalmentsvalue".
									stageWaysItemModel.setInterestRate(tempJsonObject.optDouble("interestRate"));
									stageWaysItemModel.setInstalmentsvalue(tempJsonObject.optInt("instalmentsvalue"));
									stageWayInfos.add(stageWaysItemModel);
								}
								myStageSelectAdapter = new MyStageSelectAdapter(stageWayInfos, R.layout.item_stage_ways_spinner,
										StageActivity.this);
								myStageSelectAdapter.notifyDataSetChanged();
								// listView was assigned in onClick; this response is delivered
								// after that click handler has returned.
								listView.setAdapter(myStageSelectAdapter);
							}
						} else {
							Toast.makeText(StageActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交分期信息
	 */
	private void getLoanApplicationRequest(final Intent submitIntent) {
		// Sends the form as it reads now; the plan fields hold the last dialog choice, or 0 and
		// null if none was made.
		UserModel userModel = CommonMethod.getUserModel(this);
		HttpUtils httpUtils = new HttpUtils();
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userModel.getUserId());
			map.put("templetCode", mStageTypeCode);						//字段内容 场景code
			map.put("loanPurpose", text1.getText().toString());        //贷款用途  String
			map.put("loanAmt", et_budget.getText().toString());        //申请贷款金额
			map.put("instalmentsCode", instalmentsCode);//期数
			map.put("instalmentsvalue", instalmentsvalue + "");
			map.put("interestRate", interestRate+"");
			map.put("merchantNo", merchantNo);
			map.put("repayType", mReptype);
			map.put("serviceRate", mServiceRate+"");
			// The fee is sent as its displayed text, not recomputed.
			map.put("charge", tv_service_money.getText().toString());
            map.put("name", et_name.getText().toString());
            
			RequestParams params = CommonMethod.getParams(map, this);
			httpUtils.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "applyLoan.do",
					params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String msg) {
					Log.i("BBB", String.valueOf(msg));
					// A timeout gets its own message; every other failure shows the generic commit
					// failure.
					if (msg != null && msg.contains("ConnectTimeoutException")) {
						Toast.makeText(StageActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(StageActivity.this, getResources().getString(R.string.commit_fail), Toast.LENGTH_SHORT)
								.show();
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						if (jsonObject.optBoolean("bizSucc")) {
							JSONArray jsonArray = jsonObject.optJSONArray("loanRequestInfoList");
							if (jsonArray != null) {
								submitLoanApplicationInfos = new ArrayList<SubmitLoanApplicationModel.SubmitLoanApplicationInfos>();
								for (int i = 0; i < jsonArray.length(); i++) {
									submitInfos = new SubmitLoanApplicationModel.SubmitLoanApplicationInfos();
									JSONObject tempJsonObject = jsonArray.getJSONObject(i);
									submitInfos.setState(tempJsonObject.optString("state"));
									submitInfos.setLoanPurpose(tempJsonObject.optString("loanPurpose"));
									submitInfos.setCurrentLoan(tempJsonObject.optInt("currentLoan"));
									submitInfos.setGmtCreated(tempJsonObject.optInt("gmtCreated"));
									submitInfos.setReqNo(tempJsonObject.optString("reqNo"));
									submitInfos.setLoanAmt(tempJsonObject.optInt("loanAmt"));
									submitInfos.setLoanLimit(tempJsonObject.optInt("loanLimit"));
									submitLoanApplicationInfos.add(submitInfos);
								}
							}
							// SubmitActivity opens only on bizSucc, whether or not a loan list
							// came back; the parsed list is not put into the intent.
							startActivity(submitIntent);
						} else {
							Toast.makeText(StageActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@SuppressLint({ "NewApi", "ShowToast" })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.et_budget:
				// Tapping the budget field overwrites any typed text with the slider value; for
				// example, progress 30 gives "3000" and a fee of 30 × 100 × mServiceRate.
				et_budget.setText(seekBar.getProgress() * 100 + "");
				tv_service_money.setText(seekBar.getProgress() * 100*mServiceRate + "");
				break;
			case R.id.rb_checked:
				// Text colours are toggled by hand, and the merchant name row is visible only
				// while "chosen" is selected.
				rb_checked.setTextColor(getResources().getColor(R.color.red));
				layout_hotel_name.setVisibility(View.VISIBLE);
				rb_unchecked.setTextColor(getResources().getColor(R.color.field_text_color));
				break;
			case R.id.rb_unchecked:
				rb_checked.setTextColor(getResources().getColor(R.color.field_text_color));
				layout_hotel_name.setVisibility(View.GONE);
				rb_unchecked.setTextColor(getResources().getColor(R.color.red));
				break;
			case R.id.tv_select: //分期方式选择
				loadDialog = LoadDialog.getInstance(this);
				loadDialog.setContentView(R.layout.dialog_stage_select);
				// The content view is set before show so the dialog's list and cancel views can be
				// found just below; the gravity docks it at the bottom.
				loadDialog.getWindow().setGravity(Gravity.BOTTOM);
				loadDialog.show();
				// Safe to call before listView is looked up, because the response cannot be
				// handled until this handler returns.
				getStageWay();
				listView = (ListView) loadDialog.findViewById(R.id.lv_stageways);
				tv_cancel = (TextView) loadDialog.findViewById(R.id.tv_cancel);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// position indexes stageWayInfos, which matches the adapter because both
						// were built from the same response.
						tv_select.setText(stageWayInfos.get(position).getInstalmentsName());
						//得到期数的编码
						instalmentsCode = stageWayInfos.get(position).getInstalmentsCode();
						//得到分期期限
						instalmentsvalue = stageWayInfos.get(position).getInstalmentsvalue();
						//得到利率
						interestRate = stageWayInfos.get(position).getInterestRate();

						Log.v("instalmentsvalue", instalmentsvalue + "");
						// Example: progress 50, rate 0.12, 12 periods gives 5000 × 1.12 / 12 ≈
						// 466.67.
						tv_money.setText(seekBar.getProgress() * 100 * (1 + interestRate) / instalmentsvalue + "");
						loadDialog.dismiss();
					}
				});
				tv_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadDialog.dismiss();
					}
				});
				break;
			case R.id.btn_submit:
				// With a merchant marked as chosen, a non-empty name is required; otherwise the
				// same intent is built and submitted without that check.
				if (rb_checked.isChecked()) {
					if (TextUtils.isEmpty(et_name.getText())) {
						Toast.makeText(this, "请选择名称", Toast.LENGTH_SHORT).show();
					} else {
						Intent submitIntent = new Intent(this, SubmitActivity.class);
						submitIntent.putExtra("title_name", text1.getText().toString());    //贷款用途
						submitIntent.putExtra("Load_amt", et_budget.getText().toString());    //申请贷款金额
						// Carries the period count as an int extra.
						submitIntent.putExtra("Load_lim", instalmentsvalue);     //期数
						submitIntent.putExtra("name", et_name.getText().toString());
						getLoanApplicationRequest(submitIntent);
					}
				} else {
					Intent submitIntent = new Intent(this, SubmitActivity.class);
					submitIntent.putExtra("title_name", text1.getText().toString());    //贷款用途
					submitIntent.putExtra("Load_amt", et_budget.getText().toString());    //申请贷款金额
					submitIntent.putExtra("Load_lim", instalmentsvalue);     //期数
					submitIntent.putExtra("name", et_name.getText().toString());
					getLoanApplicationRequest(submitIntent);
				}
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Every slider move rewrites all three figures, with 100 budget units per progress step.
		et_budget.setText(progress * 100 + "");
		tv_money.setText(progress * 100 * (1 + interestRate) / instalmentsvalue + "");
        tv_service_money.setText(progress * 100*mServiceRate + "");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}


}
