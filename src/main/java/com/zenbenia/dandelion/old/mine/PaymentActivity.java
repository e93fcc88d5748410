/*
 * Shows the signed-in user's pending repayment holdings as a paged pull-to-refresh list, and opens
 * a repayment plan for a tapped row. Pull-down resets to page 1 and drops both the list and the
 * adapter. Pull-up advances pageNum only while the server's next flag is set and pageNum is below
 * totalPages. onCreate and both pull paths go through investRepaidQuery, which posts userId,
 * pageNum and a page size of 10. It appends the parsed rows to the shared models list, then builds
 * or refreshes the adapter. Each successful response overwrites pageNum, totalPages and next with
 * the server's values.
 */
package com.zenbenia.dandelion.old.mine;

import com.zenbenia.dandelion.old.utils.Const;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.zenbenia.dandelion.old.adapter.HoldAssetsAdapter;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.models.HoldAssetsModel;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待还收明细
 * 
 */
public class PaymentActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.lv)
	private PullToRefreshListView mLv;
	@ViewInject(R.id.ivNoData)
	private ImageView mIvNoData;

	/**
	 * Built on the first successful page over models, and set back to null on pull-down so that
	 * the next success creates a new one over the fresh list.
	 */
	private HoldAssetsAdapter adapter;
	/**
	 * The server's flag that more pages follow; it stays false until a page succeeds, so pull-up
	 * does nothing before the first load.
	 */
	private boolean next;
	/**
	 * 1-based page to request; pull-up increments it before the request, and onFailure decrements
	 * it again when rows are already shown.
	 */
	private int pageNum = 1;
	/**
	 * Zero until a response succeeds; onFailure reads zero as "nothing has ever loaded".
	 */
	private int totalPages;

	private List<HoldAssetsModel> models = new ArrayList<HoldAssetsModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		ViewUtils.inject(this);
		// 支持下拉刷新显示子标题
		mLv.setShowViewWhileRefreshing(true);
		// BOTH enables pull-down to reload and pull-up to fetch the next page.
		mLv.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置item点击监听事件
		mLv.setOnItemClickListener(this);
		// 下拉刷新
		mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Shows the time of the last successful response, cached under PaymentTime, while
				// the reload runs.
				if (CommonMethod.getData("PaymentTime", null) != null) {
					mLv.setSubText(getResources().getString(R.string.recent_update) + CommonMethod.getData("PaymentTime", null));
				}
				if (CommonMethod.isNetworkAvaliable(PaymentActivity.this)) {
					showLoadingDialog(R.string.loading, PaymentActivity.this);
					// A new list rather than clear(): the old adapter is notified and dropped, and
					// the next success builds an adapter over this list.
					models = new ArrayList<HoldAssetsModel>();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						adapter = null;
					}
					pageNum = 1;
					investRepaidQuery();
				} else {
					hideRefreshView(mLv);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after page 1 of 3 with next true, pageNum becomes 2; on the last page
				// pageNum equals totalPages, so only the header is hidden.
				if (models != null && next == true) {
					if (pageNum < totalPages) {
						if (CommonMethod.isNetworkAvaliable(PaymentActivity.this)) {
							// 页数加1
							pageNum++;
							showLoadingDialog(R.string.loading, PaymentActivity.this);
							investRepaidQuery();
						} else {
							hideRefreshView(mLv);
						}

					} else {
						hideRefreshView(mLv);
					}
				} else {
					hideRefreshView(mLv);
				}
			}
		});
		// With no network at start nothing is requested, and the empty-state image replaces the
		// list.
		if (CommonMethod.isNetworkAvaliable(PaymentActivity.this)) {
			showLoadingDialog(R.string.loading, PaymentActivity.this);
			investRepaidQuery();
		} else {
			mIvNoData.setVisibility(View.VISIBLE);
			mLv.setVisibility(View.GONE);
		}

	}

	/**
	 * 返回事件
	 */
	private void backEvent() {
		// Starts HoldingAssetsActivity explicitly rather than returning through the back stack,
		// with a slide-to-right animation.
		startActivity(new Intent(PaymentActivity.this, HoldingAssetsActivity.class));
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key is consumed, so it always goes through backEvent.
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
	 * 延迟调用刷新
	 * 
	 * @param listView
	 */
	public void hideRefreshView(final PullToRefreshListView listView) {
		// The Handler is bound to the calling thread's looper; onRefreshComplete runs 500 ms
		// later, so the header is dismissed after a short pause rather than at once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.onRefreshComplete();
			}
		}, 500);
	}

	/**
	 * 持有资产明细查询
	 */
	private void investRepaidQuery() {
		HttpUtils http = new HttpUtils();
		try {
			UserModel userModel = CommonMethod.getUserModel(PaymentActivity.this);
			// With no stored user no request is sent; only the refresh header and the dialog are
			// dismissed.
			if (userModel == null) {
				hideRefreshView(mLv);
				hideLoadingDialog();
			} else {
				Map<String, String> paramsString = new HashMap<String, String>();
				paramsString.put("userId", userModel.getUserId());
				paramsString.put("pageNum", String.valueOf(pageNum));
				paramsString.put("pageSize", "10");
				RequestParams params = CommonMethod.getParams(paramsString, PaymentActivity.this);
				http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "investRepaidQuery.do", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {
						hideLoadingDialog();
						hideRefreshView(mLv);
						// 已加载过数据时保留列表，可再次下拉刷新或上拉加载
						if (totalPages == 0) {
							mIvNoData.setVisibility(View.VISIBLE);
							mLv.setVisibility(View.GONE);
						} else if (!models.isEmpty()) {
							// Undoes the pull-up increment: a failed request for page 2 returns
							// pageNum to 1, so the next pull-up asks for page 2 again.
							pageNum--;
						}
						// Only a connect timeout shows a toast; other failures are silent apart
						// from the view changes above.
						if (message != null && message.contains("ConnectTimeoutException")) {
							Toast.makeText(PaymentActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideRefreshView(mLv);
						hideLoadingDialog();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String time = jsonObject.optString("time");
							// 时间缓存
							CommonMethod.saveData("PaymentTime", time);
							if (CommonMethod.getData("PaymentTime", null) != null) {
								mLv.setSubText(getResources().getString(R.string.recent_update) + CommonMethod.getData("PaymentTime", null));
							}
							boolean bizSucc = jsonObject.optBoolean("bizSucc");
							if (bizSucc == true) {
								// Server values replace the local paging state, including pageNum.
								totalPages = jsonObject.optInt("totalPages");
								pageNum = jsonObject.optInt("pageNum");
								next = jsonObject.optBoolean("next");
								JSONArray jsonArray = jsonObject.optJSONArray("listObject");
								// Rows are appended, so pull-up pages accumulate; a missing array
								// hides the whole list, even when earlier pages are shown.
								if (jsonArray != null) {
									int length = jsonArray.length();
									for (int i = 0; i < length; i++) {
										JSONObject object = jsonArray.optJSONObject(i);
										// Entries that are not JSON objects are skipped.
										if (object != null) {
											HoldAssetsModel holdAssetsModel = new HoldAssetsModel();
											holdAssetsModel.setState(object.optString("state"));
											holdAssetsModel.setProdTitle(object.optString("prodTitle"));
											holdAssetsModel.setEffectStartTime(object.optString("effectStartTime"));
											holdAssetsModel.setEffectEndTime(object.optString("effectEndTime"));
											holdAssetsModel.setRecentReturnDate(object.optString("recentReturnDate"));
											holdAssetsModel.setProdYearRate(object.optString("prodYearRate"));
											holdAssetsModel.setAmount(object.optString("amount"));
											holdAssetsModel.setUnSettlementProfit(object.optString("unSettlementProfit"));
											holdAssetsModel.setWaitReturn(object.optString("waitReturn"));
											holdAssetsModel.setHasReturnPrincdipal(object.optString("hasReturnPrincdipal"));
											holdAssetsModel.setStateStr(object.optString("stateStr"));
											holdAssetsModel.setFundCode(object.optString("fundCode"));
											holdAssetsModel.setInvestNo(object.optString("investNo"));

											models.add(holdAssetsModel);
										}
									}
									if (adapter == null) {
										adapter = new HoldAssetsAdapter(PaymentActivity.this, models);
										mLv.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
								} else {
									mIvNoData.setVisibility(View.VISIBLE);
									mLv.setVisibility(View.GONE);
								}
							} else {
								hideLoadingDialog();
								mIvNoData.setVisibility(View.VISIBLE);
								mLv.setVisibility(View.GONE);
								// FORCE_LOG_OUT signs the user out; any other errMsg text is shown
								// as a toast.
								if (jsonObject.optString("errMsg").equals("FORCE_LOG_OUT")) {
									logout(PaymentActivity.this);
								} else {
									Toast.makeText(PaymentActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							// A parse error in the response is treated like an empty result.
							hideRefreshView(mLv);
							hideLoadingDialog();
							mIvNoData.setVisibility(View.VISIBLE);
							mLv.setVisibility(View.GONE);
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			hideRefreshView(mLv);
			hideLoadingDialog();
			mIvNoData.setVisibility(View.VISIBLE);
			mLv.setVisibility(View.GONE);
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The tapped row's fund code and invest number go to the plan screen; a failed cast or
			// a null model throws inside the try, so the tap does nothing.
			HoldAssetsModel holdAssetsModel = (HoldAssetsModel) parent.getItemAtPosition(position);
			Intent intent = new Intent(PaymentActivity.this, PaymentPlanActivity.class);
			intent.putExtra("FUNDCODE", holdAssetsModel.getFundCode());
			intent.putExtra("INVESTNO", holdAssetsModel.getInvestNo());
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
