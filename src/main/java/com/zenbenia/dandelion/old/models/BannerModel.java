/*
 * Holds one banner's image URL, content URL, order number and title; the order number is a String,
 * so numeric ordering needs parsing first.
 */
package com.zenbenia.dandelion.old.models;

// One banner of the old home page.
public class BannerModel {
    private String imageUrl;
    private String contentUrl;
    private String orderNum;
    private String title;
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getContentUrl() { return contentUrl; }
    public void setContentUrl(String contentUrl) { this.contentUrl = contentUrl; }
    public void setOrderNum(String orderNum) { this.orderNum = orderNum; }
    public void setTitle(String title) { this.title = title; }
}
