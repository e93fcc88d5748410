package com.zenbenia.dandelion.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.bean.ShopInfoData;

/** The shop's description tab: its introduction, address and phone. */
public class ShopDescriptionFragment extends BaseFragment {
	private TextView mIntroduce, mAddress, mCell;
	private ShopInfoData mShopData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop_description, container, false);
		mIntroduce = (TextView) view.findViewById(R.id.shop_introduce);
		mAddress = (TextView) view.findViewById(R.id.shop_address);
		mCell = (TextView) view.findViewById(R.id.shop_cell);
		show();
		return view;
	}

	@Override
	public String getTitle() {
		return "店铺简介";
	}

	/** The data may come before the page's view exists; it is shown once both are there. */
	public void bindData(ShopInfoData shopData) {
		mShopData = shopData;
		show();
	}

	private void show() {
		if (mShopData != null && mIntroduce != null) {
			mIntroduce.setText(mShopData.getIntroduce());
			mAddress.setText(mShopData.getAddress());
			mCell.setText(mShopData.getCell());
		}
	}
}
