package com.zenbenia.dandelion.old.models;

// A province, city or area of the address dialogs: the name and code of wheel.AddressModel.
public class AreaModel extends com.zenbenia.dandelion.wheel.AddressModel {
    public AreaModel() {
    }

    public AreaModel(String name, String code) {
        super(name, code);
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
}
