/*
 * Holds one training offer's image, amount and term as the server's unparsed strings, plus its
 * nested product. A missing prodInfoData still yields a ProdInfoData with empty fields.
 */
package com.zenbenia.dandelion.bean;

import org.json.JSONObject;

// One popular training offer of the home page (trainDataList[]).
public class HomeTrainData {
    private String imgUrl;
    private String amount;
    private String term;
    private ProdInfoData prodInfoData;

    public HomeTrainData(JSONObject json) {
        imgUrl = json.optString("imgUrl");
        amount = json.optString("amount");
        term = json.optString("term");
        prodInfoData = new ProdInfoData(json.optJSONObject("prodInfoData"));
    }

    public String getImgUrl() { return imgUrl; }
    public String getAmount() { return amount; }
    public String getTerm() { return term; }
    public ProdInfoData getProdInfoData() { return prodInfoData; }
}
