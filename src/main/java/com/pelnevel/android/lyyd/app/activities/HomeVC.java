/*
 * Page activity with no behaviour of its own; it reports a null page name.
 */
package com.pelnevel.android.lyyd.app.activities;

import common.core.BaseVC;

/**
 * 首页，未登录的用户点开通知时来到这里
 */
public class HomeVC extends BaseVC {

	@Override
	public String getPageName() {
		return null;
	}
}
