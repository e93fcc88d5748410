/*
 * Shows the values of one attribute as selectable cells and reports the chosen value on the
 * default EventBus as an EventPostSku carrying the value text, attribute id and value id.
 * mCheckedPosition marks the highlighted cell and starts at 0, and a click moves it and redraws
 * the cells. While isFirst is true, every bind of position 0 posts that item's event, so a default
 * choice is sent before any click; the first click clears isFirst. resetList swaps in a new list
 * but leaves mCheckedPosition and isFirst as they were.
 */
package com.zenbenia.dandelion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.bean.AttrValueInfo;
import com.zenbenia.dandelion.bean.EventPostSku;
import com.tandong.sa.eventbus.EventBus;

import java.util.List;

public class GrildAdapter extends BaseAdapter {
	private int mCheckedPosition = 0;
	List<AttrValueInfo> attrValueInfos;
	private boolean isFirst = true;
	private Context context;

	public GrildAdapter(Context context) {
	 this.context = context;
	}
	
	@Override
	public int getCount() {
		// A null list, as before the first resetList call, gives no cells.
		return attrValueInfos == null ? 0 : attrValueInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sku_type, null);
			viewHolder = new ViewHolder();
			viewHolder.mText = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// position comes from getCount, so it is inside the list; a null entry leaves the view as
		// it is, with no new text, listener or background.
		final AttrValueInfo data = attrValueInfos.get(position);
		if (data != null) {
			// This runs on every bind of position 0 until the first click, so the same default
			// event can be posted more than once.
			if(position == 0 && isFirst){
				EventPostSku eventPostSku = new EventPostSku();
				eventPostSku.attrValue = data.getAttrValue();
				eventPostSku.id = data.getAttrId();
				eventPostSku.valueId = data.getId();
				EventBus.getDefault().post(eventPostSku);
			}
			viewHolder.mText.setText(data.getAttrValue());
			viewHolder.mText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCheckedPosition = position;
					// Redrawing every cell lets the old cell lose the pressed background and the
					// clicked cell gain it.
					notifyDataSetChanged();
					EventPostSku eventPostSku = new EventPostSku();
					eventPostSku.attrValue = data.getAttrValue();
					eventPostSku.id = data.getAttrId();
					eventPostSku.valueId = data.getId();
					isFirst = false;
					EventBus.getDefault().post(eventPostSku);
				}
			});
			// The background is set on every bind, so a recycled view never keeps the pressed look
			// of its earlier position.
			viewHolder.mText.setBackgroundResource(mCheckedPosition == position ? R.drawable.img_sku_type_press : R.drawable.img_sku_type_normal);
		}
		return convertView;
	}
	
	public void resetList(List<AttrValueInfo> attrValueInfos) {
		this.attrValueInfos = attrValueInfos;
		notifyDataSetChanged();
	}
	
	
	class ViewHolder {
		TextView  mText;
	}

}
