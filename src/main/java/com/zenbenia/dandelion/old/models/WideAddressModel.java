/*
 * A three-level address tree: each entry holds a code, a name and city items, and each city in
 * turn holds area items.
 */
package com.zenbenia.dandelion.old.models;

import java.util.List;

/**
 * 地址数据实体
 */
public class WideAddressModel {
    public String code;
    public String name;
    public List<CityAddress> items;
    
    /**
     * These are inner classes, not static ones, so building one directly needs an enclosing
     * WideAddressModel instance.
     */
    public class CityAddress{
        public String code;
        public String name;
        public List<AreaModel> items;
    }
    
    public class AreaModel{
        public String code;
        public String name;
    }
}
