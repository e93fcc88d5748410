package com.zenbenia.dandelion.bean;

/**
 * 商家的商品的实体类
 *
 */

public class ShopGoodData {
}
