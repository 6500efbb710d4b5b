/*
 * Abstract activity base that keeps each page in BaseApplication.activityList for its lifetime and
 * requires subclasses to name the page. The application must be a BaseApplication, or the casts in
 * onCreate and onDestroy throw ClassCastException.
 */
package common.core;

import android.app.Activity;
import android.os.Bundle;

/**
 * 页面基类：创建时加入应用的页面列表，销毁时移出
 */
public abstract class BaseVC extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((BaseApplication) getApplication()).activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		((BaseApplication) getApplication()).activityList.remove(this);
		super.onDestroy();
	}

	public abstract String getPageName();
}
