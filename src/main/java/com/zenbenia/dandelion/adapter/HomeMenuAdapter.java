/*
 * Fills menu cells, each showing a HomeMenuData item's name and drawable, through
 * BaseListAdapter's create-then-bind flow, with a ViewHolder kept in the view's tag.
 */
package com.zenbenia.dandelion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.bean.HomeMenuData;

public class HomeMenuAdapter extends BaseListAdapter<HomeMenuData> {
	public HomeMenuAdapter(Context context) {
		super(context);
	}

	@Override
	protected View newView(LayoutInflater inflater, HomeMenuData data, int position) {
		// Inflates through mContext instead of the inflater argument; both come from the context
		// given to the base constructor.
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_menu, null);

		ViewHolder holder = new ViewHolder();
		holder.text = (TextView) convertView.findViewById(R.id.menu_textView);
		holder.image = (ImageView) convertView.findViewById(R.id.img_menu);

		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void bindView(View view, HomeMenuData data, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.text.setText(data.getItemName());
		// getImageResId has to return a valid drawable resource id, because setImageResource looks
		// it up in the resources.
		holder.image.setImageResource(data.getImageResId());
	}

	public static class ViewHolder {
		private TextView text;
		private ImageView image;
	}

}
