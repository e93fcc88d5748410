/*
 * Shows course search results, one ProdInfoData per row, on top of BaseListAdapter. newView
 * inflates the row layout and caches its views in a ViewHolder stored as the view's tag. bindView
 * reads that tag back and writes the product's image, name, payment tip, distance, description,
 * price, discount and sales count, so every field is rewritten even when a row is recycled.
 */
package com.zenbenia.dandelion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.bean.ProdInfoData;
import com.zenbenia.dandelion.util.ImageLoaderUtil;

public class CourseSearchAdapter extends BaseListAdapter<ProdInfoData> {

	public CourseSearchAdapter(Context context) {
		super(context);
	}

	@Override
	protected View newView(LayoutInflater inflater, ProdInfoData data, int position) {
		View view = inflater.inflate(R.layout.item_course_search, null);

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.image = (ImageView) view.findViewById(R.id.item_image);
		viewHolder.distance = (TextView) view.findViewById(R.id.item_distance);
		viewHolder.title = (TextView) view.findViewById(R.id.item_title);
		viewHolder.payPart = (TextView) view.findViewById(R.id.item_pay_part);
		viewHolder.description = (TextView) view.findViewById(R.id.item_description);
		viewHolder.price = (TextView) view.findViewById(R.id.item_price);
		viewHolder.dropPrice = (TextView) view.findViewById(R.id.item_drop_price);
		viewHolder.learnCount = (TextView) view.findViewById(R.id.item_learn_count);

		// bindView gets the cached views only through this tag, so a view that reaches bindView
		// without it would fail on the cast.
		view.setTag(viewHolder);

		return view;
	}

	@Override
	protected void bindView(View view, ProdInfoData data, int position) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();

		ImageLoaderUtil.displayImage(data.getProdPhoto(), viewHolder.image,
				R.drawable.img_good_default);
		viewHolder.title.setText(data.getProdName());
		// A null or empty fee tip falls back to a fixed Chinese label.
		viewHolder.payPart.setText(TextUtils.isEmpty(data.getFeeTip())?"全年12期免息":data.getFeeTip());
		viewHolder.distance.setText(data.getDistanceKm());
		// Both a real null and the literal string "null" are shown as empty text.
		if (data.getProdDesc()!=null && !"null".equals(data.getProdDesc())) {
			viewHolder.description.setText(data.getProdDesc());
		} else {
			viewHolder.description.setText("");
		}
		// Price and discount are joined to Chinese unit text: a price of 8888 shows as 8888元 and a
		// discount of 600 as 直降600元.
		viewHolder.price.setText(data.getProdPrice()+"元");
		viewHolder.dropPrice.setText("直降" + data.getProdDiscount()+"元");

		// A sales count of 2 shows as 2人学过.
		viewHolder.learnCount.setText(data.getSaledSum() + "人学过");
	}

	class ViewHolder {
		ImageView image;
		TextView distance;
		TextView title;
		TextView payPart;
		TextView description;
		TextView price;
		TextView dropPrice;
		TextView learnCount;
	}
}
