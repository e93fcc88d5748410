/*
 * Turns one product JSON object into string fields and three optional lists. A null object is
 * replaced by an empty one, so every string field becomes an empty string rather than null. Each
 * list is built only when its array is present: detail photo URLs, attribute groups as
 * ClassNameValue, and SKUs as SkuInfosData. An absent array leaves the list null, while an empty
 * array gives an empty list. Prices, counts, dates and flags such as hasCollected are all kept as
 * the server's text.
 */
package com.zenbenia.dandelion.bean;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

// A course or goods item as the server sends it (lists, detail prodData, shop prodInfoList); null gives empty texts.
public class ProdInfoData {
    private String prodId;
    private String prodCode;
    private String prodName;
    private String prodPhoto;
    private String prodDesc;
    private String prodPrice;
    private String prodDiscount;
    private String feeTip;
    private String distanceKm;
    private String saledSum;
    private String tag;
    private String goodsType;
    private String startDate;
    private String endDate;
    private String shippmentFee;
    private String shopId;
    private String hasCollected;
    private String collectImg;
    private String confirmImg;
    private List<String> detailPhotoList;
    private List<ClassNameValue> attrWithAttrValues;
    private List<SkuInfosData> skuInfos;

    public ProdInfoData(JSONObject json) {
        // Reassigning the parameter lets the optString calls below run unchanged. optString
        // returns "" for a missing key and the text form of a number, so a prodPrice of 12.5
        // becomes "12.5".
        if (json == null) {
            json = new JSONObject();
        }
        prodId = json.optString("prodId");
        prodCode = json.optString("prodCode");
        prodName = json.optString("prodName");
        prodPhoto = json.optString("prodPhoto");
        prodDesc = json.optString("prodDesc");
        prodPrice = json.optString("prodPrice");
        prodDiscount = json.optString("prodDiscount");
        feeTip = json.optString("feeTip");
        distanceKm = json.optString("distanceKm");
        saledSum = json.optString("saledSum");
        tag = json.optString("tag");
        goodsType = json.optString("goodsType");
        startDate = json.optString("startDate");
        endDate = json.optString("endDate");
        shippmentFee = json.optString("shippmentFee");
        shopId = json.optString("shopId");
        hasCollected = json.optString("hasCollected");
        collectImg = json.optString("collectImg");
        confirmImg = json.optString("confirmImg");
        // One variable serves the three arrays in turn; optJSONArray returns null when the key is
        // missing or holds something other than an array, which skips the block.
        JSONArray a = json.optJSONArray("detailPhotoList");
        if (a != null) {
            detailPhotoList = new ArrayList<String>();
            // Each element is read as text, in order, so ["a.jpg","b.jpg"] gives two URLs in that
            // order.
            for (int i = 0; i < a.length(); i++) detailPhotoList.add(a.optString(i));
        }
        a = json.optJSONArray("attrWithAttrValues");
        if (a != null) {
            attrWithAttrValues = new ArrayList<ClassNameValue>();
            // An element that is not an object gives null from optJSONObject, and that null is
            // passed on to ClassNameValue as is.
            for (int i = 0; i < a.length(); i++) attrWithAttrValues.add(new ClassNameValue(a.optJSONObject(i)));
        }
        a = json.optJSONArray("skuInfos");
        if (a != null) {
            skuInfos = new ArrayList<SkuInfosData>();
            // SkuInfosData calls methods on its argument directly, so every skuInfos element must
            // be a JSON object.
            for (int i = 0; i < a.length(); i++) skuInfos.add(new SkuInfosData(a.optJSONObject(i)));
        }
    }

    public String getProdId() { return prodId; }
    public String getProdCode() { return prodCode; }
    public String getProdName() { return prodName; }
    public String getProdPhoto() { return prodPhoto; }
    public String getProdDesc() { return prodDesc; }
    public String getProdPrice() { return prodPrice; }
    public String getProdDiscount() { return prodDiscount; }
    public String getFeeTip() { return feeTip; }
    public String getDistanceKm() { return distanceKm; }
    public String getSaledSum() { return saledSum; }
    public String getTag() { return tag; }
    public String getGoodsType() { return goodsType; }
    public String getStartDate() { return startDate; }
    public String getEndDate() { return endDate; }
    public String getShippmentFee() { return shippmentFee; }
    public String getShopId() { return shopId; }
    public String getHasCollected() { return hasCollected; }
    public String getCollectImg() { return collectImg; }
    public String getConfirmImg() { return confirmImg; }
    /**
     * The list getters return null when the array was absent, so callers check before iterating,
     * as DetailTuWenFragment does for the photos.
     */
    public List<String> getDetailPhotoList() { return detailPhotoList; }
    public List<ClassNameValue> getAttrWithAttrValues() { return attrWithAttrValues; }
    public List<SkuInfosData> getSkuInfos() { return skuInfos; }
}
