/*
 * Page activity whose logout resets the login state held in MyApplication's static fields and the
 * user preferences, then closes this page.
 */
package com.pelnevel.android.lyyd.app.activities;

import com.pelnevel.android.lyyd.app.application.MyApplication;
import com.pelnevel.android.lyyd.app.bean.UserInfo;

import common.core.BaseVC;

/**
 * 我的页面，注销时由 MyApplication.saveAppSort 回调 logout
 */
public class MyPageVC extends BaseVC {

	/**
	 * 清除登录信息并关闭页面
	 */
	public void logout() {
		MyApplication.IS_REGISTER = false;
		MyApplication.user = new UserInfo();
		// commit writes the cleared preferences synchronously, so they are already empty when
		// finish runs.
		MyApplication.mUserPreferences.edit().clear().commit();
		finish();
	}

	@Override
	public String getPageName() {
		return null;
	}
}
