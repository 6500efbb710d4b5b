/*
 * Holder for the code and msg that AppServiceBLImpl.sort copies from a server ResultObject.
 */
package com.pelnevel.android.lyyd.app.bean;

/**
 * 修改请求的结果：服务器返回的 code 与 msg
 */
public class PersonalInfoModifyResult {
	private int code;
	private String msg;

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
