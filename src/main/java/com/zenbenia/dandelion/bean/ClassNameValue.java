/*
 * Builds a product attribute with its list of values from a JSONObject. Every scalar field is read
 * with optString in the constructor. The attrValueInfos list is filled through JsonUtils from the
 * same object. The getters and setters then expose the fields with no further checks.
 */
package com.zenbenia.dandelion.bean;

import com.zenbenia.dandelion.xiaolizi.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClassNameValue implements Serializable {
	private String creater;
	private String gmtCreate;
	private String gmtModified;
	private String id;
	private String memo;
	private String modified;
	private String normal;
	private String prodId;
	private String prodType;
	private String attrName;
	private String state;

	private List<AttrValueInfo> attrValueInfos;


	/**
	 * obj must be non-null. optString gives "" for any absent key, so every string field is
	 * non-null after this runs.
	 */
	public ClassNameValue(JSONObject obj) {
		creater = obj.optString("creater");
		gmtCreate = obj.optString("gmtCreate");
		gmtModified = obj.optString("gmtModified");
		id = obj.optString("id");
		memo = obj.optString("memo");
		modified = obj.optString("modified");
		normal = obj.optString("normal");
		prodId = obj.optString("prodId");
		prodType = obj.optString("prodType");
		attrName = obj.optString("attrName");
		state = obj.optString("state");
		// The list is created before parsing, so getAttrValueInfos returns a list, possibly empty,
		// even when parsing yields null.
		attrValueInfos = new ArrayList<AttrValueInfo>();

		// The whole object is written back to text, and JsonUtils.fromJson is given the key name,
		// instead of reading the array from obj directly.
		List<AttrValueInfo> attrValueInfos_ = JsonUtils.fromJson(obj.toString(), AttrValueInfo.class, "attrValueInfos");
		if (attrValueInfos_ != null) {
			attrValueInfos.addAll(attrValueInfos_);
		}

	}

	/**
	 * Returns the held list itself, so changes the caller makes to it also change this object.
	 */
	public List<AttrValueInfo> getAttrValueInfos() {
		return attrValueInfos;
	}

	/**
	 * Replaces the list outright; passing null drops the non-null list the constructor set up.
	 */
	public void setAttrValueInfos(List<AttrValueInfo> attrValueInfos) {
		this.attrValueInfos = attrValueInfos;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public String getGmtModified() {
		return gmtModified;
	}

	public void setGmtModified(String gmtModified) {
		this.gmtModified = gmtModified;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public String getNormal() {
		return normal;
	}

	public void setNormal(String normal) {
		this.normal = normal;
	}

	public String getProdId() {
		return prodId;
	}

	public void setProdId(String prodId) {
		this.prodId = prodId;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getProdType() {
		return prodType;
	}

	public void setProdType(String prodType) {
		this.prodType = prodType;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

}
