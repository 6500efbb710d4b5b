/*
 * Plain holder for a parsed server reply. BaseRemoteDaoImpl treats code 0 as success and only then
 * passes data on.
 */
package common.net;

/**
 * 服务器返回的结果：code 为 0 表示成功，msg 为说明，data 为数据
 */
public class ResultObject {
	private int code;
	private String msg;
	/**
	 * Untyped: getMap and getList in BaseRemoteDaoImpl accept it only as a Map or as a List.
	 */
	private Object data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
