/*
 * Shared constant strings: the server base URL, a preferences file name, and request or extra
 * keys. BASE_URL comes from the dandelion.server system property, or from a built-in default when
 * that property is unset. Every key except PLATFORM_CODE is built by prefixing CODE_END, so
 * changing CODE_END changes all of them together.
 */
package com.zenbenia.dandelion.constants;

public interface IConstants {
	/**
	 * Not a compile-time constant, so it is read when the interface is initialized; setting the
	 * property after that has no effect.
	 */
	String BASE_URL = System.getProperty("dandelion.server", "http://203.0.113.88:8081/front/");

	String SHARED_PREFERENCES_NAME = "sharedDZ";
	
	String CODE_END = "";
	String CODE_BEGIN = CODE_END + "code.example?&";
	String HOME_TAB = CODE_END + "homeTab";
	String STIME = CODE_END + "stime";
	String HTTP_URL = CODE_END + "httpUrl";
	String LATITUDE = CODE_END + "latitude";
	String LONGITUDE = CODE_END + "longitude";
	String SIGN = CODE_END + "sign";
	String USER_ID = CODE_END + "userId";
	String ANDROID = CODE_END + "ANDROID";
	String APP_TYPE = CODE_END + "appType";
	String VERSION = CODE_END + "version";
	String SEARCH_TEXT = CODE_END + "searchText";
	String PROD_ID = CODE_END + "prodId";
	String PROD_COUNT = CODE_END + "prodCount";
	String ORDER_NO = CODE_END + "orderNo";
	String DETAIL_DATA = CODE_END + "detailData";
	String NAMES = CODE_END + "names";
	String PROD_DATA = CODE_END + "prodData";
	String GOODS_TYPE = CODE_END + "goodsType";
	String IS_PART_PAY = CODE_END + "isPartPay";
	String SHOP_ID = CODE_END + "shopId";
	String SKUID = CODE_END + "skuId";
	String TOKEN = CODE_END + "token";
	String SKUINFOS = CODE_END + "skuInfos";
	String ATTRVALUEINFOS = CODE_END + "attrValueInfos";
	String ITEM_ID = CODE_END + "itemId";
	String SKU_TYPE = CODE_END + "skuType";
	String PLATFORM_CODE = "platformCode";

}
