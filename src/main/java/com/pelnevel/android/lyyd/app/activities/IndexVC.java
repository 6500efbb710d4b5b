/*
 * Launch activity that only routes and then closes. With the message-center action extra it opens
 * MsgCenterVC and passes the msg extra along; otherwise it opens HomeVC.
 */
package com.pelnevel.android.lyyd.app.activities;

import android.content.Intent;
import android.os.Bundle;

import common.core.BaseVC;

/**
 * 启动页：带消息中心的 action 时把消息交给消息中心，否则进入首页
 */
public class IndexVC extends BaseVC {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent;
		if ("com.schooloa.action.messagecenter".equals(getIntent().getStringExtra("action"))) {
			intent = new Intent(this, MsgCenterVC.class);
			intent.putExtra("msg", getIntent().getSerializableExtra("msg"));
		} else {
			intent = new Intent(this, HomeVC.class);
		}
		startActivity(intent);
		// Closing here takes this routing page off the back stack, so Back never lands on it.
		finish();
	}

	@Override
	public String getPageName() {
		return null;
	}
}
