/*
 * Carries a value id, an attribute value and an id as plain public fields.
 */
package com.zenbenia.dandelion.bean;

public class EventPostSku {

    public String valueId;
    
    public String attrValue;
    
    public String id;
}
