/*
 * Base for list fragments that hand all list state to a ListHelper. onActivityCreated builds the
 * helper from the subclass's list view and adapter, registers this fragment for its callbacks and
 * passes in the empty and error visuals. The data methods forward to the helper, and the bind
 * methods also stop the progress dialog through setRefreshHint.
 */
package com.zenbenia.dandelion.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.adapter.BaseListAdapter;
import com.zenbenia.dandelion.util.ListHelper;

import java.util.List;

/**
 * UI抽象：空面板、错误页、列表视图
 */
public abstract class BaseListFragment<T> extends BaseFragment implements
        ListHelper.ListCallBack<T> {
    /**
     * 列表帮助器
     */
    protected ListHelper<T> mListHelper;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getListView and getListAdapter are each called once here, and the text and drawables are
        // copied in once, so later overrides that return different values are not seen.
        mListHelper = new ListHelper<T>(mContext, getListView(), getListAdapter());
        mListHelper.setListCallBack(this);
        mListHelper.setEmptyDrawable(getEmptyDrawable());
        mListHelper.setEmptyText(getEmptyText());
        mListHelper.setErrorDrawable(getErrorDrawable());
    }

    /**
     * @return 列表
     */
    protected abstract ListView getListView();

    /**
     * @return 列表适配器
     */
    protected abstract BaseListAdapter<T> getListAdapter();

    protected void addList(List<T> list) {
        mListHelper.addList(list);
    }

    protected void resetList(List<T> list) {
        mListHelper.resetList(list);
    }

    protected void emptyList() {
        mListHelper.emptyList();
    }

    protected void removeDetail(T detail) {
        mListHelper.removeDetail(detail);
    }

    protected List<T> getDataSource() {
        return mListHelper.getDataSource();
    }

    protected int getCount() {
        return mListHelper.getCount();
    }

    protected boolean isEmpty() {
        return mListHelper.isEmpty();
    }

    /**
     * The helper is updated first so the error state is in place before the dialog goes away.
     */
    protected void bindError(String text) {
        mListHelper.bindError(text);
        setRefreshHint();
    }

    protected void bindEmpty() {
        mListHelper.bindEmpty();
        setRefreshHint();
    }

    protected void bindEmpty(String text) {
        mListHelper.bindEmpty(text);
        setRefreshHint();
    }

    protected void setRefreshHint() {
        stopProgressDialog();
    }

    protected String getEmptyText() {
        return getString(R.string.list_no_data);
    }

    protected Drawable getEmptyDrawable() {
        return getResources().getDrawable(R.drawable.img_empty);
    }

    protected Drawable getErrorDrawable() {
        return getResources().getDrawable(R.drawable.img_error);
    }

    @Override
    public void onItemClick(T detail, int position) {

    }

    /**
     * ListHelper callback; shows the progress dialog and starts a reload through onRefresh.
     */
    @Override
    public void onEmptyClick() {
        startProgressDialog();
        onRefresh();
    }

    /**
     * 滑到底部，加载下一页
     */
    protected void onNextPage() {
    }
}
