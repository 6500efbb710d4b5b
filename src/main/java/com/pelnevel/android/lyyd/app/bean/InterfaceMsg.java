/*
 * Plain holder for a title and a content string. SubscriptionBLImpl.getDetail fills it from the
 * server's data map by matching keys to these property names.
 */
package com.pelnevel.android.lyyd.app.bean;

/**
 * 接口消息详情：标题与 HTML 内容
 */
public class InterfaceMsg {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
