/*
 * Models one search filter item: an id and a name read from JSON, a mutable checked flag that
 * starts false, and an optional child list of the same type set later. The JSON constructor reads
 * dlId and itemName and delegates to the plain one, so a missing key gives an empty string.
 */
package com.zenbenia.dandelion.bean;

import java.util.List;

import org.json.JSONObject;

// One search filter entry (queryDLList.do / queryXLList.do dataList[]); childList stays null until loaded.
public class SearchPopupData {
    private String dlId;
    private String itemName;
    private boolean checked;
    private List<SearchPopupData> childList;

    public SearchPopupData(String dlId, String itemName) {
        this.dlId = dlId;
        this.itemName = itemName;
    }

    public SearchPopupData(JSONObject json) {
        this(json.optString("dlId"), json.optString("itemName"));
    }

    public String getDlId() { return dlId; }
    public String getItemName() { return itemName; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public List<SearchPopupData> getChildList() { return childList; }
    public void setChildList(List<SearchPopupData> childList) { this.childList = childList; }
}
