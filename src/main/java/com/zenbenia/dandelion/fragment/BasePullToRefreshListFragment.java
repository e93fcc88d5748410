/*
 * Base for paged list screens built on a pull-to-refresh view. Subclasses supply the view, the
 * request URL, the request parameters and a parser that turns a JSON array into rows. The first
 * successful start-page array of each instance is cached under a class-specific preference key and
 * shown on the next creation before the fresh request returns. Pull-down restarts from the start
 * page and pull-up advances mPage, both under request tag 0. A pull-load switch, off by default,
 * is also exposed, and getListKey lets subclasses name the JSON field that holds the rows.
 */
package com.zenbenia.dandelion.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zenbenia.dandelion.http.HttpRequestManager;
import com.zenbenia.dandelion.http.ResponseData;
import com.zenbenia.dandelion.pullrefresh.OnRefreshListener;
import com.zenbenia.dandelion.pullrefresh.PullToRefreshListView;
import com.zenbenia.dandelion.util.ImageLoaderUtil;
import com.zenbenia.dandelion.util.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <ul>
 * 上拉下拉实现类
 * <li>具备下拉刷新以及上拉加载功能</li>
 * <li>默认具备滚动加载功能，不具备点击加载功能</li>
 * <li>通过{@link #setPullRefreshEnabled(boolean)}、
 * {@link #setPullLoadEnabled(boolean)}以及
 * {@link #setScrollLoadEnabled(boolean)}控制相应的特性</li>
 * 
 * @param <T> 列表的数据类型
 */
public abstract class BasePullToRefreshListFragment<T> extends BaseListFragment<T> {

    protected PullToRefreshListView mPullToRefreshListView;
    protected boolean isPullRefresh;
    protected String mKeyPreferenceListData;

    private boolean mPullRefreshEnabled = true;
    /**
     * Off by default, unlike the other two flags; all three are pushed to the view in
     * onActivityCreated, so set them before it.
     */
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = true;
    /**
     * Limits the start-page cache to one write per fragment instance.
     */
    private boolean isNeedSaveData = true;

    /**
     * 当前页码<br>
     * 用作{@link #netWorkRequest()}时的参数之一
     */
    protected int mPage;

    /**
     * 获取起始页码，默认:0
     * 
     * @return 请求数据的起始页码
     */
    protected int getStartPage() {
        return 0;
    }

    protected void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    protected void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    protected void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    /**
     * <ul>
     * 完成{@link PullToRefreshListView}的初始化
     * <li>默认滚动加载为可用状态</li>
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mPullToRefreshListView = getPullToRefreshListView();
        if (mPullToRefreshListView == null) {
            // Failing early avoids later dereferences of a missing view in getListView and the
            // binding steps.
            throw new NullPointerException("the PullToRefreshListView can not be null");
        }
        // The field is assigned before the superclass setup because getListView reads it; here the
        // flags are applied after that setup.
        super.onActivityCreated(savedInstanceState);
        mPullToRefreshListView.setPullRefreshEnabled(mPullRefreshEnabled);
        mPullToRefreshListView.setPullLoadEnabled(mPullLoadEnabled);
        mPullToRefreshListView.setScrollLoadEnabled(mScrollLoadEnabled);
        mPullToRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoaderUtil.getImageLoader(),
                false, true));
        mPullToRefreshListView.setLastUpdatedLabel(getRefreshDate());
        mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onPullDownToRefresh() {
                // Skips a pull while a pull-down request is outstanding; callback or
                // setRefreshHint clears the flag.
                if (!isPullRefresh) {
                    isPullRefresh = true;
                    onRefresh();
                }
            }

            @Override
            public void onPullUpToRefresh() {
                onNextPage();
            }
        });

        // Class-specific key, so each subclass has its own cache.
        mKeyPreferenceListData = "key.preference.list.data-" + getClass().getName();
        String listData = PreferenceUtils.getStringVersion(mKeyPreferenceListData, "");
        if (!TextUtils.isEmpty(listData)) {
            try {
                // Shows cached rows immediately; with the default start page of 0, mPage's initial
                // 0 makes bindList reset the rows.
                bindList(new JSONArray(listData));
            } catch (JSONException e) {
                // A corrupt cache is only logged, and the refresh below still runs.
                e.printStackTrace();
            }
        }
        startProgressDialog();
        onRefresh();

    }

    @Override
    protected ListView getListView() {
        return mPullToRefreshListView.getRefreshableView();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Resetting the page first makes the answer replace the rows instead of appending.
        mPage = getStartPage();
        netWorkRequest();
    }

    @Override
    public void onNextPage() {
        super.onNextPage();
        ++mPage;
        netWorkRequest();
    }

    /**
     * 通过{@link String}类型的URL访问网络获取列表显示信息<br>
     * 当页码参数为第一页时，表示下拉刷新行为，否则视为上拉加载
     */
    public void netWorkRequest() {
        super.netWorkRequest();
        RequestParams params = new RequestParams();
        bindListRequestParams(params, mPage);
        // Tag 0 is the only tag callback handles.
        HttpRequestManager.sendRequestTask(getListRequestUrl(), params, 0, this);
    }

    /**
     * 用作列表数据的获取
     * 
     * @param response 网络请求返回的{@link JSONArray}对象
     * @return 可用于其他类似列表使用的{@link List}对象
     */
    protected abstract List<T> bindListData(JSONArray response);

    /**
     * 绑定指定列表URL的网络请求参数
     * 
     * @param params {@link RequestParams}对象
     * @param page 当前列表页码
     */
    protected abstract void bindListRequestParams(RequestParams params, int page);

    /**
     * 获取指定列表URL地址
     * 
     * @return {@link String}类型的指定列表URL地址
     */
    protected abstract String getListRequestUrl();

    /**
     * 获取{@link #mPullToRefreshListView}对象，使用时应完成该对象的初始化或者对其单例对象的获取
     * 
     * @return {@link PullToRefreshListView}的引用
     */
    protected abstract PullToRefreshListView getPullToRefreshListView();

    @Override
    public void callback(ResponseData data, int tag) {
        // Late responses for a gone or finishing activity are dropped before any view is touched.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        super.callback(data, tag);
        switch (tag) {
        case 0:
            if (data.isErrorCaught()) {
                // Result code 400403 clears the rows before the error is shown.
                if (data.getResultCode() == 400403) {
                    emptyList();
                }
                // A later page that failed steps back, so the next pull-up asks for it again.
                if (mPage > getStartPage()) {
                    --mPage;
                }
                bindError(data.getErrorMessage());
            } else {
                bindResponseData(data.getJsonResult());
            }
            isPullRefresh = false;
            break;

        default:
            break;
        }
    }

    protected void bindResponseData(JSONObject response) {
        // getListKey lets a subclass read rows from a differently named field.
        JSONArray dataList = response.optJSONArray(getListKey());
        // An answer without the array counts as a page with no rows.
        if (dataList == null) {
            dataList = new JSONArray();
        }
        bindList(dataList);

        // An absent pageNum reads as 0, which makes hasMoreData false.
        int pageNum = response.optInt("pageNum");
        // With pageNum 2 and start 0, page 0 gives 1 > 0, true, and page 1 gives 1 > 1, false, so
        // loading stops on the last page.
        boolean hasMoreData = (pageNum - 1 > mPage - getStartPage()) ? true : false;
        mPullToRefreshListView.setScrollLoadEnabled(hasMoreData);
        mPullToRefreshListView.setHasMoreData(hasMoreData);
        bindEmpty();
        if (mPage == getStartPage() && isNeedSaveData) {
            isNeedSaveData = false;
            // Stores the raw array so onActivityCreated can pass it back to bindList unchanged.
            PreferenceUtils.saveStringVersion(mKeyPreferenceListData, dataList.toString());
        }
    }

    protected void bindList(JSONArray dataList) {
        List<T> list = bindListData(dataList);
        // The start page replaces the rows through resetList, and any later page is appended
        // through addList.
        if (mPage == getStartPage()) {
            resetList(list);
        } else {
            addList(list);
        }
    }

    protected String getListKey() {
        // Default field name for the rows; override to read another field.
        return "dataList";
    }

    @Override
    protected void setRefreshHint() {
        super.setRefreshHint();
        if (mPullToRefreshListView != null) {
            // Completes both indicators, since this hint follows pull-down and pull-up results
            // alike; the null check covers calls before the view is assigned.
            mPullToRefreshListView.onPullDownRefreshComplete();
            mPullToRefreshListView.setLastUpdatedLabel(getRefreshDate());
            mPullToRefreshListView.onPullUpRefreshComplete();
        }
        isPullRefresh = false;
    }

    /**
     * 返回指定格式的日期
     * 
     * @return {@link String}类型的日期
     */
    public String getRefreshDate() {
        Date date = new Date();
        // Month-day hour:minute in the default locale, with a new formatter on each call.
        SimpleDateFormat sd = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        return sd.format(date);
    }
}
