/*
 * Holds one shared map for passing objects between callers by key. Reads are one-shot: get returns
 * the value and removes it. clearData empties the map and drops the shared instance, so the next
 * newInstance builds a fresh one.
 */
package com.zenbenia.dandelion.util;

import java.util.HashMap;

public class DataCache {

    private HashMap<String, Object> mDataCache;

    private static DataCache sDataCache;

    private DataCache() {
        mDataCache = new HashMap<String, Object>();
    }

    public static DataCache newInstance() {
        if (sDataCache == null) {
            sDataCache = new DataCache();
        }
        return sDataCache;
    }

    public void put(String key, Object data) {
        mDataCache.put(key, data);
    }

    public Object get(String key) {
        Object data = mDataCache.get(key);
        mDataCache.remove(key);
        return data;
    }

    public void remove(String key) {
        mDataCache.remove(key);
    }

    public void clearData() {
        if (mDataCache != null) {
            mDataCache.clear();
            sDataCache = null;
        }
    }
}
