/*
 * Copies a popular course's image URL and stage from JSON and wraps its nested prodInfoData. When
 * that object is missing, optJSONObject gives null and ProdInfoData fills in empty strings, so
 * getProdInfoData never returns null.
 */
package com.zenbenia.dandelion.bean;

import org.json.JSONObject;

// One popular course of the home page (classDataList[]).
public class HomePopularCourseData {
    private String imgUrl;
    private String supportStage;
    private ProdInfoData prodInfoData;

    public HomePopularCourseData(JSONObject json) {
        imgUrl = json.optString("imgUrl");
        supportStage = json.optString("supportStage");
        prodInfoData = new ProdInfoData(json.optJSONObject("prodInfoData"));
    }

    public String getImgUrl() { return imgUrl; }
    public String getSupportStage() { return supportStage; }
    public ProdInfoData getProdInfoData() { return prodInfoData; }
}
