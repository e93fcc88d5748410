package com.zenbenia.dandelion.bean;

// A named value; only the type of OrderConfirmActivity's unused field mSkuType.
public class NameValue {
}
