/*
 * Shows the user's account balance and a paged transaction list split into three tabs: all, income
 * and spending. The spinner picks the tab and sets type. Each tab keeps its own page counters,
 * has-next flag, row list and adapter, so switching back to a loaded tab reuses its rows instead
 * of fetching again. accountBalance posts the current type and page to the server, and its
 * callback fills the header totals, appends rows to that tab's list and builds or refreshes its
 * adapter. Pull-up on the list loads the next page, the swipe layout reloads the current tab from
 * page one, and the recharge and withdraw buttons first run a server pre-check that routes to the
 * target screen, an extra setup screen or a contact dialog.
 */
package com.zenbenia.dandelion.old.mine;

import com.zenbenia.dandelion.old.utils.Const;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.zenbenia.dandelion.old.account.AddBankActivity;
import com.zenbenia.dandelion.old.account.NameAuthActivity;
import com.zenbenia.dandelion.old.adapter.AccountBalanceAdapter;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.models.AccountBalanceListModel;
import com.zenbenia.dandelion.old.models.AccountBalanceModel;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.recharge.RechargeActivity;
import com.zenbenia.dandelion.old.spinner.NiceSpinner;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.utils.CustomSwipeRefreshLayout;
import com.zenbenia.dandelion.old.withdraw.WithDrawActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountBalanceActivity extends BaseActivity {

	/**
	 * View fields are filled by ViewUtils.inject in onCreate, so they are null until after
	 * setContentView and inject have run; nothing may touch them earlier.
	 */
	@ViewInject(R.id.rlTitle)
	private RelativeLayout mRlTitle;
	@ViewInject(R.id.lvBalance)
	private PullToRefreshListView mLvBalance;
	@ViewInject(R.id.ivNoData)
	private ImageView mIvNoData;
	@ViewInject(R.id.tvBalance)
	private TextView mTvBalance;
	@ViewInject(R.id.tvBalanceWithDraw)
	private TextView mTvBalanceWithDraw;
	@ViewInject(R.id.spinnerAccount)
	private NiceSpinner mSpinnerAccount;
	@ViewInject(R.id.refreshLayout)
	private CustomSwipeRefreshLayout mRefreshLayout;

	/**
	 * Rebuilt from scratch on every successful balance response; it receives the row list of
	 * whichever tab the response belonged to.
	 */
	private AccountBalanceModel accountBalanceModel;

	/**
	 * Holds one of "ALL", "I" or "O". It is sent to the server as the request type and selects
	 * which of the three parallel sets of page state, rows and adapter is read or written.
	 */
	private String type = "ALL";
	/**
	 * Total page counts as last reported by the server per tab; they stay 0 until that tab's first
	 * successful response, which blocks pull-up paging until then.
	 */
	private int allTotalPages;
	private int incomeTotalPages;
	private int spendTotalPages;
	/**
	 * One-based page numbers per tab. Pull-up increments them before the request, and a successful
	 * response overwrites them with the server's pageNum.
	 */
	private int allPageNum = 1;
	private int incomePageNum = 1;
	private int spendPageNum = 1;

	/**
	 * Set from the response's "next" field; optBoolean yields false when the field is absent,
	 * which stops further pull-up loads for that tab.
	 */
	private boolean allNext = true;
	private boolean incomeNext = true;
	private boolean spendNext = true;

	/**
	 * A null adapter means the tab has never loaded (or was reset by a swipe refresh); the spinner
	 * then fetches instead of reusing it, and the next response creates a new adapter and sets it
	 * on the list.
	 */
	private AccountBalanceAdapter allAdapter;
	private AccountBalanceAdapter incomeAdapter;
	private AccountBalanceAdapter spendAdapter;

	/**
	 * Rows accumulate across pages, since each response appends to these lists rather than
	 * replacing them.
	 */
	private List<AccountBalanceListModel> allModels = new ArrayList<AccountBalanceListModel>();
	private List<AccountBalanceListModel> incomeModels = new ArrayList<AccountBalanceListModel>();
	private List<AccountBalanceListModel> spendModels = new ArrayList<AccountBalanceListModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_balance);
		ViewUtils.inject(this);

		// Spinner positions 0, 1 and 2 map to types "ALL", "I" and "O" in the selection listener
		// below, so the order of these labels must match that switch.
		List<String> dataset = new LinkedList<String>(Arrays.asList("账户余额",
				"收入明细", "支出明细"));
		mSpinnerAccount.attachDataSource(dataset);
		// BOTH enables the pull-up gesture that drives paging; pull-down does nothing here because
		// onPullDownToRefresh is empty and full reloads come from the swipe layout.
		mLvBalance.setMode(PullToRefreshBase.Mode.BOTH);

		mRefreshLayout
				.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Shows the last saved update time from the previous response as the
						// list's sub text before reloading.
						if (CommonMethod.getData("AccountBalanceTime", null) != null) {
							mLvBalance
									.setSubText(getResources().getString(
											R.string.recent_update)
											+ CommonMethod.getData(
													"AccountBalanceTime", null));
						}
						// Offline, the swipe spinner is simply stopped and the current rows stay
						// on screen.
						if (CommonMethod.isNetworkAvaliable(AccountBalanceActivity.this)) {
							showLoadingDialog(R.string.loading,
									AccountBalanceActivity.this);
							// Resets only the current tab: a fresh empty list, a null adapter and
							// page 1. Because the adapter is null, accountBalance's callback
							// creates a new one over the new list and sets it on the ListView.
							if (type.equals("ALL")) {
								allModels = new ArrayList<AccountBalanceListModel>();
								if (allAdapter != null) {
									allAdapter.notifyDataSetChanged();
									allAdapter = null;
								}
								allPageNum = 1;
							} else if (type.equals("I")) {
								incomeModels = new ArrayList<AccountBalanceListModel>();
								if (incomeAdapter != null) {
									incomeAdapter.notifyDataSetChanged();
									incomeAdapter = null;
								}
								incomePageNum = 1;
							} else if (type.equals("O")) {
								spendModels = new ArrayList<AccountBalanceListModel>();
								if (spendAdapter != null) {
									spendAdapter.notifyDataSetChanged();
									spendAdapter = null;
								}
								spendPageNum = 1;
							} else {
								hideRefreshView(mLvBalance);
							}
							accountBalance();
						} else {
							mRefreshLayout.refreshComplete();
						}
					}
				});

		mSpinnerAccount
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int position, long id) {
						// Switching tabs either reuses the cached adapter, recomputing the
						// empty-image and list visibility from that tab's row count, or fetches
						// page one when the tab has never loaded.
						switch (position) {
						case 0:
							type = "ALL";
							// The balance header is only shown on the all tab; the income and
							// spending tabs hide it.
							mRlTitle.setVisibility(View.VISIBLE);
							if (allAdapter != null && allModels != null) {
								mLvBalance.setAdapter(allAdapter);
								mIvNoData.setVisibility(allModels.size() > 0 ? View.GONE : View.VISIBLE);
								mLvBalance.setVisibility(allModels.size() > 0 ? View.VISIBLE : View.GONE);
							} else {
								if (CommonMethod
										.isNetworkAvaliable(AccountBalanceActivity.this)) {
									showLoadingDialog(R.string.loading,
											AccountBalanceActivity.this);
									accountBalance();
								} else {
									mRefreshLayout.refreshComplete();
								}
							}
							break;
						case 1:
							type = "I";
							mRlTitle.setVisibility(View.GONE);
							if (incomeAdapter != null && incomeModels != null) {
								mLvBalance.setAdapter(incomeAdapter);
								mIvNoData.setVisibility(incomeModels.size() > 0 ? View.GONE : View.VISIBLE);
								mLvBalance.setVisibility(incomeModels.size() > 0 ? View.VISIBLE : View.GONE);
							} else {
								if (CommonMethod
										.isNetworkAvaliable(AccountBalanceActivity.this)) {
									showLoadingDialog(R.string.loading,
											AccountBalanceActivity.this);
									accountBalance();
								} else {
									mRefreshLayout.refreshComplete();
								}

							}
							break;
						case 2:
							type = "O";
							mRlTitle.setVisibility(View.GONE);
							if (spendAdapter != null && spendModels != null) {
								mLvBalance.setAdapter(spendAdapter);
								mIvNoData.setVisibility(spendModels.size() > 0 ? View.GONE : View.VISIBLE);
								mLvBalance.setVisibility(spendModels.size() > 0 ? View.VISIBLE : View.GONE);
							} else {
								if (CommonMethod
										.isNetworkAvaliable(AccountBalanceActivity.this)) {
									showLoadingDialog(R.string.loading,
											AccountBalanceActivity.this);
									accountBalance();
								} else {
									mRefreshLayout.refreshComplete();
								}
							}
							break;
						// Positions outside 0..2 only reset type and trigger no load or view
						// change.
						default:
							type = "ALL";
							break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});

		mLvBalance.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A next page is requested only when rows exist, the server said there is a next
				// page and the current page is below the total. For example with totalPages 3 and
				// page 2, a pull-up moves to page 3 and fetches it; at page 3, 3 < 3 fails and the
				// gesture is just closed.
				if (type.equals("ALL")) {
					if (allModels != null && allNext) {
						if (allPageNum < allTotalPages) {
							if (CommonMethod
									.isNetworkAvaliable(AccountBalanceActivity.this)) {
								// The page is bumped before the request because accountBalance
								// reads the page counter when building its parameters.
								allPageNum++;
								showLoadingDialog(R.string.loading,
										AccountBalanceActivity.this);
								accountBalance();
							} else {
								// Every branch that does not start a request must still end the
								// pull gesture, otherwise the footer keeps spinning.
								hideRefreshView(mLvBalance);
							}

						} else {
							hideRefreshView(mLvBalance);
						}
					} else {
						hideRefreshView(mLvBalance);
					}
				} else if (type.equals("I")) {
					if (incomeModels != null && incomeNext) {
						if (incomePageNum < incomeTotalPages) {
							if (CommonMethod
									.isNetworkAvaliable(AccountBalanceActivity.this)) {
								incomePageNum++;
								showLoadingDialog(R.string.loading,
										AccountBalanceActivity.this);
								accountBalance();
							} else {
								hideRefreshView(mLvBalance);
							}
						} else {
							hideRefreshView(mLvBalance);
						}
					} else {
						hideRefreshView(mLvBalance);
					}
				} else if (type.equals("O")) {
					if (spendModels != null && spendNext) {
						if (spendPageNum < spendTotalPages) {
							if (CommonMethod
									.isNetworkAvaliable(AccountBalanceActivity.this)) {
								spendPageNum++;
								showLoadingDialog(R.string.loading,
										AccountBalanceActivity.this);
								accountBalance();
							} else {
								hideRefreshView(mLvBalance);
							}
						} else {
							hideRefreshView(mLvBalance);
						}
					} else {
						hideRefreshView(mLvBalance);
					}
				}
			}
		});
		// The first load on open fetches the all tab at page 1; offline the empty image is shown
		// instead of the list.
		if (CommonMethod.isNetworkAvaliable(this)) {
			showLoadingDialog(R.string.loading, AccountBalanceActivity.this);
			accountBalance();
		} else {
			mIvNoData.setVisibility(View.VISIBLE);
			mLvBalance.setVisibility(View.GONE);
		}
	}

	/**
	 * Ends the list's pull gesture half a second later on a Handler created on the calling thread,
	 * which here is always the UI thread.
	 */
	public void hideRefreshView(final PullToRefreshListView listView) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.onRefreshComplete();
			}
		}, 500);
	}

	/**
	 * Back does not simply pop the stack: it launches MineActivity with a left-to-right slide and
	 * then finishes this screen. Both the back key and the back icon route here.
	 */
	private void backEvent() {
		startActivity(new Intent(this, MineActivity.class));
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

		AccountBalanceActivity.this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed; every other key falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick(value = { R.id.ivBack, R.id.btnWithdraw, R.id.btnRecharge })
	private void clickEvent(View view) {
		switch (view.getId()) {
		case R.id.ivBack:
			backEvent();
			break;
		// The pre-check request code is 5 for withdraw and 4 for recharge; securityPreCheck's
		// success branch treats 4 as recharge and any other code as withdraw. Offline, the tap
		// does nothing.
		case R.id.btnWithdraw:
			if (CommonMethod.isNetworkAvaliable(this)) {
				showLoadingDialog(R.string.loading, this);
				securityPreCheck(5);
			}
			break;
		case R.id.btnRecharge:
			if (CommonMethod.isNetworkAvaliable(this)) {
				showLoadingDialog(R.string.loading, this);
				securityPreCheck(4);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches one page of the current tab and, on success, updates the header, that tab's page
	 * state and rows. Every exit path hides the loading dialog and ends the refresh indicators,
	 * and most failure paths switch to the empty image.
	 */
	private void accountBalance() {
		// Captures the tab at request time so the callback files the response under the tab that
		// asked for it, even if the user switches the spinner while the request is in flight.
		final String type = this.type;
		HttpUtils http = new HttpUtils();
		try {
			UserModel userModel = CommonMethod.getUserModel(this);
			// Without a stored user no request is made; the screen falls back to the empty state
			// and all loading indicators are cleared.
			if (userModel == null) {
				hideRefreshView(mLvBalance);
				hideLoadingDialog();
				mIvNoData.setVisibility(View.VISIBLE);
				mLvBalance.setVisibility(View.GONE);
				mRefreshLayout.refreshComplete();
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", type);
				map.put("userId", userModel.getUserId());
				// Each tab sends its own page counter, so paging one tab never moves another.
				if (type.equals("ALL")) {
					map.put("pageNum", String.valueOf(allPageNum));
				} else if (type.equals("I")) {
					map.put("pageNum", String.valueOf(incomePageNum));
				} else if (type.equals("O")) {
					map.put("pageNum", String.valueOf(spendPageNum));
				}
				RequestParams params = CommonMethod.getParams(map, this);
				http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "balanceTransPage.do", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException err, String msg) {
								hideLoadingDialog();
								hideRefreshView(mLvBalance);
								mIvNoData.setVisibility(View.VISIBLE);
								mLvBalance.setVisibility(View.GONE);
								mRefreshLayout.refreshComplete();
								// Only a connect timeout shows a toast; other network failures
								// just show the empty image.
								if (msg != null
										&& msg.contains("ConnectTimeoutException")) {
									Toast.makeText(
											AccountBalanceActivity.this,
											getResources().getString(
													R.string.net_timeout),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								hideLoadingDialog();
								hideRefreshView(mLvBalance);
								mRefreshLayout.refreshComplete();
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									// The server's "time" value is stored and then read back to
									// label the list with the last update time, which the swipe
									// refresh also uses later.
									String time = jsonObject
											.optString("time");
									CommonMethod.saveData(
											"AccountBalanceTime", time);
									if (CommonMethod.getData(
											"AccountBalanceTime", null) != null) {
										mLvBalance.setSubText(getResources()
												.getString(
														R.string.recent_update)
												+ CommonMethod.getData(
														"AccountBalanceTime",
														null));
									}
									// A false or missing bizSucc flag skips all parsing and goes
									// to the error branch below.
									if (jsonObject.optBoolean("bizSucc")) {
										accountBalanceModel = new AccountBalanceModel();
										accountBalanceModel
												.setBalance(jsonObject
														.optString("balance"));
										accountBalanceModel
												.setAvailAmount(jsonObject
														.optString("availAmount"));
										accountBalanceModel
												.setAvailWithdrawAmount(jsonObject
														.optString("availWithdrawAmount"));
										accountBalanceModel
												.setWithdrawAmount(jsonObject
														.optString("withdrawAmount"));
										accountBalanceModel
												.setImpawnAmount(jsonObject
														.optString("impawnAmount"));
										accountBalanceModel
												.setTotalInAmount(jsonObject
														.optString("totalInAmount"));
										accountBalanceModel
												.setTotalOutAmount(jsonObject
														.optString("totalOutAmount"));
										accountBalanceModel
												.setBalanceDef(jsonObject
														.optString("balanceDef"));
										accountBalanceModel
												.setHasImpawn(jsonObject
														.optString("hasImpawn"));
										accountBalanceModel
												.setAvailWithdrawAmtTip(jsonObject
														.optString("availWithdrawAmtTip"));
										accountBalanceModel
												.setImpawnAmtTip(jsonObject
														.optString("impawnAmtTip"));
										accountBalanceModel
												.setTotalFreezeAmount(jsonObject
														.optString("totalFreezeAmount"));

										// Balance and withdraw amounts go to the header only for
										// the all tab. Each tab copies totalPages, pageNum and
										// next from the response; optInt gives 0 when a field is
										// missing, which blocks further paging for that tab.
										if (type.equals("ALL")) {
											mRlTitle.setVisibility(View.VISIBLE);
											mTvBalance
													.setText(accountBalanceModel
															.getBalance());
											mTvBalanceWithDraw
													.setText(accountBalanceModel
															.getWithdrawAmount());
											allTotalPages = jsonObject
													.optInt("totalPages");
											allPageNum = jsonObject
													.optInt("pageNum");
											allNext = jsonObject
													.optBoolean("next");
										} else if (type.equals("I")) {
											mRlTitle.setVisibility(View.GONE);
											incomeTotalPages = jsonObject
													.optInt("totalPages");
											incomePageNum = jsonObject
													.optInt("pageNum");
											incomeNext = jsonObject
													.optBoolean("next");
										} else if (type.equals("O")) {
											mRlTitle.setVisibility(View.GONE);
											spendTotalPages = jsonObject
													.optInt("totalPages");
											spendPageNum = jsonObject
													.optInt("pageNum");
											spendNext = jsonObject
													.optBoolean("next");
										}

										// Rows are appended to the captured tab's list. A missing
										// datas array shows the empty image even if earlier pages
										// of that tab were already loaded.
										JSONArray jsonArray = jsonObject
												.optJSONArray("datas");
										if (jsonArray != null) {
											int length = jsonArray.length();
											for (int i = 0; i < length; i++) {
												JSONObject tempJsonObject = jsonArray
														.getJSONObject(i);
												AccountBalanceListModel accountBalanceListModel = new AccountBalanceListModel();
												accountBalanceListModel
														.setType(tempJsonObject
																.optString("type"));
												accountBalanceListModel
														.setDate(tempJsonObject
																.optString("date"));
												accountBalanceListModel
														.setMemo(tempJsonObject
																.optString("memo"));
												accountBalanceListModel
														.setAmount(tempJsonObject
																.optString("amount"));
												accountBalanceListModel
														.setProdName(tempJsonObject
																.optString("prodName"));
												accountBalanceListModel
														.setTransName(tempJsonObject
																.optString("transName"));
												accountBalanceListModel
														.setBalanceAmt(tempJsonObject
																.optString("balanceAmt"));

												if (type.equals("ALL")) {
													allModels
															.add(accountBalanceListModel);
												} else if (type.equals("I")) {
													incomeModels
															.add(accountBalanceListModel);
												} else if (type.equals("O")) {
													spendModels
															.add(accountBalanceListModel);
												}
											}
											// The tab's adapter is created on its first page and
											// set on the list; later pages only notify the
											// existing adapter, since it wraps the same list the
											// new rows were appended to.
											if (type.equals("ALL")) {
												if (allModels.size() > 0) {
													mIvNoData.setVisibility(View.GONE);
													mLvBalance.setVisibility(View.VISIBLE);
													accountBalanceModel
															.setModels(allModels);
												} else {
													mIvNoData
															.setVisibility(View.VISIBLE);
													mLvBalance
															.setVisibility(View.GONE);
												}
												if (allAdapter == null) {
													allAdapter = new AccountBalanceAdapter(
															AccountBalanceActivity.this,
															allModels);
													mLvBalance
															.setAdapter(allAdapter);
												} else {
													allAdapter
															.notifyDataSetChanged();
												}
											} else if (type.equals("I")) {
												if (incomeModels.size() > 0) {
													mIvNoData.setVisibility(View.GONE);
													mLvBalance.setVisibility(View.VISIBLE);
													accountBalanceModel
															.setModels(incomeModels);
												} else {
													mIvNoData
															.setVisibility(View.VISIBLE);
													mLvBalance
															.setVisibility(View.GONE);
												}
												if (incomeAdapter == null) {
													incomeAdapter = new AccountBalanceAdapter(
															AccountBalanceActivity.this,
															incomeModels);
													mLvBalance
															.setAdapter(incomeAdapter);
												} else {
													incomeAdapter
															.notifyDataSetChanged();
												}
											} else if (type.equals("O")) {
												if (spendModels.size() > 0) {
													mIvNoData.setVisibility(View.GONE);
													mLvBalance.setVisibility(View.VISIBLE);
													accountBalanceModel
															.setModels(spendModels);
												} else {
													mIvNoData
															.setVisibility(View.VISIBLE);
													mLvBalance
															.setVisibility(View.GONE);
												}

												if (spendAdapter == null) {
													spendAdapter = new AccountBalanceAdapter(
															AccountBalanceActivity.this,
															spendModels);
													mLvBalance
															.setAdapter(spendAdapter);
												} else {
													spendAdapter
															.notifyDataSetChanged();
												}
											}
										} else {
											mIvNoData.setVisibility(View.VISIBLE);
											mLvBalance.setVisibility(View.GONE);
										}
									} else {
										mIvNoData
												.setVisibility(View.VISIBLE);
										mLvBalance.setVisibility(View.GONE);
										hideLoadingDialog();
										hideRefreshView(mLvBalance);
										// A FORCE_LOG_OUT error logs the user out through the base
										// activity's logout; any other error message is shown as a
										// toast as it arrives.
										if (jsonObject.optString("errMsg")
												.equals("FORCE_LOG_OUT")) {
											logout(AccountBalanceActivity.this);
										} else {
											Toast.makeText(
													AccountBalanceActivity.this,
													jsonObject.optString("errMsg"),
													Toast.LENGTH_SHORT).show();
										}
									}
								} catch (Exception e) {
									// Reached when the response body is not valid JSON or a row
									// cannot be read; the dialog is closed and the empty image
									// shown.
									mIvNoData.setVisibility(View.VISIBLE);
									mLvBalance.setVisibility(View.GONE);
									mRefreshLayout.refreshComplete();
									hideLoadingDialog();
									e.printStackTrace();
								}
							}
						});
			}
		} catch (Exception e) {
			mIvNoData.setVisibility(View.VISIBLE);
			mLvBalance.setVisibility(View.GONE);
			hideLoadingDialog();
			mRefreshLayout.refreshComplete();
			e.printStackTrace();
		}
	}

	/**
	 * Builds a dialog with a custom layout: one button only dismisses it, the other tries to place
	 * a call. The dialog is shown before its window content is replaced with the layout, and the
	 * buttons are looked up from that window afterwards.
	 */
	private void showAuthDialog() {
		final AlertDialog mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.getWindow().setContentView(R.layout.bank_auth_dialog);
		mDialog.getWindow().findViewById(R.id.btnContactLater)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mDialog.dismiss();
					}
				});
		mDialog.getWindow().findViewById(R.id.btnContactNow)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Placing the call can throw, for example a SecurityException when the
						// call permission is not granted; the error is printed and the dialog is
						// dismissed either way.
						try {
							Intent intent = new Intent(
									Intent.ACTION_CALL,
									Uri.parse("tel:123456"));
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mDialog.dismiss();
					}

				});
	}

	/**
	 * Asks the server whether the requested action is allowed and routes on the answer. On
	 * success, code 4 opens the recharge screen and any other code the withdraw screen, finishing
	 * this screen in both cases.
	 */
	private void securityPreCheck(final int type) {
		HttpUtils http = new HttpUtils();
		try {
			UserModel userModel = CommonMethod.getUserModel(this);
			// Without a stored user only the loading dialog is closed; no request is sent and
			// nothing else happens.
			if (userModel == null) {
				hideLoadingDialog();
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("reqType", String.valueOf(type));

				RequestParams params = CommonMethod.getParams(map, this);
				http.send(HttpRequest.HttpMethod.POST,
						Const.ADDRESS + "securityPreCheck.do", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException err, String msg) {
								hideLoadingDialog();
								if (msg != null
										&& msg.contains("ConnectTimeoutException")) {
									Toast.makeText(
											AccountBalanceActivity.this,
											getResources().getString(
													R.string.net_timeout),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								hideLoadingDialog();
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									if (jsonObject.optBoolean("bizSucc")) {
										if (type == 4) {
											Intent intent = new Intent(
													AccountBalanceActivity.this,
													RechargeActivity.class);
											// The recharge screen, like the two setup screens
											// below, receives this class's name under CLASSNAME;
											// the withdraw screen gets no such extra.
											intent.putExtra("CLASSNAME",
													AccountBalanceActivity.this
															.getClass()
															.getName());
											startActivity(intent);
											overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
											AccountBalanceActivity.this
													.finish();
										} else {
											startActivity(new Intent(
													AccountBalanceActivity.this,
													WithDrawActivity.class));
											overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
											AccountBalanceActivity.this
													.finish();
										}
									} else {
										// When not allowed, pageCode "2" opens the name screen,
										// "5" the bank screen and "3" the contact dialog. Only
										// when none of them match is errMsg checked for a forced
										// logout or shown as a toast.
										String pageCode = jsonObject
												.optString("pageCode");
										if (pageCode.equals("2")) {
											Intent intent = new Intent(
													AccountBalanceActivity.this,
													NameAuthActivity.class);
											intent.putExtra("CLASSNAME",
													AccountBalanceActivity.this
															.getClass()
															.getName());
											startActivity(intent);
											overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
											AccountBalanceActivity.this
													.finish();
										} else if (pageCode.equals("5")) {
											Intent intent = new Intent(
													AccountBalanceActivity.this,
													AddBankActivity.class);
											intent.putExtra("CLASSNAME",
													AccountBalanceActivity.this
															.getClass()
															.getName());
											startActivity(intent);
											overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
											AccountBalanceActivity.this
													.finish();
										} else if (pageCode.equals("3")) {
											showAuthDialog();
										} else if (jsonObject.optString(
												"errMsg").equals(
												"FORCE_LOG_OUT")) {
											logout(AccountBalanceActivity.this);
										} else {
											Toast.makeText(
													AccountBalanceActivity.this,
													jsonObject.optString("errMsg"),
													Toast.LENGTH_SHORT).show();
										}
									}
								} catch (Exception e) {
									// Parse errors are only printed; since the loading dialog was
									// already hidden at the start of onSuccess, the screen stays
									// usable.
									e.printStackTrace();
								}
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
