/*
 * Describes one attachment entry with a title, description, number, icon and content URLs, and an
 * order. Order is an int and stays 0 until set; the rest are strings that stay null until set.
 */
package com.zenbenia.dandelion.old.models;

// One attachment row of a product detail.
public class AttachmentModel {
    private String title;
    private String desc;
    private String number;
    private String iconUrl;
    private String contentUrl;
    private int order;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getContentUrl() { return contentUrl; }
    public void setContentUrl(String contentUrl) { this.contentUrl = contentUrl; }
    public void setOrder(int order) { this.order = order; }
}
