/*
 * Holds one address as public fields: contact name, cell, default flag, and province, city and
 * area names and codes.
 */
package com.zenbenia.dandelion.bean;

import java.io.Serializable;

public class AddressData implements Serializable {
	public String name;
	public String address;
	public String addressId;
	public String cell;
	public boolean defaultFlag;
	public String provinceName;
	public String cityName;
	public String areaName;
	public String provinceCode;
	public String cityCode;
	public String areaCode;
}
