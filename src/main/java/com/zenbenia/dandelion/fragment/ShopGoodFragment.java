/*
 * Shows one shop's products as a two-column grid with 8 as both spacing values and opens a
 * product's detail screen on tap. It does not fetch anything: the host calls bindData with a
 * ShopInfoData, and that shop's product list goes to resetList in BaseGridFragment. The overrides
 * give the base the list view, spacing, column count, and how to build and fill each cell.
 */
package com.zenbenia.dandelion.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.activity.GoodDetailActivity;
import com.zenbenia.dandelion.bean.ProdInfoData;
import com.zenbenia.dandelion.bean.ShopInfoData;
import com.zenbenia.dandelion.util.ImageLoaderUtil;

import java.util.List;

public class ShopGoodFragment extends BaseGridFragment<ProdInfoData> {
	private ListView mListView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop_good, container, false);
		// Set only in onCreateView, so getListView returns null before the view exists.
		mListView = (ListView) view.findViewById(R.id.list);
		return view;
	}

	@Override
	public String getTitle() {
		return "全部商品";
	}
	
	@Override
	protected ListView getListView() {
		return mListView;
	}

	@Override
	protected View newView(LayoutInflater inflater, ProdInfoData data, int position) {
		// Each new cell stores its child views in a ViewHolder tag so bindView can skip lookups.
		View view = inflater.inflate(R.layout.item_shop_good, null);
		ViewHolder holder = new ViewHolder();
		holder.image = (ImageView) view.findViewById(R.id.item_image);
		holder.name = (TextView) view.findViewById(R.id.item_name);
		holder.price = (TextView) view.findViewById(R.id.item_price);
		holder.dropPrice = (TextView) view.findViewById(R.id.item_drop_price);
		view.setTag(holder);
		return view;
	}

	@Override
	protected void bindView(View view, ProdInfoData data, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		ImageLoaderUtil.displayImage(data.getProdPhoto(), holder.image, R.drawable.img_good_default);
		holder.name.setText(data.getProdName());
		// The price gets a yuan sign prefix, e.g. a product price of 30 shows "¥30".
		holder.price.setText("¥" + data.getProdPrice());
		// The discount value is shown after a fixed text prefix.
		holder.dropPrice.setText("直降" + data.getProdDiscount());
	}
	
	@Override
	protected void onItemClick(ProdInfoData data) {
		Intent intent = new Intent(getActivity(), GoodDetailActivity.class);
		// Only the product id is passed to GoodDetailActivity, under "prodId".
		intent.putExtra("prodId", data.getProdId());
		startActivity(intent);
	}
	
	@Override
	protected int getVerticalSpacing() {
		return 8;
	}
	
	@Override
	protected int getHorizontalSpacing() {
		return 8;
	}
	
	@Override
	protected int getNumColums() {
		// Two cells per row.
		return 2;
	}
	
	/**
	 * Needs a non-null shop, since getProdInfoList is called on it before anything else.
	 */
	public void bindData(ShopInfoData data) {
		List<ProdInfoData> prodList = data.getProdInfoList();
		resetList(prodList);
	}
	
	/**
	 * Holds the four child views of a product cell.
	 */
	class ViewHolder {
		ImageView image;
		TextView name;
		TextView price;
		TextView dropPrice;
	}
}
