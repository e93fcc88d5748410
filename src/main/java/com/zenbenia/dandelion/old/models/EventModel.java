/*
 * Holds one event's title, poster, URL, description, type, icon, state and order number.
 */
package com.zenbenia.dandelion.old.models;

// One event of the event centre.
public class EventModel {
    private String activeTitle;
    private String activePoster;
    private String activeUrl;
    private String activeDesc;
    private String activeType;
    private String planIco;
    private String state;
    /**
     * orderNum is an int, 0 until set, so ordering by it can be numeric; the other fields are
     * strings, null until set.
     */
    private int orderNum;
    public String getActiveTitle() { return activeTitle; }
    public void setActiveTitle(String activeTitle) { this.activeTitle = activeTitle; }
    public String getActivePoster() { return activePoster; }
    public void setActivePoster(String activePoster) { this.activePoster = activePoster; }
    public String getActiveUrl() { return activeUrl; }
    public void setActiveUrl(String activeUrl) { this.activeUrl = activeUrl; }
    public void setActiveDesc(String activeDesc) { this.activeDesc = activeDesc; }
    public void setActiveType(String activeType) { this.activeType = activeType; }
    public void setPlanIco(String planIco) { this.planIco = planIco; }
    public void setState(String state) { this.state = state; }
    public void setOrderNum(int orderNum) { this.orderNum = orderNum; }
}
