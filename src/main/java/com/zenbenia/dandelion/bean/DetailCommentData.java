/*
 * Reads one comment's author name and text from its JSON object; optString turns a missing key
 * into an empty string, so neither getter returns null.
 */
package com.zenbenia.dandelion.bean;

import org.json.JSONObject;

// One comment on a product (queryFeedBackList.do dataList[]).
public class DetailCommentData {
    private String userName;
    private String comments;

    public DetailCommentData(JSONObject json) {
        userName = json.optString("userName");
        comments = json.optString("comments");
    }

    public String getUserName() { return userName; }
    public String getComments() { return comments; }
}
