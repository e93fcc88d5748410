/*
 * Binds a ListView to a BaseListAdapter and manages its empty and error view. Data changes go
 * straight through to the adapter; item clicks are mapped back to the adapter's data source and
 * reported with item and position to the ListCallBack. The empty view is inflated on the first
 * bind call, attached to the list's parent and registered as the list's empty view, so the
 * ListView shows it whenever the adapter has no rows; a tap on its text reports onEmptyClick.
 */
package com.zenbenia.dandelion.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.adapter.BaseListAdapter;

import java.util.List;

/**
 * 通用的列表辅助类
 *
 * @param <T> listview的数据类型
 */
public class ListHelper<T> implements AdapterView.OnItemClickListener, View.OnClickListener {

    protected final ListView mListView;
    protected final Context mContext;

    private final BaseListAdapter<T> mListAdapter;

    private ListCallBack<T> mCallBack;

    private Drawable mEmptyDrawable;
    private String mEmptyText;

    private Drawable mErrorDrawable;
    private String mErrorText;

    private View mEmpty;

    /**
     * A null list view or adapter throws at once; the context is used unchecked in initView, which
     * binds the adapter immediately.
     */
    public ListHelper(Context context, ListView listview,
                      BaseListAdapter<T> listAdapter) {
        if (listview == null) {
            throw new NullPointerException("the listView can not be null");
        }

        if (listAdapter == null) {
            throw new NullPointerException("the listAdapter can not be null");
        }

        mContext = context;
        mListView = listview;
        mListAdapter = listAdapter;

        initView();
    }

    private void initView() {
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setOnItemClickListener(this);

        mListView.setAdapter(mListAdapter);

        // The default empty text and both drawables come from resources; the error text stays null
        // until setErrorText.
        mEmptyDrawable = mContext.getResources().getDrawable(R.drawable.img_empty);
        mEmptyText = mContext.getString(R.string.list_no_data);

        mErrorDrawable = mContext.getResources().getDrawable(R.drawable.img_error);
    }

    public void bindEmpty() {
        showEmptyText(true, getEmptyText(),getEmptyDrawable());
    }

    public void bindEmpty(String emptyText) {
        showEmptyText(true,emptyText,getEmptyDrawable());
    }

    /**
     * Shows the message both as a long toast and in the empty view with the error drawable.
     */
    public void bindError(String errorText) {
        Toast.makeText(mContext,errorText,Toast.LENGTH_LONG).show();
        showEmptyText(true, errorText,getErrorDrawable());
    }

    /**
     * The show flag only toggles the text view; whether the whole empty view appears is left to
     * the ListView's empty-view handling. A custom view without an R.id.empty TextView makes this
     * do nothing. Bounds are set from the drawable's minimum size because setCompoundDrawables
     * draws with the drawable's own bounds.
     */
    private void showEmptyText(boolean show, String text,Drawable drawable) {
        TextView empty = (TextView) getEmpty().findViewById(R.id.empty);
        if (empty != null) {
            empty.setVisibility(show ? View.VISIBLE : View.GONE);
            empty.setText(text);

            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            empty.setCompoundDrawables(null, drawable, null, null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Clicks at positions past the end of the data source, such as footer rows, are ignored,
        // as are null items or a missing callback.
        if (position < mListAdapter.getDataSource().size()) {
            T data = mListAdapter.getDataSource().get(position);
            if (data != null && mCallBack != null) {
                mCallBack.onItemClick(data, position);
            }
        }
    }


    /**
     * 列表项和空视图的点击回调
     *
     */
    public interface ListCallBack<T> {
        void onItemClick(T detail, int index);

        void onEmptyClick();
    }

    public void setListCallBack(ListCallBack<T> callBack) {
        this.mCallBack = callBack;
    }

    public void addData(T data) {
        mListAdapter.addData(data);
    }

    public void addData(int index, T data) {
        mListAdapter.addData(index, data);
    }

    public void addList(List<T> list) {
        this.mListAdapter.addList(list);
    }

    public void resetList(List<T> list) {
        this.mListAdapter.resetList(list);
    }

    public void emptyList() {
        this.mListAdapter.emptyList();
    }

    public void removeDetail(T detail) {
        this.mListAdapter.removeDetail(detail);
    }

    public List<T> getDataSource() {
        return this.mListAdapter.getDataSource();
    }

    /**
     * A null data source counts as zero rows, so isEmpty is then true; getDetail does no such
     * check.
     */
    public int getCount() {
        return mListAdapter.getDataSource() == null ? 0 : mListAdapter.getDataSource().size();
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }

    public T getDetail(int position) {
        return this.mListAdapter.getDataSource().get(position);
    }

    public Drawable getEmptyDrawable() {
        return mEmptyDrawable;
    }

    public void setEmptyDrawable(Drawable emptyDrawable) {
        this.mEmptyDrawable = emptyDrawable;
    }

    public Drawable getErrorDrawable() {
        return mErrorDrawable;
    }

    public void setErrorDrawable(Drawable errorDrawable) {
        this.mErrorDrawable = errorDrawable;
    }

    public String getEmptyText() {
        return mEmptyText;
    }

    public void setEmptyText(String emptyText) {
        this.mEmptyText = emptyText;
    }

    public String getErrorText() {
        return mErrorText;
    }

    public void setErrorText(String errorText) {
        this.mErrorText = errorText;
    }

    public View getEmpty() {
        if (mEmpty == null) {
            mEmpty = initDefaultView();
        }
        return mEmpty;
    }

    /**
     * Stores the view as given: unlike the default, it is not added to the layout, set as the
     * list's empty view or given the click listener.
     */
    public void setEmpty(View empty) {
        mEmpty = empty;
    }

    public ListView getListView() {
        return mListView;
    }

    public BaseListAdapter<T> getListAdapter() {
        return mListAdapter;
    }

    /**
     * Needs the list view to be attached to a ViewGroup parent already. The inflated view fills
     * that parent, and the ListView switches between itself and this view as the adapter empties
     * or fills.
     */
    private View initDefaultView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_list_empty, null);
        TextView empty = (TextView) view.findViewById(R.id.empty);

        empty.setOnClickListener(this);

        ((ViewGroup) mListView.getParent()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setEmptyView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.empty && mCallBack != null) {
            mCallBack.onEmptyClick();
        }
    }
}
