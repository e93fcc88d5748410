/*
 * Generic list adapter that owns its data list; subclasses build a row in newView and fill it in
 * bindView. getView calls newView only when no recycled view is passed in, then always calls
 * bindView, so bindView has to set every part of the row. The add, reset, empty and remove methods
 * change the list and then call notifyDataSetChanged so the attached list view redraws.
 */
package com.zenbenia.dandelion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected Context mContext;
	private List<T> mDataSource;

	public BaseListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDataSource = new ArrayList<T>();
	}

	public void addData(T data) {
		mDataSource.add(data);
		notifyDataSetChanged();
	}

	/**
	 * index must lie between 0 and the current size, or ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public void addData(int index, T data) {
		mDataSource.add(index, data);
		notifyDataSetChanged();
	}

	public void addList(List<T> add) {
		mDataSource.addAll(add);
		notifyDataSetChanged();
	}
	
	/**
	 * Clearing first and then calling addList replaces the contents with a single notification.
	 */
	public void resetList(List<T> add) {
		mDataSource.clear();
		addList(add);
	}

	public void emptyList() {
		mDataSource.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Removes only the first element that is equal to detail; the view is notified either way.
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
		return mDataSource==null ? 0 : mDataSource.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of throwing.
		return mDataSource!=null && mDataSource.size()>position ? mDataSource.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mDataSource == null || position >= mDataSource.size()) {
			throw new IndexOutOfBoundsException(
					"the position must be small then the size but now position = " + position
							+ " but the size is " + (mDataSource == null ? 0 : mDataSource.size()));
		}
		T item = mDataSource.get(position);
		View view = convertView;
		if (convertView == null) {
			view = newView(mInflater, item, position);
		}
		bindView(view, item, position);
		return view;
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
	 */
	protected abstract void bindView(View view, T data, int position);
	
	/**
	 * Returns the adapter's own list, so a change made through it is not shown until something
	 * calls notifyDataSetChanged.
	 */
	public List<T> getDataSource(){
		return mDataSource;
	}

}
