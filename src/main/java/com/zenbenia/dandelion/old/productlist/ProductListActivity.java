/*
 * Shows a paginated product list fetched by POST from the server, where pulling down reloads page
 * one and pulling up appends the next page. onCreate sets up the bottom tab bar and the
 * pull-to-refresh listeners, then fires the first request. getProduceListData sends the current
 * curPageNum; its callback parses each entry into a ProductModel, appends it to productModels,
 * then binds or refreshes the adapter. The refresh listeners and the callbacks share the page
 * counters, the next flag and productModels, so the values from the last response decide whether a
 * later pull-up fetches anything. Tapping a row or a handled tab starts another activity and
 * finishes this one.
 */
package com.zenbenia.dandelion.old.productlist;

import com.zenbenia.dandelion.old.utils.Const;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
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
import com.zenbenia.dandelion.activity.LoginActivity;
import com.zenbenia.dandelion.old.account.InputLoginPwdActivity;
import com.zenbenia.dandelion.old.adapter.ProductListAdapter;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.home.MainActivity;
import com.zenbenia.dandelion.old.mine.MineActivity;
import com.zenbenia.dandelion.old.models.ProductModel;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.more.MoreActivity;
import com.zenbenia.dandelion.old.utils.CommonMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	@ViewInject(R.id.ivHome)
	private ImageView mIvHome;

	@ViewInject(R.id.tvHome)
	private TextView mTvHome;

	@ViewInject(R.id.ivProductList)
	private ImageView mIvProductList;

	@ViewInject(R.id.tvProductList)
	private TextView mTvProductList;

	@ViewInject(R.id.ivMine)
	private ImageView mIvMine;

	@ViewInject(R.id.tvMine)
	private TextView mTvMine;

	@ViewInject(R.id.ivMore)
	private ImageView mIvMore;

	@ViewInject(R.id.tvMore)
	private TextView mTvMore;

	@ViewInject(R.id.lvProductList)
	private PullToRefreshListView mLvProductList;

	@ViewInject(R.id.ivNoData)
	private ImageView mIvNoData;

	/**
	 * Created lazily by initListView; pull-down sets it to null so the next successful load binds
	 * a fresh adapter to the new list.
	 */
	private ProductListAdapter adapter;

	/**
	 * Backing list for the adapter: each successful page is appended here, and pull-down replaces
	 * it with a new empty list.
	 */
	private List<ProductModel> productModels = new ArrayList<ProductModel>();

	// 定义标签总页数和当前取得页数；
	private int totalPageSize = 0;
	/**
	 * curPageNum is the page sent as "pageNum"; totalPageSize stays 0 until a successful response,
	 * so a pull-up before then finds 1 < 0 false and only closes the spinner.
	 */
	private int curPageNum = 1;

	/**
	 * Set from the response "next" field; when false a pull-up only closes the refresh spinner.
	 */
	private boolean next = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);

		ViewUtils.inject(this);

		initView();

		// BOTH enables the pull-down (reload) and pull-up (load more) gestures together.
		mLvProductList.setMode(PullToRefreshBase.Mode.BOTH);

		mLvProductList.setOnItemClickListener(this);

		mLvProductList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Shows the fetch time stored by an earlier successful response, if any,
						// under the header.
						if (CommonMethod.getData("ProductListTime", null) != null) {
							mLvProductList.setSubText(getResources().getString(
									R.string.recent_update)
									+ CommonMethod.getData("ProductListTime",
											null));
						}
						if (CommonMethod.isNetworkAvaliable(ProductListActivity.this)) {
							showLoadingDialog(R.string.loading,
									ProductListActivity.this);

							// A new list keeps old rows from piling up under the reload; the old
							// adapter still holds the previous list, so it is notified and
							// dropped, and initListView later binds a new one to this list.
							productModels = new ArrayList<ProductModel>();

							if (adapter != null) {
								adapter.notifyDataSetChanged();
								adapter = null;
							}

							// Reload always restarts from page one, and flag 1 makes a failure
							// show the empty image.
							curPageNum = 1;

							getProduceListData(1);
						} else {
							// Without network the spinner still has to be closed or it stays
							// visible.
							hideRefreshView(mLvProductList);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (productModels == null || !next) {
							hideRefreshView(mLvProductList);
						} else if (curPageNum < totalPageSize) {
							if (CommonMethod.isNetworkAvaliable(ProductListActivity.this)) {
								// Incremented before the request because getProduceListData reads
								// curPageNum for the "pageNum" parameter; a failed flag-2 request
								// steps it back.
								curPageNum++;

								showLoadingDialog(R.string.loading,
										ProductListActivity.this);

								getProduceListData(2);
							} else {
								hideRefreshView(mLvProductList);
							}
						} else {
							hideRefreshView(mLvProductList);
						}
					}
				});

		// Initial load of page one; without network the empty image replaces the list.
		if (CommonMethod.isNetworkAvaliable(ProductListActivity.this)) {
			showLoadingDialog(R.string.loading, ProductListActivity.this);

			getProduceListData(1);
		} else {
			mIvNoData.setVisibility(View.VISIBLE);
			mLvProductList.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks the product-list tab as selected: its icon uses the selected drawable and its label is
	 * red, while the other three tabs are black.
	 */
	private void initView() {
		mIvHome.setImageDrawable(getResources().getDrawable(R.drawable.home));

		mTvHome.setTextColor(getResources().getColor(R.color.black));

		mIvProductList.setImageDrawable(getResources().getDrawable(
				R.drawable.product_list_select));

		mTvProductList.setTextColor(getResources().getColor(R.color.red));

		mIvMine.setImageDrawable(getResources().getDrawable(R.drawable.mine));

		mTvMine.setTextColor(getResources().getColor(R.color.black));

		mIvMore.setImageDrawable(getResources().getDrawable(R.drawable.more));

		mTvMore.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * onRefreshComplete is posted 500 ms later on a Handler created on the calling thread, so the
	 * spinner closes after a short pause.
	 */
	public void hideRefreshView(final PullToRefreshListView listView) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				listView.onRefreshComplete();
			}
		}, 500);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			showExitDialog(ProductListActivity.this);
			return true;
		}
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each handled tab starts its activity with the same slide transition and finishes this one;
	 * ids without a case do nothing.
	 */
	@OnClick({ 2131558976, 2131558979, 2131558982, 2131558985 })
	private void clickEvent(View view) {
		switch (view.getId()) {
		case R.id.llMainPage: {
			startActivity(new Intent(ProductListActivity.this,
					MainActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
			break;
		}
		case R.id.llMine: {
			UserModel userModel = CommonMethod
					.getUserModel(ProductListActivity.this);
			// A user counts as logged in only with a non-empty user id that is not the literal
			// text "null".
			if (userModel != null && !TextUtils.isEmpty(userModel.getUserId())
					&& !userModel.getUserId().equals("null")) {
				startActivity(new Intent(ProductListActivity.this,
						MineActivity.class));
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				finish();
			} else {
				// A stored phone number leads to the password screen; otherwise the full login
				// screen opens.
				if (CommonMethod.getData("phoneno", null) != null) {
					startActivity(new Intent(ProductListActivity.this,
							InputLoginPwdActivity.class));
				} else {
					startActivity(new Intent(ProductListActivity.this,
							LoginActivity.class));
				}
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				finish();
			}
			break;
		}
		case R.id.llMore: {
			startActivity(new Intent(ProductListActivity.this,
					MoreActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Does nothing for a null or empty list, so an empty first page leaves no adapter attached.
	 */
	private void initListView() {
		if (productModels != null && productModels.size() > 0) {
			if (adapter == null) {
				adapter = new ProductListAdapter(ProductListActivity.this,
						productModels);
				mLvProductList.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * flag 1 means first page or reload and flag 2 means load more; it only changes how a failure
	 * is handled.
	 */
	private void getProduceListData(final int flag) {
		HttpUtils http = new HttpUtils();
		try {
			// The only parameter is the current page number as a string, passed through
			// CommonMethod.getParams.
			RequestParams params = CommonMethod.getParams(Collections.singletonMap("pageNum",
					String.valueOf(curPageNum)), ProductListActivity.this);

			http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "productListForType.do", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							hideRefreshView(mLvProductList);
							hideLoadingDialog();

							// 加载更多失败时保留已加载的列表，页码退回
							if (flag == 2) {
								curPageNum--;
							} else {
								// A failed first-page or reload request hides the list and shows
								// the empty image.
								mIvNoData.setVisibility(View.VISIBLE);
								mLvProductList.setVisibility(View.GONE);
							}

							// Only a connection timeout, detected by the exception name inside
							// msg, gets a toast; other failures show nothing.
							if (msg != null
									&& msg.contains("ConnectTimeoutException")) {
								Toast.makeText(ProductListActivity.this,
										getResources().getString(R.string.net_timeout),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							hideRefreshView(mLvProductList);
							hideLoadingDialog();

							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);

								// 数据提取时间
								String time = jsonObject.optString("time");

								// 保存最近一次更新时间
								CommonMethod.saveData("ProductListTime", time);

								// The subtitle reads the time back from storage, so it shows
								// whatever was just saved.
								if (CommonMethod.getData("ProductListTime", null) != null) {
									mLvProductList.setSubText(getResources()
											.getString(R.string.recent_update)
											+ CommonMethod.getData(
													"ProductListTime", null));
								}

								if (jsonObject.optBoolean("bizSucc")) {
									// The server's page count and page number overwrite the local
									// ones, so curPageNum follows the response rather than the
									// page that was asked for.
									totalPageSize = jsonObject
											.optInt("totalPages");

									curPageNum = jsonObject.optInt("pageNum");

									next = jsonObject.optBoolean("next");

									JSONArray jsonArray = jsonObject
											.optJSONArray("listObject");

									// A missing listObject leaves the list, the adapter and the
									// visibility unchanged.
									if (jsonArray != null) {
										int length = jsonArray.length();

										for (int i = 0; i < length; i++) {
											ProductModel productModel = new ProductModel();

											JSONObject tempJsonObject = jsonArray
													.getJSONObject(i);

											productModel.setName(tempJsonObject
													.optString("name"));

											String percent = tempJsonObject
													.optString("percent");

											// Example: "8.5%" is stored as "8.5", and a value
											// without a percent sign is stored as it is; both
											// branches end in setPercent.
											if (percent.contains("%")) {
												percent = percent.replace("%",
														"");

												productModel
														.setPercent(percent);
											} else {
												productModel
														.setPercent(percent);
											}

											productModel.setCode(tempJsonObject
													.optString("code"));

											productModel
													.setTotalAmount(tempJsonObject
															.optString("totalAmount"));

											productModel
													.setAvaiableAmount(tempJsonObject
															.optString("avaiableAmount"));

											productModel
													.setNhsy(tempJsonObject
															.optString("nhsy"));

											productModel.setTip(tempJsonObject
													.optString("tip"));

											productModel
													.setPeriod(tempJsonObject
															.optString("period"));

											productModel
													.setPeriodUnit(tempJsonObject
															.optString("periodUnit"));

											productModel
													.setMinAmount(tempJsonObject
															.optString("minAmount"));

											productModel
													.setSaleState(tempJsonObject
															.optString("saleState"));

											productModel
													.setTipColor(tempJsonObject
															.optString("tipColor"));

											productModel
													.setTipImageColor(tempJsonObject
															.optString("tipImageColor"));

											productModel.setRecRepayDate(tempJsonObject
													.optString("recRepayDate"));

											// Appended, so load-more pages accumulate below
											// earlier rows.
											productModels.add(productModel);
										}

										mIvNoData.setVisibility(View.GONE);
										mLvProductList
												.setVisibility(View.VISIBLE);

										// After a pull-down the adapter is null, so initListView
										// binds a new one; on load-more the existing adapter is
										// only notified.
										if (adapter == null) {
											initListView();
										} else {
											adapter.notifyDataSetChanged();
										}
									}
								} else {
									// A business failure hides the list and toasts the server's
									// errMsg, even when earlier pages were already showing.
									mIvNoData.setVisibility(View.VISIBLE);
									mLvProductList.setVisibility(View.GONE);

									Toast.makeText(ProductListActivity.this,
											jsonObject.optString("errMsg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								// A parse error closes the dialog and spinner; rows added before
								// the error stay in productModels.
								hideLoadingDialog();
								hideRefreshView(mLvProductList);

								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			// An exception while building or sending the request shows the empty image instead of
			// the list.
			hideLoadingDialog();
			hideRefreshView(mLvProductList);

			mIvNoData.setVisibility(View.VISIBLE);
			mLvProductList.setVisibility(View.GONE);

			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int postion,
			long id) {
		try {
			ProductModel productModel = (ProductModel) adapterView
					.getItemAtPosition(postion);

			// The detail screen receives this class's name and the product code, and this activity
			// finishes after starting it.
			Intent intent = new Intent(ProductListActivity.this,
					ProductDetailActivity.class);
			intent.putExtra("CLASSNAME", getClass().getName());
			intent.putExtra("PRODUCTCODE", productModel.getCode());
			startActivity(intent);

			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
