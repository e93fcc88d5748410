/*
 * Base for fragments that show items in a grid built on a ListView, with a clickable placeholder
 * when there is nothing to show. onActivityCreated styles the list, then installs a
 * BaseGridAdapter whose view creation, binding and clicks are forwarded to the subclass's abstract
 * methods, and then builds the placeholder. The list mutators pass straight through to that
 * adapter, so they work only after onActivityCreated has run.
 */
package com.zenbenia.dandelion.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.adapter.BaseGridAdapter;

import java.util.List;

/**
 * UI抽象：显示空/错误/网格图
 */
public abstract class BaseGridFragment<T> extends BaseFragment {
    /**
     * 空/错误提示
     */
    private TextView mEmpty;
    /**
     * 列表适配器
     */
    protected BaseGridAdapter<T> mListAdapter;

    /**
     * getListView must already return the inflated list here. The column count and spacings are
     * read once, when the adapter is built, so changing them later does not affect this adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView listView = getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        listView.setCacheColorHint(getResources().getColor(R.color.transparent));
        listView.setBackgroundColor(getResources().getColor(R.color.transparent));
        listView.setSelector(R.color.transparent);
        // The anonymous adapter holds no logic of its own; each hook calls back into the fragment,
        // so subclasses only implement the abstract methods.
        mListAdapter = new BaseGridAdapter<T>(getActivity(), getNumColums(),
                getHorizontalSpacing(), getVerticalSpacing()) {
            @Override
            protected View newView(LayoutInflater inflater, T detail, int position) {
                return BaseGridFragment.this.newView(inflater, detail, position);
            }

            @Override
            protected void bindView(View view, T detail, int position) {
                BaseGridFragment.this.bindView(view, detail, position);
            }

            @Override
            protected void onItemClick(T detail) {
                BaseGridFragment.this.onItemClick(detail);
            }
        };
        listView.setAdapter(mListAdapter);
        listView.setDivider(null);
        // Called for its side effect: it creates the placeholder and attaches it as the list's
        // empty view.
        getEmptyView();
    }

    /**
     * @return 列数
     */
    protected abstract int getNumColums();

    protected abstract int getHorizontalSpacing();

    protected abstract int getVerticalSpacing();

    /**
     * @return 控件
     */
    protected abstract ListView getListView();

    /**
     * @param inflater 工具
     * @param detail   对象明细
     * @param position 明细所在位置
     * @return
     */
    protected abstract View newView(LayoutInflater inflater, T detail, int position);

    /**
     * 绑定数据到布局
     *
     * @param view     布局
     * @param detail   对象明细
     * @param position 明细所在位置
     */
    protected abstract void bindView(View view, T detail, int position);

    /**
     * 列表单击回调
     *
     * @param detail 对象明细
     */
    protected abstract void onItemClick(T detail);

    /**
     * @return 适配器
     */
    public BaseAdapter getListAdapter() {
        return mListAdapter;
    }

    /**
     * mListAdapter is null until onActivityCreated, so this and the mutators below need that call
     * to have happened first.
     */
    public void addList(List<T> list) {
        mListAdapter.addList(list);
    }

    public void resetList(List<T> list) {
        mListAdapter.resetList(list);
    }

    public void emptyList() {
        mListAdapter.emptyList();
    }

    public void removeDetail(T detail) {
        mListAdapter.removeDetail(detail);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mEmpty) {// 重载
            startProgressDialog();
            onRefresh();
        }
    }

    /**
     * Builds the placeholder on the first call only and returns the same view afterwards. The text
     * and icon come from getEmptyText and getEmptyDrawable at that moment, so overrides must give
     * their final values by onActivityCreated.
     */
    protected TextView getEmptyView() {
        if (mEmpty == null) {
            mEmpty = new TextView(mContext);
            mEmpty.setGravity(Gravity.CENTER);
            mEmpty.setText(getEmptyText());
            mEmpty.setTextColor(getResources().getColor(R.color.gray));
            mEmpty.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
                    R.dimen.empty_default_size));
            // 设置文本框顶部图标
            Drawable d = getEmptyDrawable();
            // setCompoundDrawables uses the drawable's own bounds, so the icon would not show
            // without this line; the drawable must also be non-null.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            mEmpty.setCompoundDrawables(null, d, null, null);
            // 设置文本框顶部图标与下面文本的间距
            int marginTop = getResources().getDimensionPixelSize(R.dimen.margin_default);
            mEmpty.setCompoundDrawablePadding(marginTop);

            mEmpty.setOnClickListener(this);

            // The placeholder goes into a centred LinearLayout added to the list's parent at
            // fill-parent size. That parent must be a ViewGroup, and setEmptyView makes the list
            // switch to the placeholder while the adapter is empty.
            AbsListView list = getListView();
            if (list != null) {
                LinearLayout ll = new LinearLayout(mContext);
                ll.setGravity(Gravity.CENTER);
                ll.addView(mEmpty);
                ((ViewGroup) list.getParent()).addView(ll, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                list.setEmptyView(ll);
            }
        }
        return mEmpty;
    }

    /**
     * Hook for the end of a load; by default it only hides the progress dialog.
     */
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

    protected void onNextPage() {
    }
}
