/*
 * Holds one shared static path segment, wrapped in slashes, for the app.
 */
package com.zenbenia.dandelion.bean;

public class DataManager {

	public static String AppName = "/jiaoyufenqi/";

}
