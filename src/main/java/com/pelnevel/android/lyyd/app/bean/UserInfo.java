/*
 * Login user holder whose two ids start as empty strings rather than null. A fresh instance, such
 * as the one set on logout, therefore reads as empty, not null.
 */
package com.pelnevel.android.lyyd.app.bean;

/**
 * 登录用户：教职工有职工号 zgh，学生有学号 xh，未设置时为空串
 */
public class UserInfo {
	private String zgh = "";
	private String xh = "";

	public String getZgh() {
		return zgh;
	}

	public void setZgh(String zgh) {
		this.zgh = zgh;
	}

	public String getXh() {
		return xh;
	}
}
