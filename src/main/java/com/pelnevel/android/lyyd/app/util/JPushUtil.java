/*
 * Starts the JPush SDK, registers the given alias with it, and saves the alias under the key alias
 * in MyApplication.sharedPreferences.
 */
package com.pelnevel.android.lyyd.app.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.pelnevel.android.lyyd.app.application.MyApplication;

public class JPushUtil {

    /**
     * 初始化推送并设置别名；别名存为 alias，收到消息时作为接收人
     */
    public static void initJPush(Context context, String alias) {
        JPushInterface.init(context);
        JPushInterface.setAlias(context, alias);
        // commit writes synchronously, so the alias is saved before this method returns.
        MyApplication.sharedPreferences.edit().putString("alias", alias).commit();
    }
}
