package com.zenbenia.dandelion.bean;

/**
 * 商家收藏的实体类
 */
public class ShopCollectData {
}
