/*
 * Shows plain strings as rows through BaseListAdapter's newView and bindView hooks. newView
 * inflates the row and stores a ViewHolder in its tag. bindView reads that tag back, so it must
 * only be given views made by newView.
 */
package com.zenbenia.dandelion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbenia.dandelion.R;

public class SearchHotAdapter extends BaseListAdapter<String> {
	public SearchHotAdapter(Context context) {
		super(context);
	}
	
	class ViewHolder {
		TextView text;
	}
	
	@Override
	protected View newView(LayoutInflater inflater, String data, int position) {
		View convertView = inflater.inflate(R.layout.item_search_hot, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.text = (TextView)convertView.findViewById(R.id.text);
		convertView.setTag(viewHolder);
		return convertView;
	}

	@Override
	protected void bindView(View convertView, String data, int position) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.text.setText(data);
	}
}
