/*
 * Copies six string fields of one order from JSON, each an empty string when its key is missing.
 * Values such as orderPrice stay text and are not parsed. No field, including comments and
 * addComment, is interpreted here. The argument must be non-null, because its methods are called
 * directly.
 */
package com.zenbenia.dandelion.bean;

import org.json.JSONObject;

// One order of the order list (queryOrderList.do dataList[]).
public class OrderData {
    private String orderNo;
    private String prodName;
    private String prodUrl;
    private String orderPrice;
    private String comments;
    private String addComment;

    public OrderData(JSONObject json) {
        orderNo = json.optString("orderNo");
        prodName = json.optString("prodName");
        prodUrl = json.optString("prodUrl");
        orderPrice = json.optString("orderPrice");
        comments = json.optString("comments");
        addComment = json.optString("addComment");
    }

    public String getOrderNo() { return orderNo; }
    public String getProdName() { return prodName; }
    public String getProdUrl() { return prodUrl; }
    public String getOrderPrice() { return orderPrice; }
    public String getComments() { return comments; }
    public String getAddComment() { return addComment; }
}
