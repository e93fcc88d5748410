package com.zenbenia.dandelion.bean;

/**
 * 商品关注的实体类
 */

public class GoodCollectData {
}
