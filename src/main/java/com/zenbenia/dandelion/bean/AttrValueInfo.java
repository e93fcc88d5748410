package com.zenbenia.dandelion.bean;

import java.io.Serializable;

// One value of a product attribute (attrValueInfos[], read by Gson: field names are the JSON keys).
public class AttrValueInfo implements Serializable {
    private String id;
    private String attrId;
    private String attrValue;

    public String getId() { return id; }
    public String getAttrId() { return attrId; }
    public String getAttrValue() { return attrValue; }
}
