/*
 * Holds SharedPreferences key names; SAVAUSER names the stored user-info entry.
 */
package com.zenbenia.dandelion.xiaolizi.utils;

/**
 * SharedPreferences储存常量类
 */
public class SPKey {

    public static final String SAVAUSER = "user_info";//保存用户
}
