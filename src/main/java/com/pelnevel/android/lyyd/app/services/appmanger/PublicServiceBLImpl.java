/*
 * Wrapper for the public appmanager endpoints at BASE_URL/mobileapi/public/appmanager.
 * getAppConfig posts no parameters and gets back the data object only when the reply code is 0.
 */
package com.pelnevel.android.lyyd.app.services.appmanger;

import android.content.Context;
import android.os.Handler;

import common.core.BaseBLImpl;
import common.core.BaseRemoteDaoImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共服务，无需登录
 */
public class PublicServiceBLImpl extends BaseBLImpl {

	public PublicServiceBLImpl(Handler uiHandler, Context context) {
		remoteDao = new BaseRemoteDaoImpl(uiHandler, context, "mobileapi", "public", "appmanager");
	}

	/**
	 * 获取应用的配置信息，失败时为 null
	 */
	public Map<String, Object> getAppConfig() {
		remoteDao.setActionName("getAppConfig");
		// An empty map still sends a form body, just one with no fields.
		return remoteDao.getMap(new HashMap<String, Object>());
	}
}
