/*
 * Copies one SKU from JSON as five strings, each empty when its key is missing. Nothing is parsed,
 * so price and storage stay text and attrs stays the comma-joined id list. The argument must be
 * non-null, because its methods are called directly.
 */
package com.zenbenia.dandelion.bean;

import org.json.JSONObject;

// One SKU of a product: price, discount, stock and its attribute value ids ("2,5").
public class SkuInfosData {
    private String id;
    private String price;
    private String discount;
    private String storage;
    private String attrs;

    public SkuInfosData(JSONObject json) {
        id = json.optString("id");
        price = json.optString("price");
        discount = json.optString("discount");
        storage = json.optString("storage");
        attrs = json.optString("attrs");
    }

    public String getId() { return id; }
    public String getPrice() { return price; }
    public String getDiscount() { return discount; }
    public String getStorage() { return storage; }
    public String getAttrs() { return attrs; }
}
