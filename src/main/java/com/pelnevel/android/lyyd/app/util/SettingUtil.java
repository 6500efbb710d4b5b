/*
 * Keeps one Context in a static field, set through setContext; nothing else is defined.
 */
package com.pelnevel.android.lyyd.app.util;

import android.content.Context;

/**
 * 系统配置工具，启动时保存应用的上下文
 */
public class SettingUtil {
    private static Context context;

    public static void setContext(Context context) {
        SettingUtil.context = context;
    }
}
