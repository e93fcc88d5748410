/*
 * Shows the user's accumulated income: a total figure plus a paged list of per-day profit entries
 * fetched from the queryUserProfitPerDay.do endpoint. onCreate sets up two refresh paths. A swipe
 * on the layout clears the list and reloads from page 1, and a pull on the list footer requests
 * the next page; onCreate then sends the first request when the network is available. Every
 * request goes through queryUserProfitPerDay, whose callback appends parsed rows to the shared
 * models list, updates the paging fields from the response and binds or notifies the adapter.
 */
package com.zenbenia.dandelion.old.mine;

import com.zenbenia.dandelion.old.utils.Const;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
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
import com.zenbenia.dandelion.old.adapter.AccIncomeAdapter;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.models.AccIncomeModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.utils.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 累计收益页面
 */
public class AccIncomeActivity extends BaseActivity {
    /**
     * Rows shown by the list; replaced with a fresh list on a swipe refresh and appended to by
     * each successful response.
     */
    private List<AccIncomeModel> models = new ArrayList<AccIncomeModel>();
    /**
     * Created over models by initListView once rows exist; set to null on a swipe refresh so that
     * a new adapter is bound to the replacement list.
     */
    private AccIncomeAdapter adapter;
    /**
     * Paging state copied from each successful response; the pull-up handler requests more only
     * while next is true and pageNum is below totalPages.
     */
    private int totalPages;
    private int pageNum;
    private boolean next;
    @ViewInject(R.id.lv)
    private PullToRefreshListView mLv;
    @ViewInject(R.id.tvAccIncome)
    private TextView mTvAccIncome;
    @ViewInject(R.id.refreshLayout)
    private CustomSwipeRefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_income);
        ViewUtils.inject(this);
        //设置默认上拉加载更多的样式
        mLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        //设置刷新数据监听
        mRefreshLayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //判断是否联网,
                if (CommonMethod.isNetworkAvaliable(AccIncomeActivity.this)) {
                    showLoadingDialog(R.string.loading, AccIncomeActivity.this);
                    // The old adapter still holds the previous list, so it is notified and
                    // dropped; the next success then builds a new one over this empty list.
                    models = new ArrayList<AccIncomeModel>();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        adapter = null;
                    }
                    pageNum = 1;
                    queryUserProfitPerDay();
                } else {
                    // Without a connection the swipe spinner is stopped and the current rows stay
                    // on screen.
                    mRefreshLayout.refreshComplete();
                }
            }
        });
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with totalPages 3 and pageNum 2 a pull increments pageNum to 3 and
                // fetches that page; at pageNum 3, or when next is false, the footer is only
                // dismissed.
                if (models != null && next) {
                    if (pageNum < totalPages) {
                        if (CommonMethod.isNetworkAvaliable(AccIncomeActivity.this)) {
                            pageNum++;
                            showLoadingDialog(R.string.loading, AccIncomeActivity.this);
                            queryUserProfitPerDay();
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
        if (CommonMethod.isNetworkAvaliable(this)) {
            showLoadingDialog(R.string.loading, this);
            queryUserProfitPerDay();
        }
    }

    //下拉刷新结束
    public void hideRefreshView(final PullToRefreshListView listView) {
        // Dismisses the list's footer indicator 500 ms later rather than at once; called on every
        // path that ends a pull, including those that send no request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 500);
    }

    // 初始化listview
    private void initListView() {
        // An empty list leaves the list without an adapter until at least one row has arrived.
        if (models != null && models.size() > 0) {
            if (adapter == null) {
                adapter = new AccIncomeAdapter(this, models);
                mLv.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void backEvent() {
        // Starts MineActivity explicitly and finishes this one with a left-to-right transition
        // instead of popping the back stack.
        startActivity(new Intent(this, MineActivity.class));
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default finish does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 点击事件处理
    @OnClick(R.id.ivBack)
    private void clickEvent(View v) {
        // Invoked for the back icon through the OnClick annotation that ViewUtils.inject
        // registers.
        switch (v.getId()) {
            // 左标题栏按钮
            case R.id.ivBack:
                backEvent();
                break;
        }
    }

    // 分页查询用户每日收益
    private void queryUserProfitPerDay() {
        HttpUtils http = new HttpUtils();
        try {
            Map<String, String> map = new HashMap<String, String>();
            // pageNum is the only request-specific parameter; CommonMethod.getParams merges it
            // with the shared parameters.
            map.put("pageNum", String.valueOf(pageNum));
            RequestParams params = CommonMethod.getParams(map, this);// 获取公共请求参数
            http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "queryUserProfitPerDay.do", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    // The loading dialog and both refresh indicators are cleared on failure; only
                    // a connect timeout, recognised from the message text, produces a toast.
                    hideLoadingDialog();
                    hideRefreshView(mLv);
                    mRefreshLayout.refreshComplete();
                    if (msg != null) {
                        if (msg.contains("ConnectTimeoutException")) {
                            Toast.makeText(AccIncomeActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    hideRefreshView(mLv);
                    hideLoadingDialog();
                    mRefreshLayout.refreshComplete();
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        //更新最后更新时间
                        String time = jsonObject.optString("time");
                        // The last-update subtitle is built from the value read back from storage
                        // after saving the response's time.
                        CommonMethod.saveData("AccIncomeTime", time);
                        if (CommonMethod.getData("AccIncomeTime", null) != null) {
                            mLv.setSubText(getResources().getString(R.string.recent_update) + CommonMethod.getData("AccIncomeTime", null));
                        }
                        if (jsonObject.optBoolean("bizSucc")) {
                            // The server's pageNum overwrites the local counter, so the next
                            // pull-up continues from the page the server reports.
                            totalPages = jsonObject.optInt("totalPages");
                            pageNum = jsonObject.optInt("pageNum");
                            next = jsonObject.optBoolean("next");
                            mTvAccIncome.setText(jsonObject.optString("totalProfit"));
                            JSONArray jsonArray = jsonObject.optJSONArray("listObject");
                            // A missing listObject leaves the list and adapter untouched; null
                            // entries inside the array are skipped.
                            if (jsonArray != null) {
                                int len = jsonArray.length();
                                for (int i = 0; i < len; i++) {
                                    AccIncomeModel model = new AccIncomeModel();
                                    JSONObject obj = jsonArray.optJSONObject(i);
                                    if (obj != null) {
                                        model.setProfit(obj.optString("profit"));
                                        model.setProfitDate(obj.optString("profitDate"));
                                        models.add(model);
                                    }
                                }
                                // The first page with rows creates the adapter; later pages only
                                // notify it because rows were appended to the same list.
                                if (adapter == null) {
                                    initListView();
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // FORCE_LOG_OUT logs the user out through the base activity; any other
                            // error text is shown as a toast.
                            if (jsonObject.optString("errMsg").equals("FORCE_LOG_OUT")) {
                                logout(AccIncomeActivity.this);
                            } else {
                                Toast.makeText(AccIncomeActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors are only logged; the indicators were already cleared above.
                        e.printStackTrace();

                    }
                }
            });
        } catch (Exception e) {
            // Reached when building or sending the request throws, so the indicators started by
            // the caller are cleared here.
            mRefreshLayout.refreshComplete();
            hideLoadingDialog();
            hideRefreshView(mLv);
            e.printStackTrace();
        }
    }
}
