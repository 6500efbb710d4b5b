/*
 * Keeps one Context in a static field, set through init.
 */
package common.util;

import android.content.Context;

/**
 * 手机信息工具，启动时保存应用的上下文
 */
public class PhoneStateUtil {
	private static Context context;

	public static void init(Context context) {
		PhoneStateUtil.context = context;
	}
}
