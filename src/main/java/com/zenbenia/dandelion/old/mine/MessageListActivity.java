/*
 * Shows the user's messages as a paged list that can be pulled from both ends. Pulling down resets
 * to page 1 with a new list; pulling up asks for the next page only while the server reports more.
 * Each call to getMessgeData posts the current pageNum, and its callback updates pageNum,
 * totalPages and next, appends the parsed entries to models, and either creates the adapter or
 * notifies it. The refresh listeners and that callback share this state. Tapping a row opens
 * MessageDetailActivity with the row's id.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.adapter.MessageAdapter;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.models.MessageModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表界面
 */
public class MessageListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private PullToRefreshListView mLv;
	private int pageNum = 1;//当前的第几页
	/**
	 * Set from each successful response; it stays 0 until the first one arrives.
	 */
	private int totalPages;//总页数
	/**
	 * Server flag for more pages; it stays false until the first successful response, so a pull-up
	 * before then only closes the refresh view.
	 */
	private boolean next;
	/**
	 * Entries from every loaded page build up here; a pull-down replaces the list.
	 */
	private List<MessageModel> models = new ArrayList<MessageModel>();
	/**
	 * When this is null, the next successful response builds a new MessageAdapter over the current
	 * models.
	 */
	private MessageAdapter adapter;
	private ImageView mIvNoData;
	private RelativeLayout mRlBack;
	private ImageView mIvDelete;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		//返回键
		mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
		mRlBack.setOnClickListener(this);
		//消息删除
		mIvDelete = (ImageView) findViewById(R.id.iv_delete);
		mIvDelete.setOnClickListener(this);
		//列表
		mLv = (PullToRefreshListView) findViewById(R.id.lv);
		//无数据
		mIvNoData = (ImageView) findViewById(R.id.ivNoData);
		mLv.setShowViewWhileRefreshing(true);
		mLv.setMode(PullToRefreshBase.Mode.BOTH);//两端都刷新

		mLv.setOnItemClickListener(this);
		mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The server time saved by the last response is shown as the refresh header's
				// subtext.
				if (CommonMethod.getData("MessageListTime", null) != null) {
					mLv.setSubText(getResources().getString(R.string.recent_update) + CommonMethod.getData("MessageListTime", null));
				}
				//如果网络可用
				if (CommonMethod.isNetworkAvaliable(MessageListActivity.this)) {
					showLoadingDialog(R.string.loading, MessageListActivity.this);
					// The new list and null adapter make the next response build a fresh adapter
					// instead of appending to the old rows.
					models = new ArrayList<MessageModel>();
					//刷新列表
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						adapter = null;
					}

					pageNum = 1;//当前为第一页
					getMessgeData();
				} else {
					hideRefreshView(mLv);//没有网停止刷新加载

				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, with next true, totalPages 3 and pageNum 1, pageNum becomes 2 and
				// page 2 is requested; at pageNum 3 the refresh view just closes.
				if (models != null && next) {
					if (pageNum < totalPages) {
						//如果网络可用
						if (CommonMethod.isNetworkAvaliable(MessageListActivity.this)) {

							pageNum++;
							showLoadingDialog(R.string.loading, MessageListActivity.this);
							//获取消息列表数据
							getMessgeData();
						} else {
							hideRefreshView(mLv);//没有网停止刷新加载
						}
					} else {
						hideRefreshView(mLv);//没有更多数据停止刷新加载
					}
				} else {
					hideRefreshView(mLv);//没有更多数据停止刷新加载
				}
			}
		});
		//如果网络可用
		if (CommonMethod.isNetworkAvaliable(MessageListActivity.this)) {
			showLoadingDialog(R.string.loading, MessageListActivity.this);
			//获取消息列表数据
			getMessgeData();
		} else {
			// Starting offline shows the no-data image in place of the list.
			mIvNoData.setVisibility(View.VISIBLE);
			mLv.setVisibility(View.GONE);
		}
	}


	/*
 	点击物体返回键时实现的方法
	 */
	private void backEvent() {
		finish();
	}

	/*
	  点击物体键盘键时实现的方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * The refresh header is closed after a 500 ms delay rather than at once.
	 */
	public void hideRefreshView(final PullToRefreshListView listView) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.onRefreshComplete();
			}
		}, 500);
	}

	/*
	 获取消息列表数据
	 */
	private void getMessgeData() {

		HttpUtils http = new HttpUtils();
		try {

			Map<String, String> map = new HashMap<String, String>();
			//第几页
			map.put("pageNum", String.valueOf(pageNum));
			RequestParams params = CommonMethod.getParams(map, MessageListActivity.this);
			http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "msgquerypage.do", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							hideRefreshView(mLv);
							hideLoadingDialog();
							mIvNoData.setVisibility(View.VISIBLE);
							mLv.setVisibility(View.GONE);
							if (msg != null && msg.contains("ConnectTimeoutException")) {
								Toast.makeText(
										MessageListActivity.this,
										MessageListActivity.this.getResources().getString(
												R.string.net_timeout), Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							hideRefreshView(mLv);
							hideLoadingDialog();
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								// The "time" value is stored before bizSucc is checked, so it is
								// updated on failed responses too.
								String time = jsonObject.optString("time");
								CommonMethod.saveData("MessageListTime", time);
								if (CommonMethod.getData("MessageListTime", null) != null) {
									mLv.setSubText(getResources().getString(R.string.recent_update) + CommonMethod.getData("MessageListTime", null));
								}
								if (jsonObject.optBoolean("bizSucc")) {
									totalPages = jsonObject.optInt("totalPages");
									// The server's page number overwrites the local counter, so
									// the next pull-up continues from the page the server reports.
									pageNum = jsonObject.optInt("pageNum");
									next = jsonObject.optBoolean("next");
									JSONArray jArray = jsonObject.optJSONArray("infos");
									if (jArray != null) {
										int leng = jArray.length();
										// Entries that are not objects are skipped; a missing "id"
										// becomes 0 through optInt.
										for (int i = 0; i < leng; i++) {
											JSONObject json = jArray.optJSONObject(i);
											if (json != null) {
												MessageModel model = new MessageModel();
												model.setId(json.optInt("id"));
												model.setState(json.optString("state"));
												model.setType(json.optString("type"));
												model.setContent(json.optString("content"));
												model.setDate(json.optString("date"));
												model.setTitle(json.optString("title"));
												models.add(model);
											}
										}
										// For example, if page 2 adds 10 rows to 10 already
										// loaded, models holds 20, and because the adapter exists
										// it is only notified.
										if (models.size() == 0) {
											mIvNoData.setVisibility(View.VISIBLE);
											mLv.setVisibility(View.GONE);
										} else if (adapter == null) {
											adapter = new MessageAdapter(MessageListActivity.this, models);
											mLv.setAdapter(adapter);
										} else {
											adapter.notifyDataSetChanged();
										}
									} else {
										// A response without "infos" hides the list, even when
										// earlier pages were shown.
										mIvNoData.setVisibility(View.VISIBLE);
										mLv.setVisibility(View.GONE);
									}
								} else {
									mIvNoData.setVisibility(View.VISIBLE);
									mLv.setVisibility(View.GONE);
									// A FORCE_LOG_OUT error logs the user out; any other error
									// text is shown as a toast.
									if (jsonObject.optString("errMsg").equals(
											"FORCE_LOG_OUT")) {
										logout(MessageListActivity.this);
									} else {
										Toast.makeText(MessageListActivity.this,
												jsonObject.optString("errMsg"),
												Toast.LENGTH_SHORT).show();
									}
								}
							} catch (Exception e) {
								// A response that cannot be parsed is handled like a network
								// failure, so the no-data image replaces the list.
								hideRefreshView(mLv);
								hideLoadingDialog();
								mIvNoData.setVisibility(View.VISIBLE);
								mLv.setVisibility(View.GONE);
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			// This handles exceptions thrown while building or sending the request, in the same
			// way as a failed response.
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
			// The row's model is read from the adapter; a bad cast or null item is caught and only
			// printed.
			MessageModel model = (MessageModel) parent.getItemAtPosition(position);
			Intent intent = new Intent(MessageListActivity.this, MessageDetailActivity.class);
			// The id is sent as a string because MessageDetailActivity reads it with getString.
			intent.putExtra("id", String.valueOf(model.getId()));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_back:
				backEvent();
				break;
			case R.id.iv_delete:
				// The delete icon only shows a fixed toast and sends no request.
				Toast.makeText(MessageListActivity.this, "没有可删除的消息！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}
}
