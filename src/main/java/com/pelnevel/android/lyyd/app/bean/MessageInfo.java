/*
 * Serializable bag of push-message strings that moves between components in Intent extras. IndexVC
 * and MsgCenterVC read it under msg, MessageService reads it under MessageInfo, and
 * SubscriptionBLImpl builds one from the data returned by getMsgDetail. MessageService copies
 * every field except id into one message_tb row, each under its own short column name, and sets
 * isRead to 0 for that row.
 */
package com.pelnevel.android.lyyd.app.bean;

import java.io.Serializable;

/**
 * 推送消息：由推送的附加字段解析，再以服务器的详情补全，存入 message_tb
 */
public class MessageInfo implements Serializable {
	/**
	 * Fixed so that an instance written into an Intent extra reads back with this same class
	 * version across processes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Has only a setter here, and MessageService does not store it; the row's _id comes from
	 * AUTOINCREMENT instead.
	 */
	private String id;
	private String title;
	private String content;
	/**
	 * Columns MessageService writes for the fields below: send_time to st, inside_dataid to
	 * in_did, inside_moduleid to in_mid, interface_messageid to if_mid, light_authenticatetype to
	 * li_au_t, light_isauthenticate to li_is_au, light_url to li_url, message_type to mt,
	 * module_code to mc, recommend_moduleid to re_mid, recommend_apptype to re_at, and
	 * send_identity to sid.
	 */
	private String send_time;
	private String inside_dataid;
	private String inside_moduleid;
	/**
	 * MsgCenterVC passes this value to IMsgVC as dataId to open the message detail.
	 */
	private String interface_messageid;
	private String light_authenticatetype;
	private String light_isauthenticate;
	private String light_url;
	private String message_type;
	private String module_code;
	private String recommend_moduleid;
	private String recommend_apptype;
	private String send_identity;
	/**
	 * This field and the four after it are stored in columns of the same names.
	 */
	private String receiver;
	private String extra;
	private String msgId;
	private String re_an;
	private String my_msgId;

	public void setId(String id) {
		this.id = id;
	}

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

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public String getInside_dataid() {
		return inside_dataid;
	}

	public void setInside_dataid(String inside_dataid) {
		this.inside_dataid = inside_dataid;
	}

	public String getInside_moduleid() {
		return inside_moduleid;
	}

	public void setInside_moduleid(String inside_moduleid) {
		this.inside_moduleid = inside_moduleid;
	}

	public String getInterface_messageid() {
		return interface_messageid;
	}

	public void setInterface_messageid(String interface_messageid) {
		this.interface_messageid = interface_messageid;
	}

	public String getLight_authenticatetype() {
		return light_authenticatetype;
	}

	public void setLight_authenticatetype(String light_authenticatetype) {
		this.light_authenticatetype = light_authenticatetype;
	}

	public String getLight_isauthenticate() {
		return light_isauthenticate;
	}

	public void setLight_isauthenticate(String light_isauthenticate) {
		this.light_isauthenticate = light_isauthenticate;
	}

	public String getLight_url() {
		return light_url;
	}

	public void setLight_url(String light_url) {
		this.light_url = light_url;
	}

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

	public String getModule_code() {
		return module_code;
	}

	public void setModule_code(String module_code) {
		this.module_code = module_code;
	}

	public String getRecommend_moduleid() {
		return recommend_moduleid;
	}

	public void setRecommend_moduleid(String recommend_moduleid) {
		this.recommend_moduleid = recommend_moduleid;
	}

	public String getRecommend_apptype() {
		return recommend_apptype;
	}

	public void setRecommend_apptype(String recommend_apptype) {
		this.recommend_apptype = recommend_apptype;
	}

	public String getSend_identity() {
		return send_identity;
	}

	public void setSend_identity(String send_identity) {
		this.send_identity = send_identity;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getRe_an() {
		return re_an;
	}

	public void setRe_an(String re_an) {
		this.re_an = re_an;
	}

	public String getMy_msgId() {
		return my_msgId;
	}

	public void setMy_msgId(String my_msgId) {
		this.my_msgId = my_msgId;
	}
}
