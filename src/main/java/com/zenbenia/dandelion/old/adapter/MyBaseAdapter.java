/*
 * Base for single-layout list adapters: getView gets a MyViewHolder for the row from
 * MyViewHolder.getHolder, passes it with the position to the subclass's fillData, and returns the
 * holder's view.
 */
package com.zenbenia.dandelion.old.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** List adapter over the caller's list; rows of one layout filled by fillData. */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	private List<T> list;
	private int resId;
	private Context context;

	public MyBaseAdapter(List<T> list, int resId, Context context) {
		this.list = list;
		this.resId = resId;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list may be absent until data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder = MyViewHolder.getHolder(convertView, resId, context);
		fillData(holder, position);
		return holder.getmConvertView();
	}

	protected abstract void fillData(MyViewHolder holder, int position);
}
