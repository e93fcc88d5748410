/*
 * Shared constants: HTTP cache sizes in bytes, the request timeout in seconds (RequestController
 * multiplies it by 1000), and cache and crop folder names.
 */
package com.zenbenia.dandelion.xiaolizi.bean;

import java.io.File;

public class CommonConfig {
   public static final int CACHE_MAX_SIZE = 62914560;//60MB
   public static final int CACHE_SIZE = 52428800;//50MB
   public static final int TIMEOUT = 5;
   public static String CACHE_DIR = "com.xiaolizi.cache";
   public static String CROP_PICS = "crop_pics";
   public static String ABSOLUTE_CROP_PICS_PATH = CACHE_DIR + File.separator + CROP_PICS;
}
