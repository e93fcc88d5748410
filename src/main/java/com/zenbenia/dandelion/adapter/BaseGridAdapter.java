/*
 * Packs a flat data list into rows so that a list view can show a grid: each row is a horizontal
 * LinearLayout holding mNumColumns child views. getCount returns the number of rows. getView
 * creates a row's children once, through the subclass's newView, and then binds every cell through
 * bindView on each call. Cells past the end of the data stay in the row but are hidden, and clicks
 * are sent to onItemClick with that cell's item. The list mutators change the shared data list and
 * then notify the view.
 */
package com.zenbenia.dandelion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 每一行用LinearLayout 横向排列mNumColumns 个子项的Grid 适配器
 * 
 */
public abstract class BaseGridAdapter<T> extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected Context mContext;
	private List<T> mDataSource;
	private final int mNumColumns;
	/**
	 * Both spacing values are used as layout margins, so they are in pixels.
	 */
	private final int mHorizontalSpacing;
	private final int mVerticalSpacing;

	public BaseGridAdapter(Context context, int numColumns, int columnSpace, int rowEpace) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDataSource = new ArrayList<T>();
		mNumColumns = numColumns;
		mHorizontalSpacing = columnSpace;
		mVerticalSpacing = rowEpace;
	}

	public void addList(List<T> add) {
		mDataSource.addAll(add);
		notifyDataSetChanged();
	}

	public void resetList(List<T> add) {
		mDataSource.clear();
		addList(add);
	}

	public void emptyList() {
		mDataSource.clear();
		notifyDataSetChanged();
	}

	/**
	 * Only the first element that is equal to detail is removed, and the view is notified even
	 * when nothing matched.
	 */
	public void removeDetail(T detail) {
		int find = mDataSource.indexOf(detail);
		if (find >= 0) {
			mDataSource.remove(find);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rounds up so that a partial last row still counts: 7 items in 3 columns gives ceil(2.33)
		// = 3 rows.
		return (int) Math.ceil((double) mDataSource.size() / mNumColumns);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position is a row index here, so it is checked against the row count, while the message
		// reports the item count.
		if (mDataSource == null || position >= getCount()) {
			throw new IndexOutOfBoundsException(
					"the position must be small then the size but now position = " + position
							+ " but the size is " + (mDataSource == null ? 0 : mDataSource.size()));
		}
		View view = convertView;
		// Only a new row gets children; a recycled row is expected to already hold the mNumColumns
		// cells from an earlier initChildItem call.
		if (convertView == null) {
			view = new LinearLayout(mContext);
			initChildItem((ViewGroup) view, mInflater, position);
		}
		bindChildItem((ViewGroup) view, position);
		return view;
	}

	/**
	 * 纵向，第一次加载view，则需要构建viewgroup中的view
	 * 
	 * @param parent
	 * @param inflater
	 * @param position
	 */
	private void initChildItem(ViewGroup parent, LayoutInflater inflater, int position) {
		for (int i = 0; i < mNumColumns; i++) {
			T item;
			// Flat index of this cell: row 2 with 3 columns gives 6, 7 and 8, and newView receives
			// a null item for any index past the end of the data.
			int index = position * mNumColumns + i;
			if (index >= mDataSource.size()) {
				item = null;
			} else {
				item = mDataSource.get(index);
			}
			View child = newView(mInflater, item, index);
			/*
			 * LinearLayout，上下排列，还是左右排列，与这个属性息息相关 左右排列 Layout_width：
			 * 当前view 的大小，如果上下排列，宽度等于parent width 上下排列 Layout_hight ：当前
			 * view 的大小，如果左右排列，高度等于parent height
			 */
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Equal weights give each column the same share of the row width.
			lp.weight = 1;
			lp.topMargin = mVerticalSpacing;
			// The first cell gets half the spacing on its right and every other cell gets half on
			// its left, so with two columns the gap between them is one full spacing.
			if (i == 0) {
				lp.rightMargin = mHorizontalSpacing / 2;
			} else {
				lp.leftMargin = mHorizontalSpacing / 2;
			}
			parent.addView(child, lp);
		}
	}

	/**
	 * 纵向，给据点赋值
	 * 
	 * @param parentView
	 * @param position
	 */
	private void bindChildItem(ViewGroup parentView, int position) {
		for (int i = 0; i < mNumColumns; i++) {
			View child = parentView.getChildAt(i);
			if (child != null) {
				int index = mNumColumns * position + i;
				// With 7 items in 3 columns, the last two cells of row 2 are made INVISIBLE rather
				// than GONE, so they still take up their share of the width.
				if (index >= mDataSource.size()) {
					child.setVisibility(View.INVISIBLE);
				} else {
					child.setVisibility(View.VISIBLE);
					final T data = mDataSource.get(index);
					bindView(child, data, index);
					// A new listener is set on every bind, capturing the final data, so a recycled
					// cell reports its current item rather than the one it first showed.
					child.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onItemClick(data);
						}
					});
				}
			}
		}
	}

	/**
	 * @param inflater
	 * @param data
	 * @param position
	 * @return
	 */
	protected abstract View newView(LayoutInflater inflater, T data, int position);

	/**
	 * 设置数据源
	 * 
	 * @param view
	 * @param data
	 * @param position
	 */
	protected abstract void bindView(View view, T data, int position);

	/**
	 * 根据不同业务封装的点击事件
	 * 
	 * @param data
	 */
	protected abstract void onItemClick(T data);

	public List<T> getmDataSource() {
		return mDataSource;
	}

}
