package com.zenbenia.dandelion.old.models;

// The province/city/area types the address dialogs declare; their data travels in AreaModel.
public class AddressModel {
    public static class ProvincesDatas {
        public static class CitiesDatas {
            public static class AreasDatas {
            }
        }
    }
}
