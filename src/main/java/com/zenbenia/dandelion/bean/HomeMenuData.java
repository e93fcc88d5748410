/*
 * Reads one home menu entry from a JSONObject and picks its icon drawable from itemId in the
 * constructor. The name, state and id come from optString, and the getters and setters just expose
 * them.
 */
package com.zenbenia.dandelion.bean;

import com.zenbenia.dandelion.R;

import org.json.JSONObject;

public class HomeMenuData {
	String itemName;
	String state;
	String itemId;
	int imageResId;


	public HomeMenuData(JSONObject obj) {
		itemName = obj.optString("itemName");
		state = obj.optString("state");
		itemId = obj.optString("itemId");
		// A missing itemId reads as "", which, like any id other than "1" to "8", falls to default
		// and gets the same icon as "1". For example, "3" picks icon_zhongxue_selector and "9"
		// picks icon_xueqian_selector.
		switch (itemId) {
			case "1":
				imageResId = R.drawable.icon_xueqian_selector;
				break;
			case "2":
				imageResId = R.drawable.icon_xiaoxue_selector;
				break;
			case "3":
				imageResId = R.drawable.icon_zhongxue_selector;
				break;
			case "4":
				imageResId = R.drawable.icon_gaozhong_selector;
				break;
			case "5":
				imageResId = R.drawable.icon_youeryuan_selector;
				break;
			case "6":
				imageResId = R.drawable.icon_jigou_selector;
				break;
			case "7":
				imageResId = R.drawable.icon_shangcheng_selector;
				break;
			case "8":
				imageResId = R.drawable.icon_xialingying_selector;
				break;
			default:
				imageResId = R.drawable.icon_xueqian_selector;
				break;
		}
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getItemId() {
		return itemId;
	}

	/**
	 * Does not recompute imageResId; the icon stays the one chosen in the constructor.
	 */
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getImageResId() {
		return imageResId;
	}

	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}
}
