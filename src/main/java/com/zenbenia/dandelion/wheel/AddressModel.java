/*
 * Mutable pair of a name and a code, set at construction or left null.
 */
package com.zenbenia.dandelion.wheel;

public class AddressModel {
	public String name;
	public String code;

	public AddressModel(String initName, String initCode) {
		this.name = initName;
		this.code = initCode;
	}

	public AddressModel() {

	}

}
