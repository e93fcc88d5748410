/*
 * Shows a shop's detail image as the banner of its home tab, with img_banner as the placeholder.
 * The host pushes the shop in through bindData, which stores it and loads the image at once.
 * mShopData keeps the last shop so onActivityCreated can load its image again once the view has
 * been created.
 */
package com.zenbenia.dandelion.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.bean.ShopInfoData;
import com.zenbenia.dandelion.util.ImageLoaderUtil;

public class ShopHomeFragment extends BaseFragment {
	private ImageView mImage;
	private ShopInfoData mShopData;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop_home, container,
				false);
		mImage = (ImageView) view.findViewById(R.id.image);
		return view;
	}

	@Override
	public String getTitle() {
		return "首页";
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Nothing is loaded until bindData has supplied a shop.
		if (mShopData != null) {
			ImageLoaderUtil.displayImage(mShopData.getDetailImg(), mImage,
					R.drawable.img_banner);
		}
	}
	
	public void bindData(ShopInfoData shopData) {
		// Kept so onActivityCreated can show this shop's image if the fragment's views are created
		// again later.
		mShopData = shopData;
		ImageLoaderUtil.displayImage(mShopData.getDetailImg(), mImage,
				R.drawable.img_banner);
	}
}
