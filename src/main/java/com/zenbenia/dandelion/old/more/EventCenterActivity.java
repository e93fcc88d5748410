/*
 * Lists events in a pull-to-refresh list and shows a tapped event's page in an embedded WebView on
 * the same screen. When online, onCreate posts to activeInfoQuery, turns each object in the datas
 * array into an EventModel, and binds the list to a new EventAdapter. When offline or on any
 * failure, the list is hidden and a no-data image is shown. Back first closes an open WebView and
 * returns to the list. Only when the list is already showing does back open MoreActivity with a
 * slide animation and finish.
 */
package com.zenbenia.dandelion.old.more;

import com.zenbenia.dandelion.old.utils.Const;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.zenbenia.dandelion.old.adapter.EventAdapter;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.models.EventModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.webview.MyWebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动中心
 */
public class EventCenterActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	
	/**
	 * The annotated views are filled by ViewUtils.inject in onCreate, so they are null before that
	 * call.
	 */
	@ViewInject(R.id.lv)
	private PullToRefreshListView mLv;	
	
	@ViewInject(R.id.wv)
	private WebView mWv;
	
	@ViewInject(R.id.ivNoData)
	private ImageView mIvNoData;
	
	/**
	 * Parsed events are appended here on each successful query, and this class never removes them.
	 */
	private List<EventModel> models = new ArrayList< EventModel>();
	
	private EventAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_center);
		ViewUtils.inject(this);
		mLv.setShowViewWhileRefreshing(true);
		mLv.setOnItemClickListener(EventCenterActivity.this);
		mLv.setMode(PullToRefreshBase.Mode.BOTH);
		// Offline, no request is made and the no-data image replaces the list at once.
		if(CommonMethod.isNetworkAvaliable(this)){
			showLoadingDialog(R.string.loading, EventCenterActivity.this);
			activeInfoQuery();
		}else{
			mIvNoData.setVisibility(View.VISIBLE);
			mLv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only llBack has a case in the switch, and it goes through backEvent.
	 */
	@OnClick({R.id.llBack, R.id.tvTitle})
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			backEvent();
			break;
		}
	}
	
	private void backEvent() {
		// A visible WebView means an event page is open, so back only swaps back to the list and
		// stays in this activity.
		if (mWv.getVisibility() == View.VISIBLE) {
			mWv.setVisibility(View.GONE);
			
			mLv.setVisibility(View.VISIBLE);
			
		} else {
			startActivity(new Intent(EventCenterActivity.this, MoreActivity.class));
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			finish();
		}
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
	
	/**
	 * Waits 500 ms before calling onRefreshComplete. The Handler is created on the calling
	 * thread's looper, so this must be called from a looper thread, here the UI thread.
	 */
	public void hideRefreshView(final PullToRefreshListView ptrlistview) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrlistview.onRefreshComplete();
			}
		}, 500);
	}
	
	private void activeInfoQuery() {
		HttpUtils http = new HttpUtils();
		try {
			RequestParams params = CommonMethod.getParams(null, this);
			http.send(HttpRequest.HttpMethod.POST,
					Const.ADDRESS + "activeInfoQuery.do", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoadingDialog();
							hideRefreshView(mLv);
							mIvNoData.setVisibility(View.VISIBLE);
							mLv.setVisibility(View.GONE);
							if (msg!=null && msg.contains("ConnectTimeoutException")) {
								Toast.makeText(EventCenterActivity.this,
										getResources().getString(R.string.net_timeout),
										Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							hideLoadingDialog();
							hideRefreshView(mLv);
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								// The adapter is created only when bizSucc is true and datas is an
								// array. Otherwise the list keeps whatever adapter it had, or
								// none.
								if (jsonObject.optBoolean("bizSucc")) {
									JSONArray array = jsonObject.optJSONArray("datas");
									if (array!=null) {
										int count = array.length();
										for (int i = 0; i < count; i++) {
											JSONObject item = array.optJSONObject(i);
											// Elements that are not objects are skipped. Missing
											// keys become empty strings through optString and 0
											// through optInt.
											if (item!=null) {
												EventModel ev = new EventModel();
												ev.setState(item.optString("state"));
												ev.setActiveTitle(item.optString("activeTitle"));
												ev.setActiveUrl(item.optString("activeUrl"));
												ev.setPlanIco(item.optString("planIco"));
												ev.setActiveType(item.optString("activeType"));
												ev.setActivePoster(item.optString("activePoster"));
												ev.setActiveDesc(item.optString("activeDesc"));
												ev.setOrderNum(item.optInt("orderNum"));
												models.add(ev);
											}
										}
										
										// A fresh adapter is built over the shared models list on
										// each success, so it shows every event gathered so far.
										adapter = new EventAdapter(EventCenterActivity.this, models);
										mLv.setAdapter(adapter);
									}
								} else {
									hideLoadingDialog();
									if (jsonObject.optString("errMsg")
											.equals("FORCE_LOG_OUT")) {
										logout(EventCenterActivity.this);
									} else {
										Toast.makeText(EventCenterActivity.this,
												jsonObject.optString("errMsg"),
												Toast.LENGTH_SHORT).show();
									}
								}
							} catch (Exception e) {
								// A parse error falls back to the same no-data state as a network
								// failure.
								hideLoadingDialog();
								hideRefreshView(mLv);
								mIvNoData.setVisibility(View.VISIBLE);
								mLv.setVisibility(View.GONE);
								e.printStackTrace();
							}
							
						}
					});
		} catch (Exception e) {
			// Reached if building the params or sending throws; the result is the same no-data
			// state as a failed request.
			hideLoadingDialog();
			hideRefreshView(mLv);
			mIvNoData.setVisibility(View.VISIBLE);
			mLv.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast assumes the list's adapter hands out EventModel items, which EventAdapter is
		// built from.
		EventModel ev = (EventModel) parent.getItemAtPosition(position);
		mWv.setVisibility(View.VISIBLE);
		mLv.setVisibility(View.GONE);
		// JavaScript is switched on before loadUrl, so scripts on the event page can run when it
		// first loads.
		mWv.getSettings().setJavaScriptEnabled(true);
		mWv.loadUrl(ev.getActiveUrl());
		
		mWv.setWebViewClient(new MyWebViewClient(this));
	}
	
}
