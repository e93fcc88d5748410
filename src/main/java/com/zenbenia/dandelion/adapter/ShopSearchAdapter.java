/*
 * Shows shop search results as rows through BaseListAdapter's newView and bindView hooks. newView
 * inflates the row and caches its five child views in a ViewHolder stored as the tag. bindView
 * takes that holder back from the tag and fills the image, name, distance, description and collect
 * count from a ShopInfoData. Views passed to bindView must therefore come from newView, or the
 * cast fails.
 */
package com.zenbenia.dandelion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.bean.ShopInfoData;
import com.zenbenia.dandelion.util.ImageLoaderUtil;

public class ShopSearchAdapter extends BaseListAdapter<ShopInfoData> {
	public ShopSearchAdapter(Context context) {
		super(context);
	}
	
	class ViewHolder {
		ImageView image;  			// 图片
		TextView distance;    		// 距离
		TextView title;             // title
		TextView description;      	// 描述
		TextView learnCount;    	// 关注人数
	}
	
	@Override
	protected View newView(LayoutInflater inflater, ShopInfoData data, int position) {
		View convertView = inflater.inflate(R.layout.item_shop_search, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.image = (ImageView)convertView.findViewById(R.id.item_image);
		viewHolder.distance = (TextView)convertView.findViewById(R.id.item_distance);
		viewHolder.title = (TextView)convertView.findViewById(R.id.item_title);
		viewHolder.description = (TextView)convertView.findViewById(R.id.item_description);
		viewHolder.learnCount = (TextView)convertView.findViewById(R.id.item_learn_count);
		convertView.setTag(viewHolder);
		return convertView;
	}

	@Override
	protected void bindView(View convertView, ShopInfoData data, int position) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// The image address and a default drawable are both handed to ImageLoaderUtil, which does
		// the loading.
		ImageLoaderUtil.displayImage(data.getListImg(), 
				viewHolder.image, R.drawable.img_good_default);
		viewHolder.title.setText(data.getShopName());
		// The distance text is shown exactly as getDistanceKm returns it; no unit is added here.
		viewHolder.distance.setText(data.getDistanceKm());
		viewHolder.description.setText(data.getShopDesc());
		// The collect count is joined with the suffix, so 12, for example, shows as "12人关注".
		viewHolder.learnCount.setText(data.getTotalCollect() + "人关注");
	}
}
