/*
 * Start and quit hooks for statistics that do no work beyond writing one info line each under the
 * tag StatisticAnalysisUtil. Both read the context's package name, so context must not be null.
 */
package common.util;

import android.content.Context;
import android.util.Log;

/**
 * 统计分析。其背后的统计服务在这里无法获得：两个方法各只写一行日志。
 */
public class StatisticAnalysisUtil {
	private static final String TAG = "StatisticAnalysisUtil";

	public static void initStatisticAnalysis(Context context) {
		Log.i(TAG, "统计服务不可用，未开始统计: " + context.getPackageName());
	}

	public static void quitStatistic(Context context) {
		Log.i(TAG, "统计服务不可用，无统计可结束: " + context.getPackageName());
	}
}
