package com.zenbenia.dandelion.xiaolizi.utils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Gson reading of an object, or of the array under a key. */
public class JsonUtils {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			return null;
		}
	}

	/** The array under key as a list, or null when there is none. */
	public static <T> List<T> fromJson(String json, Class<T> cls, String key) {
		try {
			JSONArray array = new JSONObject(json).optJSONArray(key);
			if (array == null) {
				return null;
			}
			List<T> list = new ArrayList<T>();
			for (int i = 0; i < array.length(); i++) {
				list.add(gson.fromJson(array.get(i).toString(), cls));
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}
}
