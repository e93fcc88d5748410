/*
 * Shows the user's held assets: three summary totals and a paged list of holdings fetched from
 * holdAssetTypeQuery.do for the logged-in user. onCreate sets up a swipe refresh that restarts
 * from page 1 and a list footer pull that loads the next page. It then runs the first query or,
 * without a network, shows the no-data image in place of the list. holdAssetTypeQuery is the
 * single request path; its callback updates the totals and paging fields, appends parsed holdings
 * to the shared models list and binds or notifies the adapter. Most failure paths hide the swipe
 * layout and show the no-data image.
 */
package com.zenbenia.dandelion.old.mine;

import com.zenbenia.dandelion.old.utils.Const;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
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
import com.zenbenia.dandelion.old.adapter.HoldAssetsAdapter;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.models.HoldAssetsModel;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.utils.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 持有资产页面
 */
public class HoldingAssetsActivity extends BaseActivity {
    /**
     * Holdings shown by the list; replaced on a swipe refresh and appended to by each successful
     * page.
     */
    private List<HoldAssetsModel> models = new ArrayList<HoldAssetsModel>();
    /**
     * Created on the first successful page over models; cleared on a swipe refresh so the next
     * success binds a new adapter to the replacement list.
     */
    private HoldAssetsAdapter adapter;
    /**
     * Stays 0 until a response succeeds; onFailure uses that to tell a failed initial load from a
     * failed next-page load.
     */
    private int totalPages;
    /**
     * Starts at 1 so the first query asks for page 1; incremented before a pull-up request and
     * overwritten by the server's pageNum on success.
     */
    private int pageNum = 1;
    /**
     * Server flag that, together with pageNum being below totalPages, allows a pull-up request.
     */
    private boolean next;
    @ViewInject(R.id.lv)
    private PullToRefreshListView mLv;
    @ViewInject(R.id.tvTotalAssets)
    private TextView mTvTotalAssets;
    @ViewInject(R.id.tvWaitPrincipal)
    private TextView mTvWaitPrincipal;
    @ViewInject(R.id.tvNotSettled)
    private TextView mTvNotSettled;
    @ViewInject(R.id.refreshLayout)
    private CustomSwipeRefreshLayout mRefreshLayout;
    @ViewInject(R.id.ivNoData)
    private ImageView mIvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holding_assets);
        ViewUtils.inject(this);
        // Only the footer pull is enabled on the list, so reloading from the top is handled by the
        // swipe layout and onPullDownToRefresh stays empty.
        mLv.setShowViewWhileRefreshing(true);
        //设置默认上拉加载更多的样式
        mLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        //设置刷新数据监听
        mRefreshLayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //判断是否联网
                if (CommonMethod.isNetworkAvaliable(HoldingAssetsActivity.this)) {
                    showLoadingDialog(R.string.loading, HoldingAssetsActivity.this);
                    // The previous adapter still references the old list, so it is notified and
                    // dropped; the next success creates a new one over this list.
                    models = new ArrayList<HoldAssetsModel>();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        adapter = null;
                    }
                    pageNum = 1;
                    holdAssetTypeQuery();
                } else {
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
                // Example: with totalPages 4 and pageNum 2 a pull sets pageNum to 3 and queries;
                // at pageNum 4, or when next is false, only the footer is dismissed.
                if (models != null && next) {
                    if (pageNum < totalPages) {
                        if (CommonMethod.isNetworkAvaliable(HoldingAssetsActivity.this)) {
                            pageNum++;
                            showLoadingDialog(R.string.loading, HoldingAssetsActivity.this);
                            holdAssetTypeQuery();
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
            holdAssetTypeQuery();
        } else {
            // Without a network at start no request is made, and the no-data image replaces the
            // swipe layout.
            mIvNoData.setVisibility(View.VISIBLE);
            mRefreshLayout.refreshComplete();
            mRefreshLayout.setVisibility(View.GONE);
        }
    }

    //下拉刷新结束
    public void hideRefreshView(final PullToRefreshListView listView) {
        // Dismisses the footer indicator after 500 ms; used on every path that ends a pull,
        // including those that send no request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 500);
    }

    private void backEvent() {
        // Starts MineActivity explicitly and finishes this one with a left-to-right transition
        // instead of popping the back stack.
        startActivity(new Intent(this, MineActivity.class));
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default finish does not run after backEvent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 点击事件处理
    @OnClick({R.id.rlBackPayment, R.id.ivBack})
    private void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.rlBackPayment:
                // Opens PaymentActivity with a right-to-left transition and finishes this screen.
                startActivity(new Intent(HoldingAssetsActivity.this, PaymentActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
                break;
            // 左标题栏按钮
            case R.id.ivBack:
                backEvent();
                break;
        }
    }

    // 查询用户持有产品总资产
    private void holdAssetTypeQuery() {
        HttpUtils http = new HttpUtils();
        try {
            // The query needs the stored user; without one no request is sent and the screen falls
            // back to the no-data image.
            UserModel model = CommonMethod.getUserModel(this);
            if (model == null) {
                mIvNoData.setVisibility(View.VISIBLE);
                mRefreshLayout.refreshComplete();
                mRefreshLayout.setVisibility(View.GONE);
                hideRefreshView(mLv);
                hideLoadingDialog();
            } else {
                Map<String, String> map = new HashMap<String, String>();
                // Sends the user's id and the current page; CommonMethod.getParams adds the shared
                // request parameters.
                map.put("userId", model.getUserId());
                map.put("pageNum", String.valueOf(pageNum));
                RequestParams params = CommonMethod.getParams(map, this);// 获取公共请求参数
                http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "holdAssetTypeQuery.do", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hideLoadingDialog();
                        hideRefreshView(mLv);
                        mRefreshLayout.refreshComplete();
                        // 已加载过数据时保留列表，可再次下拉刷新或上拉加载
                        if (totalPages == 0) {
                            mIvNoData.setVisibility(View.VISIBLE);
                            mRefreshLayout.setVisibility(View.GONE);
                        } else if (!models.isEmpty()) {
                            pageNum--;
                        }
                        if (msg != null) {
                            // Only a connect timeout, recognised from the message text, produces a
                            // toast; other failures show none.
                            if (msg.contains("ConnectTimeoutException")) {
                                Toast.makeText(HoldingAssetsActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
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
                            // The last-update subtitle shows the value read back from storage
                            // after saving the response's time field.
                            CommonMethod.saveData("HoldingAssetsTime", time);
                            if (CommonMethod.getData("HoldingAssetsTime", null) != null) {
                                mLv.setSubText(getResources().getString(R.string.recent_update) + CommonMethod.getData("HoldingAssetsTime", null));
                            }
                            if (jsonObject.optBoolean("bizSucc")) {
                                // The totals are replaced on each successful page, so the header
                                // shows the figures from the latest response.
                                mTvTotalAssets.setText(jsonObject.optString("totalMoney"));           //总资产
                                mTvWaitPrincipal.setText(jsonObject.optString("principalMoney"));     //待收本金
                                mTvNotSettled.setText(jsonObject.optString("profitMoney"));           //待收收益
                                totalPages = jsonObject.optInt("totalPages");
                                // The server's page number replaces the local counter, keeping
                                // later pull-ups in step with the page actually returned.
                                pageNum = jsonObject.optInt("pageNum");
                                next = jsonObject.optBoolean("next");
                                JSONArray jsonArray = jsonObject.optJSONArray("listObject");
                                // A missing listObject leaves the list unchanged; null entries in
                                // the array are skipped.
                                if (jsonArray != null) {
                                    int len = jsonArray.length();
                                    for (int i = 0; i < len; i++) {
                                        JSONObject obj = jsonArray.optJSONObject(i);
                                        if (obj != null) {
                                            HoldAssetsModel model = new HoldAssetsModel();
                                            model.setState(obj.optString("state"));                             //认购订单状态
                                            model.setProdTitle(obj.optString("prodTitle"));                     //资产名称
                                            model.setEffectStartTime(obj.optString("effectStartTime"));         //起息日
                                            model.setEffectEndTime(obj.optString("effectEndTime"));             //产品到期日
                                            model.setRecentReturnDate(obj.optString("recentReturnDate"));       //下次派息日
                                            model.setProdYearRate(obj.optString("prodYearRate"));               //年化收益率
                                            model.setAmount(obj.optString("amount"));                           //投资金额
                                            model.setUnSettlementProfit(obj.optString("unSettlementProfit"));   //待收收益
                                            model.setWaitReturn(obj.optString("waitReturn"));                   //待返还总额
                                            model.setHasReturnPrincdipal(obj.optString("hasReturnPrincdipal")); //已返还本金
                                            model.setStateStr(obj.optString("stateStr"));                       //当前状态中文
                                            model.setFundCode(obj.optString("fundCode"));                       //资金代码
                                            model.setInvestNo(obj.optString("investNo"));
                                            models.add(model);
                                        }
                                    }
                                    // Rows were appended to the list the adapter already holds, so
                                    // later pages only need a notify.
                                    if (adapter == null) {
                                        adapter = new HoldAssetsAdapter(HoldingAssetsActivity.this, models);
                                        mLv.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // A business failure clears every indicator and replaces the list
                                // area with the no-data image, whatever was loaded before.
                                hideRefreshView(mLv);
                                hideLoadingDialog();
                                mIvNoData.setVisibility(View.VISIBLE);
                                mRefreshLayout.refreshComplete();
                                mRefreshLayout.setVisibility(View.GONE);
                                // FORCE_LOG_OUT logs the user out through the base activity; any
                                // other error text is shown as a toast.
                                if (jsonObject.optString("errMsg").equals("FORCE_LOG_OUT")) {
                                    logout(HoldingAssetsActivity.this);
                                } else {
                                    Toast.makeText(HoldingAssetsActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
                                }

                            }
                        } catch (Exception e) {
                            // A malformed response gets the same fallback as a business failure;
                            // the indicators were also cleared at the top of onSuccess.
                            hideRefreshView(mLv);
                            hideLoadingDialog();
                            mIvNoData.setVisibility(View.VISIBLE);
                            mRefreshLayout.refreshComplete();
                            mRefreshLayout.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Reached when reading the user, building the parameters or sending the request
            // throws; the same no-data fallback applies.
            hideRefreshView(mLv);
            hideLoadingDialog();
            mIvNoData.setVisibility(View.VISIBLE);
            mRefreshLayout.refreshComplete();
            mRefreshLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }
}
