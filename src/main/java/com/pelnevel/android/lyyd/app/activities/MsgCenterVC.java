/*
 * Activity that, when started with a serialized MessageInfo under msg, at once starts IMsgVC with
 * that message's interface message id as dataId. Without msg it opens nothing further and just
 * stays on screen.
 */
package com.pelnevel.android.lyyd.app.activities;

import android.content.Intent;
import android.os.Bundle;

import com.pelnevel.android.lyyd.app.bean.MessageInfo;

import common.core.BaseVC;

/**
 * 消息中心：带着消息 msg 打开时，打开该消息的详情
 */
public class MsgCenterVC extends BaseVC {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessageInfo message = (MessageInfo) getIntent().getSerializableExtra("msg");
		if (message != null) {
			Intent intent = new Intent(this, IMsgVC.class);
			intent.putExtra("dataId", message.getInterface_messageid());
			startActivity(intent);
		}
	}

	@Override
	public String getPageName() {
		return null;
	}
}
