package com.pelnevel.android.lyyd.app.bean;

/**
 * 消息订阅列表的一项
 */
public class MsgSubBean {
}
