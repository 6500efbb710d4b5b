/*
 * Wrapper for the protected subscription endpoints. Each method sets its action, fetches the
 * reply's data object, and converts it with fastjson into a bean by matching keys to bean
 * properties.
 */
package com.pelnevel.android.lyyd.app.services.subscription;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.pelnevel.android.lyyd.app.bean.InterfaceMsg;
import com.pelnevel.android.lyyd.app.bean.MessageInfo;

import common.core.BaseBLImpl;
import common.core.BaseRemoteDaoImpl;

import java.util.Map;

/**
 * 消息订阅服务
 */
public class SubscriptionBLImpl extends BaseBLImpl {

	public SubscriptionBLImpl(Handler uiHandler, Context context) {
		remoteDao = new BaseRemoteDaoImpl(uiHandler, context, "mobileapi", "protect", "subscription");
	}

	/**
	 * 接口消息详情（dataId），服务器没有时为 null
	 */
	public InterfaceMsg getDetail(Map<String, Object> params) {
		remoteDao.setActionName("getDetail");
		Map<String, Object> map = remoteDao.getMap(params);
		// null when the request fails, when the code is non-zero, or when data is not a JSON
		// object.
		return map == null ? null : new JSONObject(map).toJavaObject(InterfaceMsg.class);
	}

	/**
	 * 推送消息详情（msgId），服务器没有时为 null
	 */
	public MessageInfo getMsgDetail(Map<String, Object> params) {
		remoteDao.setActionName("getMsgDetail");
		Map<String, Object> map = remoteDao.getMap(params);
		// Keys with no matching MessageInfo property are left unused.
		return map == null ? null : new JSONObject(map).toJavaObject(MessageInfo.class);
	}
}
