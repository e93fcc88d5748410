/*
 * Keeps only the banner's picture URL, or an empty string when the url key is missing.
 */
package com.zenbenia.dandelion.bean;

import org.json.JSONObject;

// One banner picture (queryBannerList.do bannerDataList[]).
public class HomeTopBannerData {
    private String url;

    public HomeTopBannerData(JSONObject json) {
        url = json.optString("url");
    }

    public String getUrl() { return url; }
}
