/*
 * Holds one shop record parsed from a JSON object. The constructor copies each scalar field as a
 * string and builds a ProdInfoData for every element of the optional prodInfoList array. After
 * that the object is a plain mutable holder: getters and setters read and replace fields without
 * checks or conversion. getProdInfoList hands out the live list rather than a copy.
 */
package com.zenbenia.dandelion.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopInfoData {
    private String address;
    private String introduce;
    private String shopId;
    private String state;
    private String memo;
    private String cell;
    /**
     * Coordinates and distances are kept as the text the server sent, not as parsed numbers, so
     * callers must convert them before doing arithmetic.
     */
    private String longitude;
    private String latitude;
    private String distance;
    private String totalGoods;
    private String shopName;
    private String shopPhoto;
    private String shopDesc;
    private String shopShortName;
    private String totalCollect;
    private String distanceKm;
    private String officer;
    private String postCode;
    private String faxNum;
    private String adminCode;
    private String adminPwd;
    private String detailShop;
    private String hasCollected;

    /**
     * These four image fields are filled from JSON keys that differ from the field names; see the
     * constructor.
     */
    private String logo;
    private String listImg;
    private String detailImg;
    private String bgm;

    /**
     * Non-null right after construction: it is an empty list when the JSON has no prodInfoList
     * key.
     */
    private List<ProdInfoData> prodInfoList;

    /**
     * json must not be null, since every line dereferences it. optString does not throw: a missing
     * key gives an empty string, and a number is turned into its text, so {"distance": 1.5} stores
     * "1.5".
     */
    public ShopInfoData(JSONObject json) {
        introduce = json.optString("introduce");
        address = json.optString("address");
        shopId = json.optString("shopId");
        state = json.optString("state");
        memo = json.optString("memo");
        cell = json.optString("cell");
        longitude = json.optString("longitude");
        latitude = json.optString("latitude");
        distance = json.optString("distance");
        totalGoods = json.optString("totalGoods");
        shopName = json.optString("shopName");
        shopPhoto = json.optString("shopPhoto");
        shopDesc = json.optString("shopDesc");
        shopShortName = json.optString("shopShortName");
        totalCollect = json.optString("totalCollect");
        distanceKm = json.optString("distanceKm");
        officer = json.optString("officer");
        postCode = json.optString("postCode");
        faxNum = json.optString("faxNum");
        adminCode = json.optString("adminCode");
        adminPwd = json.optString("adminPwd");
        detailShop = json.optString("detailShop");
        hasCollected = json.optString("hasCollected");
        // The key names here are fixed by the payload: logo reads logoImg, detailImg reads the key
        // spelled detaiImg, and bgm reads bgImg. Renaming a field does not change what is parsed.
        logo = json.optString("logoImg");
        listImg = json.optString("listImg");
        detailImg = json.optString("detaiImg");
        bgm = json.optString("bgImg");

        // The list is created before the key check so that a shop without products still has an
        // empty, usable list.
        prodInfoList = new ArrayList<ProdInfoData>();
        if (json.has("prodInfoList")) {
            JSONArray jsonArray = json.optJSONArray("prodInfoList");
            // Products keep the array order: element i becomes list entry i, and ProdInfoData
            // parses each from its own JSONObject.
            for (int i = 0; i < jsonArray.length(); i++) {
                prodInfoList.add(new ProdInfoData(jsonArray.optJSONObject(i)));
            }
        }
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTotalGoods() {
        return totalGoods;
    }

    public void setTotalGoods(String totalGoods) {
        this.totalGoods = totalGoods;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopDesc() {
        return shopDesc;
    }

    public void setShopDesc(String shopDesc) {
        this.shopDesc = shopDesc;
    }

    public String getShopShortName() {
        return shopShortName;
    }

    public void setShopShortName(String shopShortName) {
        this.shopShortName = shopShortName;
    }

    public String getTotalCollect() {
        return totalCollect;
    }

    public void setTotalCollect(String totalCollect) {
        this.totalCollect = totalCollect;
    }

    /**
     * distanceKm is separate from distance, and this class never computes either from the other or
     * from the coordinates.
     */
    public String getDistanceKm() {
        return distanceKm;
    }

    public void setDistanceKm(String distanceKm) {
        this.distanceKm = distanceKm;
    }

    public String getOfficer() {
        return officer;
    }

    public void setOfficer(String officer) {
        this.officer = officer;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getFaxNum() {
        return faxNum;
    }

    public void setFaxNum(String faxNum) {
        this.faxNum = faxNum;
    }

    public String getAdminCode() {
        return adminCode;
    }

    public void setAdminCode(String adminCode) {
        this.adminCode = adminCode;
    }

    public String getAdminPwd() {
        return adminPwd;
    }

    public void setAdminPwd(String adminPwd) {
        this.adminPwd = adminPwd;
    }

    public String getDetailShop() {
        return detailShop;
    }

    public void setDetailShop(String detailShop) {
        this.detailShop = detailShop;
    }

    /**
     * Stored as the raw string the server sent; nothing here turns it into a boolean.
     */
    public String getHasCollected() {
        return hasCollected;
    }

    public void setHasCollected(String hasCollected) {
        this.hasCollected = hasCollected;
    }

    public String getShopPhoto() {
        return shopPhoto;
    }

    public void setShopPhoto(String shopPhoto) {
        this.shopPhoto = shopPhoto;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getListImg() {
        return listImg;
    }

    public void setListImg(String listImg) {
        this.listImg = listImg;
    }

    public String getDetailImg() {
        return detailImg;
    }

    public void setDetailImg(String detailImg) {
        this.detailImg = detailImg;
    }

    public String getBgm() {
        return bgm;
    }

    public void setBgm(String bgm) {
        this.bgm = bgm;
    }

    /**
     * Returns the same list object the bean holds, so adding or removing items through it changes
     * this shop's products.
     */
    public List<ProdInfoData> getProdInfoList() {
        return prodInfoList;
    }

    /**
     * Replaces the list reference outright, with no merge; passing null drops the non-null state
     * the constructor set up.
     */
    public void setProdInfoList(List<ProdInfoData> prodInfoList) {
        this.prodInfoList = prodInfoList;
    }


}
