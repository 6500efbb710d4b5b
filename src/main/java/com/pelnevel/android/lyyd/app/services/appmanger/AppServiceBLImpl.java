/*
 * Business wrapper for the protected appmanager endpoints. sort posts its parameters to the sort
 * action and turns the raw ResultObject into a PersonalInfoModifyResult.
 */
package com.pelnevel.android.lyyd.app.services.appmanger;

import android.content.Context;
import android.os.Handler;

import com.pelnevel.android.lyyd.app.bean.PersonalInfoModifyResult;

import common.core.BaseBLImpl;
import common.core.BaseRemoteDaoImpl;
import common.net.ResultObject;

import java.util.Map;

/**
 * 应用管理服务
 */
public class AppServiceBLImpl extends BaseBLImpl {

	public AppServiceBLImpl(Handler uiHandler, Context context) {
		// Requests go to BASE_URL/mobileapi/protect/appmanager followed by the action.
		remoteDao = new BaseRemoteDaoImpl(uiHandler, context, "mobileapi", "protect", "appmanager");
	}

	/**
	 * 保存首页应用的顺序（userName, sorts），请求失败时为 null
	 */
	public PersonalInfoModifyResult sort(Map<String, Object> params) {
		// The action is kept on the shared remoteDao, so it must be set before each request.
		remoteDao.setActionName("sort");
		ResultObject result = remoteDao.getResult(params);
		// null comes from getResult, for example when the post throws an IOException; a non-zero
		// code still produces a result object.
		if (result == null) {
			return null;
		}
		PersonalInfoModifyResult modifyResult = new PersonalInfoModifyResult();
		modifyResult.setCode(result.getCode());
		modifyResult.setMsg(result.getMsg());
		return modifyResult;
	}
}
