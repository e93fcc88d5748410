/*
 * Base for paged grid screens built on a pull-to-refresh view. Subclasses supply the view, the
 * request URL, the request parameters and a parser that turns a JSON array into rows. On activity
 * creation it configures the view, shows the rows cached from an earlier start-page load, then
 * requests the start page. Pull-down restarts from the start page and pull-up asks for the next
 * page, both under request tag 0. The callback binds rows or an error, decides whether more pages
 * exist, and saves the raw start-page array to preferences after the first successful start-page
 * load of each instance.
 */
package com.zenbenia.dandelion.fragment;

import android.graphics.drawable.Drawable;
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
import com.zenbenia.dandelion.util.Utils;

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
 * <li>具备下拉刷新功能</li>
 * <li>默认具备滚动加载功能</li>
 * <li>使用前{@link #setPullRefreshEnabled(boolean)}和{@link #setScrollLoadEnabled(boolean)}设值</li>
 * 
 * @param <T> 列表的数据类型
 */
public abstract class BasePullToRefreshGridFragment<T> extends BaseGridFragment<T> {

    protected PullToRefreshListView mPullToRefreshListView;
    protected boolean isPullRefresh;
    protected String mKeyPreferenceListData;

    /**
     * onActivityCreated copies these flags onto the view, so their setters only take effect when
     * called before it.
     */
    private boolean mPullRefreshEnabled = true;
    private boolean mScrollLoadEnabled = true;
    /**
     * Lets the start page be cached at most once per fragment instance, so later refreshes never
     * overwrite the stored array.
     */
    private boolean isNeedSaveData = true;

    /**
     * 当前页码<br>
     * 用作{@link #netWorkRequest()}时的参数之一
     */
    private int mPage;

    protected void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    protected void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    /**
     * 获取起始页码，默认:0
     * 
     * @return 请求数据的起始页码
     */
    protected int getStartPage() {
        return 0;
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
            // Failing here stops a missing view from breaking later, since getListView and every
            // binding step dereference it.
            throw new NullPointerException("the PullToRefreshListView can not be null");
        }
        mPullToRefreshListView.setPullRefreshEnabled(mPullRefreshEnabled);
        mPullToRefreshListView.setScrollLoadEnabled(mScrollLoadEnabled);
        mPullToRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoaderUtil.getImageLoader(),
                false, true));
        mPullToRefreshListView.setLastUpdatedLabel(getRefreshDate());
        // getListView reads the field, so the view is assigned and configured before the
        // superclass setup runs.
        super.onActivityCreated(savedInstanceState);

        mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onPullDownToRefresh() {
                // Ignores pulls while a pull-down request is outstanding; callback or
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

        // The key includes the concrete class name, so each subclass keeps its own cached page.
        mKeyPreferenceListData = "key.preference.grid.data-" + getClass().getName();
        String listData = PreferenceUtils.getStringVersion(mKeyPreferenceListData, "");
        if (!TextUtils.isEmpty(listData)) {
            try {
                // Cached rows show right away while the fresh request is in flight; with the
                // default start page of 0, mPage's initial 0 makes bindList replace rather than
                // append.
                bindList(new JSONArray(listData));
            } catch (JSONException e) {
                // A corrupt cache is only logged, and the fresh request below still runs.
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
        // Resetting the page first makes bindList replace the rows when the answer arrives,
        // instead of appending them.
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
        // Tag 0 is the only tag that callback handles; the fragment itself receives the response.
        HttpRequestManager.sendRequestTask(getListRequestUrl(), params, 0, this);
    }

    /**
     * 用作{@link #mListAdapter}列表数据的获取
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
        // Responses that arrive after the activity is gone or finishing are dropped before any
        // view is touched.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        super.callback(data, tag);
        switch (tag) {
        case 0:
            if (data.isErrorCaught()) {
                if (data.getResultCode() == 400403) {
                    // For result code 400403 the rows are cleared before the error is shown.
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

    protected void bindList(JSONArray dataList) {
        List<T> list = bindListData(dataList);
        // The start page replaces the adapter's rows, and any later page is appended to them.
        if (mPage == getStartPage()) {
            mListAdapter.resetList(list);
        } else {
            mListAdapter.addList(list);
        }
    }

    protected void bindResponseData(JSONObject response) {
        JSONArray dataList = response.optJSONArray("dataList");
        // An answer without the array counts as a page with no rows.
        if (dataList == null) {
            dataList = new JSONArray();
        }
        bindList(dataList);

        // optInt yields 0 when pageNum is absent, so hasMoreData is then false and scroll loading
        // turns off.
        int pageNum = response.optInt("pageNum");
        // pageNum is treated as a page count. With pageNum 3 and start 0, page 0 gives 2 > 0 and
        // page 1 gives 2 > 1, both true, while page 2 gives 2 > 2, false.
        boolean hasMoreData = (pageNum - 1 > mPage - getStartPage()) ? true : false;
        mPullToRefreshListView.setScrollLoadEnabled(hasMoreData);
        mPullToRefreshListView.setHasMoreData(hasMoreData);
        bindEmpty();
        if (mPage == getStartPage() && isNeedSaveData) {
            isNeedSaveData = false;
            // The raw array is stored rather than parsed rows, so onActivityCreated can feed it
            // straight back into bindList.
            PreferenceUtils.saveStringVersion(mKeyPreferenceListData, dataList.toString());
        }
    }

    /**
     * 返回结果显示错误信息
     * 
     * @param errorMessage 错误信息
     */
    protected void bindError(String errorMessage) {
        Utils.showToast(errorMessage);

        getEmptyView().setText(errorMessage);
        Drawable dr = getErrorDrawable();
        // setCompoundDrawables draws with the drawable's bounds, so they are set to its minimum
        // size first; the drawable sits above the text.
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        getEmptyView().setCompoundDrawables(null, dr, null, null);
        setRefreshHint();
    }

    /**
     * 返回结果显示暂无数据
     */
    protected void bindEmpty() {
        getEmptyView().setText(getEmptyText());
        Drawable dr = getEmptyDrawable();
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        getEmptyView().setCompoundDrawables(null, dr, null, null);
        setRefreshHint();
    }

    @Override
    protected void setRefreshHint() {
        super.setRefreshHint();
        if (mPullToRefreshListView != null) {
            // Both indicators are completed because the same hint follows pull-down and pull-up
            // results; the null check covers calls before onActivityCreated assigns the view.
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
        // Yields a month-day hour:minute label in the default locale, building a new formatter on
        // each call.
        SimpleDateFormat sd = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        return sd.format(date);
    }
}
