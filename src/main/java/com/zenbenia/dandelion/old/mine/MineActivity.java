/*
 * Builds the user's personal account page: asset and income totals, an unread-message indicator,
 * and a list of the user's installment requests. Three separate POST requests (accountIndex,
 * newMsgCount, getMineStageInfo) fill the page; they run independently and are sent together on
 * creation and again on each pull-to-refresh. Every one of their callbacks hides the loading
 * dialog and ends the refresh spinner, so whichever finishes first clears both. The list field is
 * shared with MyStageListAdapter, so each change to it is followed by notifyDataSetChanged.
 * Bottom-bar and shortcut taps open another activity with a slide animation and finish this one.
 */
package com.zenbenia.dandelion.old.mine;

import com.zenbenia.dandelion.old.utils.Const;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.account.AccountCenterActivity;
import com.zenbenia.dandelion.old.adapter.MyStageListAdapter;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.home.MainActivity;
import com.zenbenia.dandelion.old.models.MineStageModel;
import com.zenbenia.dandelion.old.models.MineStageModel.MineStageItemModel;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.more.MoreActivity;
import com.zenbenia.dandelion.old.productlist.ProductListActivity;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.utils.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the list's item-click listener, registered in setView, so onItemClick opens the
 * detail of the tapped installment request.
 */
public class MineActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	@ViewInject(R.id.refreshLayout)
	private CustomSwipeRefreshLayout mRefreshLayout;

	@ViewInject(R.id.tvTotalAssets)
	private TextView mTvTotalAssets;

	@ViewInject(R.id.tvDayIncome)
	private TextView mTvDayIncome;

	@ViewInject(R.id.tvDayIncomeValue)
	private TextView mTvDayIncomeValue;

	@ViewInject(R.id.tvAccumulatedIncome)
	private TextView mTvAccumulatedIncome;

	@ViewInject(R.id.tvHoldAssets)
	private TextView mTvHoldAssets;

	@ViewInject(R.id.tvAccountBalance)
	private TextView mTvAccountBalance;

	@ViewInject(R.id.tvHome)
	private TextView mTvHome;

	@ViewInject(R.id.tvProductList)
	private TextView mTvProductList;

	@ViewInject(R.id.tvMine)
	private TextView mTvMine;

	@ViewInject(R.id.tvMore)
	private TextView mTvMore;

	@ViewInject(R.id.ivHome)
	private ImageView mIvHome;

	@ViewInject(R.id.ivProductList)
	private ImageView mIvProductList;

	@ViewInject(R.id.ivMine)
	private ImageView mIvMine;

	@ViewInject(R.id.ivMore)
	private ImageView mIvMore;

	@ViewInject(R.id.ivMessage)
	private ImageView mIvMessage;
	
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	
	@ViewInject(R.id.tv_stage)
	private TextView tv_stage;
	
	@ViewInject(R.id.layout2)
	private LinearLayout layout2;
	
	@ViewInject(R.id.layout3)
	private LinearLayout layout3;
	
	@ViewInject(R.id.tv_stage_money)
	private TextView mTvStageMoney;
	
	@ViewInject(R.id.listview)
	private ListView listview;
	
	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place and never
	 * reassigned after onCreate; the positions passed to onItemClick index straight into it.
	 */
	private List<MineStageItemModel> list;
	
	private MyStageListAdapter myStageListAdapter;
	
	private void setView(){
		listview.setOnItemClickListener(this);
	}

	/**
	 * Views must be injected before initView and setView touch them, and the adapter must exist
	 * before getMineStageInfo can fill the list. The first load shows a modal loading dialog, but
	 * a pull-to-refresh does not.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		ViewUtils.inject(this);
		
		initView();

		setView();
		
		list = new ArrayList<MineStageModel.MineStageItemModel>();
		
		myStageListAdapter = new MyStageListAdapter(list, R.layout.listview_item_stage, this);
		myStageListAdapter.notifyDataSetChanged();
		listview.setAdapter(myStageListAdapter);
		
		// With no network, the first load sends no request at all and the page keeps its layout's
		// default values.
		if (CommonMethod.isNetworkAvaliable(MineActivity.this)) {
			showLoadingDialog(R.string.loading, MineActivity.this);
			accountIndex();
			newMsgCount();
			getMineStageInfo();//获取分期项目
		}

		mRefreshLayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (CommonMethod.isNetworkAvaliable(MineActivity.this)) {
					accountIndex();
					newMsgCount();
					getMineStageInfo();//获取分期项目
				} else {
					// Offline refreshes must still end the spinner here, because no callback will
					// run to do it.
					mRefreshLayout.refreshComplete();
				}
			}
		});
	}
	
	/**
	 * Back is consumed and asks for exit confirmation instead of closing this page; all other keys
	 * get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showExitDialog(MineActivity.this);
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Marks "mine" as the current bottom-bar tab: its icon uses the selected drawable and its
	 * label is red, while the other three tabs are reset to their normal icon and black text.
	 */
	private void initView() {
		mIvHome.setImageDrawable(getResources().getDrawable(R.drawable.home));
		mTvHome.setTextColor(getResources().getColor(R.color.black));

		mIvProductList.setImageDrawable(getResources()
				.getDrawable(R.drawable.product_list));
		mTvProductList.setTextColor(getResources().getColor(R.color.black));

		mIvMine.setImageDrawable(getResources().getDrawable(
				R.drawable.mine_select));
		mTvMine.setTextColor(getResources().getColor(R.color.red));

		mIvMore.setImageDrawable(getResources().getDrawable(R.drawable.more));
		mTvMore.setTextColor(getResources().getColor(R.color.black));
	}
	
	/**
	 * llMine has no case in the switch, so tapping the current tab does nothing. Every navigation
	 * case finishes this activity, so returning here creates it again and reloads all three
	 * requests.
	 */
	@OnClick({ R.id.llMainPage,
			R.id.llProductList,
			R.id.llMine,
			R.id.llMore,
			R.id.ivSetting,
			R.id.ivMessage,
			R.id.tv_money,
			R.id.tv_stage,
			R.id.rlAccumulatedIncome,
			R.id.rlHoldAssets,
			R.id.rlAccountBalance})
	@SuppressLint("NewApi")
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.ivSetting:
			startActivity(new Intent(MineActivity.this, AccountCenterActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
			break;
		case R.id.ivMessage:
			startActivity(new Intent(MineActivity.this,
					MessageListActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
			break;
		// The "资金" and "分期" tabs swap text colour and background and show one of layout2 or
		// layout3. Tapping a tab again only reapplies its state.
		case R.id.tv_money://资金
			tv_money.setTextColor(getResources().getColor(R.color.red));
			tv_stage.setTextColor(getResources().getColor(R.color.gray2));
			tv_money.setBackground(getResources().getDrawable(R.color.white));
			tv_stage.setBackground(getResources().getDrawable(R.color.gray));
			layout2.setVisibility(View.VISIBLE);
			layout3.setVisibility(View.GONE);
			break;
		case R.id.tv_stage://分期
			tv_money.setTextColor(getResources().getColor(R.color.gray2));
			tv_stage.setTextColor(getResources().getColor(R.color.red));
			tv_money.setBackground(getResources().getDrawable(R.color.gray));
			tv_stage.setBackground(getResources().getDrawable(R.color.white));
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.VISIBLE);
			break;
		case R.id.rlAccumulatedIncome:
			startActivity(new Intent(MineActivity.this, AccIncomeActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
			break;
		case R.id.rlHoldAssets:
			startActivity(new Intent(MineActivity.this, HoldingAssetsActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
			break;
		case R.id.rlAccountBalance:
			startActivity(new Intent(MineActivity.this, AccountBalanceActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
			break;
		case R.id.llMainPage:
			startActivity(new Intent(MineActivity.this, MainActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
			break;
		case R.id.llProductList:
			startActivity(new Intent(MineActivity.this, ProductListActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
			break;
		case R.id.llMore:
			startActivity(new Intent(MineActivity.this, MoreActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
			break;
		}
	}
	
	/**
	 * 获取我的分期信息
	 */
	private void getMineStageInfo(){
		// Without a stored user, no request is sent and the dialog and spinner are cleared at
		// once, so the page does not stay stuck in a loading state.
		UserModel userModel = CommonMethod.getUserModel(MineActivity.this);
		if (userModel == null) {
			mRefreshLayout.refreshComplete();
			hideLoadingDialog();
		} else {
			HttpUtils httpUtils = new HttpUtils();
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", userModel.getUserId());
				RequestParams params = CommonMethod.getParams(map, MineActivity.this);
				
				// The request sends only userId, through CommonMethod.getParams. The reply is
				// expected to be JSON with bizSucc, loanRequestInfoList and, on failure, errMsg.
				httpUtils.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "queryLoanRequest.do", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingDialog();
						mRefreshLayout.refreshComplete();
						// A failure shows a toast only when the message names a connect timeout;
						// any other failure silently leaves the old data in place.
						if (msg != null && msg.contains("ConnectTimeoutException")) {
							Toast.makeText(MineActivity.this, 
									MineActivity.this.getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoadingDialog();
						mRefreshLayout.refreshComplete();
						
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if (jsonObject.optBoolean("bizSucc")) {
								JSONArray jsonArray = jsonObject.optJSONArray("loanRequestInfoList");
								// A successful reply without the array leaves the current list
								// untouched, whereas an empty array clears it.
								if (jsonArray != null) {
									List<MineStageItemModel> mineStageItemModels = new ArrayList<MineStageModel.MineStageItemModel>();
									// The new items are built in a separate list first. If
									// getJSONObject throws partway through, the catch is reached
									// before list.clear, so the rows already on screen stay as
									// they were.
									for(int i = 0; i < jsonArray.length(); i++) {
										MineStageItemModel mineStageItemModel = new MineStageItemModel();
										JSONObject tempJsonObject = jsonArray.getJSONObject(i);
										
										// The opt getters never throw on a missing key: missing
										// numbers become 0 through optInt and NaN through
										// optDouble, and missing strings become empty.
										mineStageItemModel.setCurrentLoan(tempJsonObject.optInt("currentLoan"));
										mineStageItemModel.setGmtCreated(tempJsonObject.optDouble("gmtCreated"));
										mineStageItemModel.setLoanAmt(tempJsonObject.optInt("loanAmt"));
										mineStageItemModel.setLoanLimit(tempJsonObject.optInt("loanLimit"));
										mineStageItemModel.setLoanPurpose(tempJsonObject.optString("loanPurpose"));
										mineStageItemModel.setReqNo(tempJsonObject.optString("reqNo"));
										mineStageItemModel.setState(tempJsonObject.optString("state"));
										
										mineStageItemModels.add(mineStageItemModel);
									}
									
									// replace old entries so a refresh does not duplicate them
									list.clear();
									list.addAll(mineStageItemModels);
									myStageListAdapter.notifyDataSetChanged();
								}
							} else {
								// When bizSucc is false or missing, the server's errMsg is shown,
								// which is an empty toast if the reply has no errMsg.
								Toast.makeText(MineActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 我的财富首页
	 */
	private void accountIndex() {
		// Follows the same user check and callback pattern as getMineStageInfo, but the reply
		// fills text views instead of the list.
		UserModel userModel = CommonMethod.getUserModel(MineActivity.this);
		if (userModel == null) {
			mRefreshLayout.refreshComplete();
			hideLoadingDialog();
		} else {
			HttpUtils http = new HttpUtils();
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", userModel.getUserId());
				RequestParams params = CommonMethod.getParams(map, MineActivity.this);

				http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "accountIndex.do", params, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								hideLoadingDialog();
								mRefreshLayout.refreshComplete();
								if (msg != null && msg.contains("ConnectTimeoutException")) {
									Toast.makeText(MineActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								hideLoadingDialog();
								mRefreshLayout.refreshComplete();
								try {
									JSONObject jsonObject = new JSONObject(responseInfo.result);
									// Each of the six fields is copied as text exactly as the
									// server sends it, with no number formatting, and a missing
									// field blanks its view. The key "datePofit" is read exactly
									// as spelled.
									if (jsonObject.optBoolean("bizSucc")) {
										mTvDayIncome.setText(jsonObject.optString("profitDate"));
										mTvDayIncomeValue.setText(jsonObject.optString("datePofit"));
										mTvHoldAssets.setText(jsonObject.optString("holdAmount"));
										mTvAccumulatedIncome.setText(jsonObject.optString("totalProfit"));
										mTvTotalAssets.setText(jsonObject.optString("totalAmount"));
										mTvAccountBalance.setText(jsonObject.optString("accAmount"));
									} else {
										Toast.makeText(MineActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 是否有未查看的消息
	 */
	private void newMsgCount() {
		UserModel userModel = CommonMethod.getUserModel(MineActivity.this);
		if (userModel == null) {
			hideLoadingDialog();
			mRefreshLayout.refreshComplete();
		} else {
			HttpUtils http = new HttpUtils();
			try {
				// This request passes a null map, so it carries only what getParams adds by itself
				// and no userId.
				RequestParams params = CommonMethod.getParams(null, MineActivity.this);

				http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "newmsgcount.do", params, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								hideLoadingDialog();
								mRefreshLayout.refreshComplete();
								if (msg != null && msg.contains("ConnectTimeoutException")) {
									Toast.makeText(MineActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								hideLoadingDialog();
								mRefreshLayout.refreshComplete();
								try {
									JSONObject jsonObject = new JSONObject(responseInfo.result);
									if (jsonObject.optBoolean("bizSucc")) {
										String count = jsonObject.optString("count");
										
										try {
											// For example, a count of "3" sets the have-message
											// icon. "0" or a negative count leaves the icon
											// unchanged rather than resetting it. A missing count
											// gives "", which Integer.parseInt rejects, so the
											// catch sets the no-message icon.
											int msgCount = Integer.parseInt(count);
											if (msgCount > 0) {
												mIvMessage.setBackgroundDrawable(MineActivity.this.getResources().getDrawable(R.drawable.icon_have_message));
											}
										} catch (Exception e) {
											mIvMessage.setBackgroundDrawable(MineActivity.this.getResources().getDrawable(R.drawable.icon_no_message));
										}
									} else {
										Toast.makeText(MineActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			} catch (Exception e) {
				// Unlike the other two requests, a failure while building or sending this one also
				// clears the spinner and dialog.
				mRefreshLayout.refreshComplete();
				hideLoadingDialog();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Taps are ignored while offline. The chosen model goes into the intent under the key
	 * "detail", so MineStageItemModel must be Serializable or Parcelable for putExtra to accept
	 * it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (CommonMethod.isNetworkAvaliable(MineActivity.this)) {
			Intent detailIntent = new Intent(MineActivity.this, StagingDetailsActivity.class);
			MineStageItemModel mineStageItemModel = list.get(position);
			detailIntent.putExtra("detail", mineStageItemModel);
			startActivity(detailIntent);
		}
	}
}
