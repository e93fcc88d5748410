/*
 * Wraps the product and shop parts of a detail response, each parsed by its own constructor from a
 * nested JSONObject.
 */
package com.zenbenia.dandelion.bean;

import org.json.JSONObject;

public class GoodDetailData {
	private ProdInfoData prodData;
	private ShopInfoData shopData;

	/**
	 * A missing key leaves its field null, so getProdData and getShopData can return null.
	 */
	public GoodDetailData(JSONObject obj) {
		if (obj.has("prodData")) {
			prodData = new ProdInfoData(obj.optJSONObject("prodData"));
		}
		if (obj.has("shopData")) {
			shopData = new ShopInfoData(obj.optJSONObject("shopData"));
		}
	}


	public ProdInfoData getProdData() {
		return prodData;
	}

	public void setProdData(ProdInfoData prodData) {
		this.prodData = prodData;
	}

	public ShopInfoData getShopData() {
		return shopData;
	}

	public void setShopData(ShopInfoData shopData) {
		this.shopData = shopData;
	}
}
