/*
 * Started service that stores one pushed message per start command. It reads a MessageInfo from
 * the MessageInfo extra and inserts it as an unread row through the content resolver at
 * DataProvider.mUri. It then broadcasts MESSAGE_INSERT inside this package, carrying the new row
 * id and the caller's no_id, and stops for that start id.
 */
package com.pelnevel.android.lyyd.app.services;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.pelnevel.android.lyyd.app.bean.MessageInfo;
import com.pelnevel.android.lyyd.app.database.DataProvider;

/**
 * 把推送来的消息存入 message_tb，再以 MESSAGE_INSERT 广播新行的 _id 与通知的 no_id
 */
public class MessageService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MessageInfo message = (MessageInfo) intent.getSerializableExtra("MessageInfo");
		ContentValues values = new ContentValues();
		values.put("sid", message.getSend_identity());
		values.put("st", message.getSend_time());
		values.put("mc", message.getModule_code());
		values.put("mt", message.getMessage_type());
		values.put("in_mid", message.getInside_moduleid());
		values.put("in_did", message.getInside_dataid());
		values.put("li_url", message.getLight_url());
		values.put("li_au_t", message.getLight_authenticatetype());
		values.put("if_mid", message.getInterface_messageid());
		values.put("li_is_au", message.getLight_isauthenticate());
		values.put("re_mid", message.getRecommend_moduleid());
		values.put("re_at", message.getRecommend_apptype());
		values.put("title", message.getTitle());
		values.put("content", message.getContent());
		// Every new row starts unread, as 0.
		values.put("isRead", 0);
		values.put("receiver", message.getReceiver());
		values.put("extra", message.getExtra());
		values.put("msgId", message.getMsgId());
		values.put("re_an", message.getRe_an());
		values.put("my_msgId", message.getMy_msgId());
		// insert returns the URI of the new row; parseId below reads its trailing numeric _id,
		// which is sent as a string.
		Uri uri = getContentResolver().insert(DataProvider.mUri, values);

		Intent insertIntent = new Intent("cn.jpush.android.intent.MESSAGE_INSERT");
		// setPackage limits delivery to receivers in this app.
		insertIntent.setPackage(getPackageName());
		insertIntent.putExtra("_id", String.valueOf(ContentUris.parseId(uri)));
		// no_id falls back to 0 when the starting intent has none.
		insertIntent.putExtra("no_id", intent.getIntExtra("no_id", 0));
		sendBroadcast(insertIntent);
		// stopSelf with this start id stops the service only if no later start request has
		// arrived, so a message queued meanwhile is still handled.
		stopSelf(startId);
		// If the process is killed, the system does not restart the service with a null intent.
		return START_NOT_STICKY;
	}
}
