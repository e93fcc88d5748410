/*
 * Shows products as rows through BaseListAdapter's newView and bindView hooks. newView inflates
 * the row and caches its seven child views in a ViewHolder stored as the tag. bindView takes the
 * holder back and fills the views from a ProdInfoData. It builds the price, discount and sales
 * texts by joining numbers with fixed suffixes or prefixes. Views given to bindView must come from
 * newView, or the tag cast fails.
 */
package com.zenbenia.dandelion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.bean.ProdInfoData;
import com.zenbenia.dandelion.util.ImageLoaderUtil;

public class SummerCampAdapter extends BaseListAdapter<ProdInfoData> {
	public SummerCampAdapter(Context context) {
		super(context);
	}
	
	class ViewHolder {
		ImageView image;  			// 图片
		TextView distance;    		// 距离
		TextView title;             // title
		TextView description;      	// 描述
		TextView price;    			// 价格
		TextView dropPrice;        	// 直降金额
		TextView learnCount;    	// 学过的人数
	}
	
	@Override
	protected View newView(LayoutInflater inflater, ProdInfoData data, int position) {
		View convertView = inflater.inflate(R.layout.item_summer_camp, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.image = (ImageView)convertView.findViewById(R.id.item_image);
		viewHolder.distance = (TextView)convertView.findViewById(R.id.item_distance);
		viewHolder.title = (TextView)convertView.findViewById(R.id.item_title);
		viewHolder.description = (TextView)convertView.findViewById(R.id.item_description);
		viewHolder.price = (TextView)convertView.findViewById(R.id.item_price);
		viewHolder.dropPrice = (TextView)convertView.findViewById(R.id.item_drop_price);
		viewHolder.learnCount = (TextView)convertView.findViewById(R.id.item_learn_count);
		convertView.setTag(viewHolder);
		return convertView;
	}

	@Override
	protected void bindView(View convertView, ProdInfoData data, int position) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		ImageLoaderUtil.displayImage(data.getProdPhoto(), 
				viewHolder.image, R.drawable.img_good_default);
		viewHolder.title.setText(data.getProdName());
		viewHolder.distance.setText(data.getDistanceKm());
		// The literal text "null" is blanked so that word never appears as a description; any
		// other value, an empty one included, is shown as is.
		if ("null".equals(data.getProdDesc())) {
			viewHolder.description.setText("");
		} else {
			viewHolder.description.setText(data.getProdDesc());
		}
		// For example, a price of 30, a discount of 5 and a sales sum of 8 show as "30元", "直降5元"
		// and "8人学过".
		viewHolder.price.setText(data.getProdPrice() + "元");
		viewHolder.dropPrice.setText("直降" + data.getProdDiscount() + "元");
		viewHolder.learnCount.setText(data.getSaledSum() + "人学过");
	}
}
