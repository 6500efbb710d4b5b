/*
 * Plain holder for one function-code string, with a getter and a setter.
 */
package com.pelnevel.android.lyyd.app.bean;

/**
 * 首页上的一个应用，gndm 为功能代码
 */
public class ApplicationInfo {
	private String gndm;

	public String getGndm() {
		return gndm;
	}

	public void setGndm(String gndm) {
		this.gndm = gndm;
	}
}
