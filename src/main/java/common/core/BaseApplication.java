/*
 * Application base that exposes a mutable list of live activities. BaseVC adds each page to it in
 * onCreate and removes it in onDestroy.
 */
package common.core;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类，记录打开着的页面，退出应用时逐个关闭
 */
public class BaseApplication extends Application {
	public List<Activity> activityList = new ArrayList<Activity>();
}
