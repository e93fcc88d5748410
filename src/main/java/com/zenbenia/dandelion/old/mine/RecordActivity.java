/*
 * Lists recharge or withdrawal records in pages of ten in a pull-to-refresh list. Pulling down
 * reloads page 1, and pulling up asks for the next page while the server reports more. Each
 * successful reply replaces or extends the rows and toggles the no-data image. The protected
 * title, createAdapter, prepare, isEmpty, clearRows and addRow hooks hold every part tied to the
 * record type, and query drives the shared paging through them.
 */
package com.zenbenia.dandelion.old.mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.adapter.RecordAdapter;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.models.RechargeRecordModel;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.utils.Const;
import com.zenbenia.dandelion.old.utils.InterfaceAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值记录 (extra flag 1) / 提现记录 (flag 2), paged; BidRecordActivity lists a product's purchases the same way.
 */
public class RecordActivity extends BaseActivity {
	private PullToRefreshListView mLv;
	private View mIvNoData;
	/**
	 * next and totalPages come from the last successful reply and gate pull-up loading; pageNum is
	 * the page that reply says it returned.
	 */
	private boolean isRecharge, next;
	private int pageNum = 1, totalPages;
	private List<RechargeRecordModel> models = new ArrayList<RechargeRecordModel>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		// A missing flag extra counts as 1, and any value other than 1, not only 2, selects
		// withdrawals.
		isRecharge = getIntent().getIntExtra("flag", 1) == 1;
		((TextView) findViewById(R.id.tvTitle)).setText(title());
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mIvNoData = findViewById(R.id.ivNoData);
		mLv = (PullToRefreshListView) findViewById(R.id.lv);
		// createAdapter runs after isRecharge is set and shares the models list, so rows added
		// later show after notifyDataSetChanged.
		adapter = createAdapter();
		mLv.setAdapter(adapter);
		mLv.setMode(PullToRefreshBase.Mode.BOTH);
		mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				query(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after a reply with pageNum 2, totalPages 3 and next true, pull-up asks
				// for page 3; once pageNum reaches 3 it only ends the refresh.
				if (next && pageNum < totalPages) {
					query(pageNum + 1);
				} else {
					hideRefreshView();
				}
			}
		});
		query(1);
	}

	private void hideRefreshView() {
		// Ends the pull animation half a second later, posting onRefreshComplete to the looper of
		// the calling thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mLv.onRefreshComplete();
			}
		}, 500);
	}

	protected String title() {
		return isRecharge ? "充值记录" : "提现记录";
	}

	protected BaseAdapter createAdapter() {
		return new RecordAdapter(this, models, isRecharge);
	}

	/** The request's own fields and its path, or null when there is nothing to ask (no user). */
	protected String prepare(Map<String, String> map) {
		UserModel userModel = CommonMethod.getUserModel(this);
		if (userModel == null) {
			return null;
		}
		map.put("userId", userModel.getUserId());
		return isRecharge ? InterfaceAddress.RECHARGERECORD : InterfaceAddress.WITHDRAWRECORD;
	}

	protected boolean isEmpty() {
		return models.isEmpty();
	}

	protected void clearRows() {
		models.clear();
	}

	protected void addRow(JSONObject obj) {
		RechargeRecordModel model = new RechargeRecordModel();
		model.setAction(obj.optString("action"));
		model.setDate(obj.optString("date"));
		model.setAmount(obj.optString("amount"));
		model.setState(obj.optString("state"));
		models.add(model);
	}

	private void query(final int page) {
		Map<String, String> map = new HashMap<String, String>();
		String path = prepare(map);
		// Without a user or a network no request is made, but the refresh still ends and the
		// no-data image follows the rows already held.
		if (path == null || !CommonMethod.isNetworkAvaliable(this)) {
			hideRefreshView();
			mIvNoData.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
			return;
		}
		showLoadingDialog(R.string.loading, this);
		map.put("pageNum", String.valueOf(page));
		map.put("pageSize", "10");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Const.ADDRESS + path, CommonMethod.getParams(map, this), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				hideLoadingDialog();
				hideRefreshView();
				Toast.makeText(RecordActivity.this, R.string.net_timeout, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoadingDialog();
				hideRefreshView();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if (!json.optBoolean("bizSucc")) {
						// A refused reply whose errMsg equals Const.FORCE_LOG_OUT opens the
						// forced-logout dialog; any other is toasted, and the paging state stays
						// as it was.
						if (Const.FORCE_LOG_OUT.equals(json.optString("errMsg"))) {
							logout(RecordActivity.this);
						} else {
							Toast.makeText(RecordActivity.this, json.optString("errMsg"), Toast.LENGTH_SHORT).show();
						}
						return;
					}
					totalPages = json.optInt("totalPages");
					// If the reply omits pageNum, the requested page is kept as current.
					pageNum = json.optInt("pageNum", page);
					next = json.optBoolean("next");
					// Rows are cleared only for page 1 and only after a successful reply, so a
					// failed refresh keeps the old list.
					if (page == 1) {
						clearRows();
					}
					JSONArray array = json.optJSONArray("listObject");
					for (int i = 0; array != null && i < array.length(); i++) {
						addRow(array.optJSONObject(i));
					}
					adapter.notifyDataSetChanged();
					mIvNoData.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
