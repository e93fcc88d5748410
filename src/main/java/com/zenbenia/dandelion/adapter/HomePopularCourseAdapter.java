/*
 * Shows popular courses on the home screen, one row per HomePopularCourseData, which wraps a
 * ProdInfoData. Rows use the base list adapter's create-then-bind flow, with a ViewHolder kept in
 * the view's tag. The adapter itself is the click listener for each row's buy button: the row's
 * data is stored as the button's tag while binding. On click, the wrapped product is put into the
 * DataCache under "prodData" and then SkuActivity is started; the intent carries no extras, so the
 * product reaches that screen only through the cache.
 */
package com.zenbenia.dandelion.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.activity.SkuActivity;
import com.zenbenia.dandelion.bean.HomePopularCourseData;
import com.zenbenia.dandelion.util.DataCache;
import com.zenbenia.dandelion.util.ImageLoaderUtil;

public class HomePopularCourseAdapter extends BaseListAdapter<HomePopularCourseData> 
	implements View.OnClickListener {

	public HomePopularCourseAdapter(Context context) {
		super(context);
	}

	@Override
	protected View newView(LayoutInflater inflater, HomePopularCourseData data, int position) {
		View view = inflater.inflate(R.layout.item_home_popular_course, null);

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.image = (ImageView) view.findViewById(R.id.item_image);
		viewHolder.distance = (TextView) view.findViewById(R.id.item_distance);
		viewHolder.title = (TextView) view.findViewById(R.id.item_title);
		viewHolder.description = (TextView) view.findViewById(R.id.item_description);
		viewHolder.price = (TextView) view.findViewById(R.id.item_price);
		viewHolder.dropPrice = (TextView) view.findViewById(R.id.item_drop_price);
		viewHolder.stage = (TextView) view.findViewById(R.id.item_stage);
		viewHolder.buy = (TextView) view.findViewById(R.id.action_buy);

		view.setTag(viewHolder);

		return view;
	}

	@Override
	protected void bindView(View view, HomePopularCourseData data, int position) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		// The tag is set again on every bind, so a recycled button always refers to the item its
		// row shows now.
		viewHolder.buy.setTag(data);
		viewHolder.buy.setOnClickListener(this);

		ImageLoaderUtil.displayImage(data.getImgUrl(), viewHolder.image,
				R.drawable.img_good_default);
		viewHolder.title.setText(data.getProdInfoData().getProdName());

		viewHolder.distance.setText(data.getProdInfoData().getDistanceKm());
		// Only the literal string "null" is replaced by empty text; any other description is shown
		// as it is.
		if ("null".equals(data.getProdInfoData().getProdDesc())) {
			viewHolder.description.setText("");
		} else {
			viewHolder.description.setText(data.getProdInfoData().getProdDesc());
		}
		viewHolder.price.setText(data.getProdInfoData().getProdPrice() + "元");
		viewHolder.dropPrice.setText("直降" + data.getProdInfoData().getProdDiscount() + "元");

		// Any value other than "true", ignoring case and including null, shows the not-supported
		// label; "TRUE" shows 支持分期.
		viewHolder.stage.setText(!"true".equalsIgnoreCase(data.getSupportStage()) ? "不支持分期"
				: "支持分期");
	}

	@Override
	public void onClick(View v) {
		// Switching on the view id means only the buy button starts navigation.
		switch (v.getId()) {
		case R.id.action_buy:
			HomePopularCourseData data = (HomePopularCourseData) v.getTag();
			Intent intent = new Intent(mContext, SkuActivity.class);
			// The product is cached before startActivity, so it is already stored when SkuActivity
			// is launched.
			DataCache.newInstance().put("prodData", data.getProdInfoData());
			mContext.startActivity(intent);
			break;
		}
	}

	class ViewHolder {
		ImageView image;
		TextView distance;
		TextView title;
		TextView description;
		TextView price;
		TextView dropPrice;
		TextView stage;
		TextView buy;
	}
}
