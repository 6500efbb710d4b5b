/*
 * Handles JPush broadcasts and turns push notifications into stored, enriched message rows. When a
 * notification arrives, its extras are parsed into a MessageInfo, handed to MessageService for
 * storage, and kept in the static map under the notification id. A GetMessageDetail task then
 * fetches details in the background, and the handler merges them into the row by msgId and
 * broadcasts action_receiver_new_message. Opening a notification takes the message out of the map
 * and starts an activity chosen by whether the app is running and registered. The later
 * MESSAGE_INSERT broadcast attaches the new row id to the stored message and rebroadcasts it.
 */
package com.pelnevel.android.lyyd.app.jpush.receiver;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.pelnevel.android.lyyd.app.R;
import com.pelnevel.android.lyyd.app.activities.HomeVC;
import com.pelnevel.android.lyyd.app.activities.IndexVC;
import com.pelnevel.android.lyyd.app.activities.MsgCenterVC;
import com.pelnevel.android.lyyd.app.application.MyApplication;
import com.pelnevel.android.lyyd.app.bean.MessageInfo;
import com.pelnevel.android.lyyd.app.database.DataProvider;
import com.pelnevel.android.lyyd.app.services.MessageService;
import com.pelnevel.android.lyyd.app.services.subscription.SubscriptionBLImpl;

import common.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JpushReceiver";
	/**
	 * Produces 14 digits running from year down to second with no separators. parseJpushExtras
	 * uses it to stamp the send time.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Shared by every receiver instance and lost when the process ends. ids is emptied whenever
	 * any notification is opened. map keys messages by notification id as a string, until that
	 * notification is opened.
	 */
	public static List<Integer> ids = new ArrayList<Integer>();
	public static Map<String, MessageInfo> map = new HashMap<String, MessageInfo>();

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the receiver.
	 * onPostExecute posts code 1111 to it, and SubscriptionBLImpl is also given this handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("输出消息id", ((MessageInfo) msg.obj).getMsgId());
			// Only 1111, the code GetMessageDetail sends, writes anything; other codes fall
			// through to super.
			if (msg.what == 1111) {
				if (msg.obj != null) {
					MessageInfo message = (MessageInfo) msg.obj;
					Log.e("Hanlder待处理数据", JSON.toJSONString(message));
					if (null != message) {
						// The keys are the message_tb column names. Title, content, st and isRead
						// are not set, so update leaves whatever MessageService stored in them.
						ContentValues values = new ContentValues();
						values.put("mc", message.getModule_code());
						values.put("if_mid",
								message.getInterface_messageid());
						values.put("mt", message.getMessage_type());
						values.put("receiver",
								message.getReceiver());
						values.put("in_did",
								message.getInside_dataid());
						values.put("li_au_t",
								message.getLight_authenticatetype());
						values.put("li_is_au",
								message.getLight_isauthenticate());
						values.put("li_url", message.getLight_url());
						values.put("re_mid",
								message.getRecommend_moduleid());
						values.put("re_at",
								message.getRecommend_apptype());
						values.put("sid",
								message.getSend_identity());
						values.put("extra", message.getExtra());
						values.put("msgId", message.getMsgId());
						values.put("in_mid",
								message.getInside_moduleid());
						values.put("re_an", message.getRe_an());
						values.put("my_msgId", message.getMy_msgId());

						Log.e("Handler待插入数据",
								JSON.toJSONString(values.get("in_mid")));

						// This is an update, not an insert: it only changes a row already stored
						// with this msgId. If no such row exists yet, result is 0, but the
						// broadcast below is still sent.
						int result = mContext.getContentResolver()
								.update(
										DataProvider.mUri,
										values,
										"msgId=? ",
										new String[] { message.getMsgId() });

						Log.e("插入结果", String.valueOf(result));

						Intent msgIntent = new Intent();
						msgIntent.setAction("action_receiver_new_message");
						// Listeners receive the ContentValues, which is Parcelable, not the
						// MessageInfo object.
						msgIntent.putExtra("message", values);
						mContext.sendBroadcast(msgIntent, null);
					}
				}
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Overwritten on every onReceive. The handler and GetMessageDetail read it later, so they use
	 * the context of the most recent broadcast.
	 */
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		mContext = context;
		Log.e("数据呢", "接收到的Action和Bundle" + intent.getAction() + ", extras: "
				+ printBundle(bundle));

		// The registration and unregistration branches only log the id.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收UnRegistration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

			// Custom messages are parsed only to check their type and are not stored.
			MessageInfo message = parseJpushExtras(bundle);

			// A message type of "up" starts this app's update service by its action. Other types do
			// nothing here.
			if (message != null && !TextUtils.isEmpty(message.getMessage_type())
					&& message.getMessage_type().equals("up")) {
				Intent i = new Intent("cn.jpush.android.intent.UPDATEAPP");
				i.setPackage(context.getPackageName());
				i.putExtra("action", "updateApp");
				context.startService(i);
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "接收到推送下来的通知");
			int notificationId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

			Log.d(TAG, "接收到推送下来的通知的ID: " + notificationId);
			// Every received notification id is recorded here; the opened branch clears the whole
			// list.
			ids.add(notificationId);
			MessageInfo message = parseJpushExtras(bundle);
			Log.e("推送解析出来的消息实体", JSON.toJSONString(message));
			if (message != null) {
				// MessageService gets the same no_id used as the map key here. The MESSAGE_INSERT
				// branch later uses that no_id to find this entry and attach the row id.
				insertData(context, message, notificationId);
				map.put(String.valueOf(notificationId), message);
			}
			if (message != null) {

				Log.e("请求接口的消息id", message.getMsgId());
				// The detail fetch runs in the background, and the handler later merges its result
				// into the row stored by MessageService.
				getInterfaceMsg(message.getMsgId());
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {

			int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			// If the id was never stored, or was already opened, message is null and the activity
			// receives a null "msg" extra.
			MessageInfo message = map.remove(String.valueOf(notificationId));
			ids.clear();
			if (checkAppIsRunning(context)) {
				// Registered users go straight to the message center with the message; others go
				// to HomeVC without it.
				if (MyApplication.IS_REGISTER) {
					Intent i = new Intent(context, MsgCenterVC.class);
					i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle b = new Bundle();
					b.putSerializable("msg", message);
					i.putExtras(b);

					context.startActivity(i);

				} else {
					Intent i = new Intent(context, HomeVC.class);
					i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

					context.startActivity(i);
				}

			} else {
				// When the app is not running, IndexVC is started as a launcher entry. The message
				// travels with the extra action "com.schooloa.action.messagecenter".
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				Bundle b = new Bundle();
				b.putSerializable("msg", message);
				b.putString("action",
						"com.schooloa.action.messagecenter");
				i.putExtras(b);
				i.setClass(context, IndexVC.class);
				i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

				PendingIntent.getActivity(context.getApplicationContext(), 0, intent, 0);

				context.startActivity(i);
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if ("cn.jpush.android.intent.MESSAGE_INSERT".equals(intent.getAction())) {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
			// no_id defaults to 0, which looks up key "0". If nothing matches, info is null and
			// the broadcast carries a null message.
			String _id = intent.getStringExtra("_id");
			int no_id = intent.getIntExtra("no_id", 0);
			MessageInfo info = map.get(String.valueOf(no_id));
			if (info != null) {
				info.setId(_id);
			}
			Intent msgIntent = new Intent();
			msgIntent.setAction("action_receiver_new_message");
			msgIntent.putExtra("message", info);
			context.sendBroadcast(msgIntent, null);
		}
	}

	private boolean checkAppIsRunning(Context context) {
		// Scans at most 100 running tasks. It returns true only if some task has both its top and
		// base activity in the package named by MY_PKG_NAME.
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(100);

		String pkgName = context.getResources().getString(R.string.MY_PKG_NAME);

		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(pkgName) && info.baseActivity.getPackageName().equals(pkgName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 功能：通过 MessageService 插入数据到数据库
	 * 
	 */

	private void insertData(Context context, MessageInfo message, int no_id) {
		// The service receives the whole MessageInfo as a Serializable plus the notification id,
		// under the action this service is started with.
		Intent intent = new Intent(context, MessageService.class);
		intent.setAction("cn.com.lianyioa.message_service");
		Bundle bundle = new Bundle();
		bundle.putSerializable("MessageInfo", message);
		bundle.putInt("no_id", no_id);
		intent.putExtras(bundle);
		context.startService(intent);
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The notification id is read as an int and every other key as a String, so an extra of
		// any other type prints as null.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * 解析Jpush出消息实体的方法
	 */
	private MessageInfo parseJpushExtras(Bundle bundle) {
		// Returns null when the bundle or EXTRA_EXTRA is missing, when the JSON gives an empty or
		// null map, or when parsing throws, since the exception is only printed.
		MessageInfo message = null;
		if (bundle != null) {
			String title = bundle.getString(JPushInterface.EXTRA_ALERT);
			// Title and content both come from EXTRA_ALERT, so they are always equal.
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (extras != null) {
				try {

					Map<String, Object> extrasMap = JsonUtil.json2Map(extras);

					if (extrasMap != null && (extrasMap.size() > 0)) {
						message = new MessageInfo();
						message.setTitle(title);
						message.setContent(content);
						// Missing keys become "". For example, extras {"msgId":"42","mt":"up"}
						// give msgId "42", message type "up" and "" for every other field.
						message.setInside_dataid(extrasMap.get("in_did") == null ? "" : extrasMap.get("in_did").toString());
						message.setInside_moduleid(extrasMap.get("in_mid") == null ? "" : extrasMap.get("in_mid").toString());
						message.setInterface_messageid(extrasMap.get("if_mid") == null ? "" : extrasMap.get("if_mid").toString());
						message.setLight_authenticatetype(extrasMap.get("li_au_t") == null ? "" : extrasMap.get("li_au_t")
								.toString());
						message.setLight_isauthenticate(extrasMap.get("li_is_au") == null ? "" : extrasMap.get("li_is_au")
								.toString());
						message.setLight_url(extrasMap.get("li_url") == null ? "" : extrasMap.get("li_url").toString());
						message.setMessage_type(extrasMap.get("mt") == null ? "" : extrasMap.get("mt").toString());
						message.setModule_code(extrasMap.get("mc") == null ? "" : extrasMap.get("mc").toString());
						message.setRecommend_moduleid(extrasMap.get("re_mid") == null ? "" : extrasMap.get("re_mid")
								.toString());
						message.setRecommend_apptype(extrasMap.get("re_at") == null ? "" : extrasMap.get("re_at").toString());
						message.setSend_identity(extrasMap.get("sid") == null ? "" : extrasMap.get("sid").toString());
						// The send time is the device's receipt time, not a value from the
						// payload.
						message.setSend_time(sdf.format(new Date()));
						// The receiver is the locally saved alias, or "" if none is saved.
						message.setReceiver(MyApplication.sharedPreferences.getString("alias", ""));
						// The payload key "ext" fills the extra field.
						message.setExtra(extrasMap.get("ext") == null ? "" : extrasMap.get("ext").toString());
						message.setMsgId(extrasMap.get("msgId") == null ? "" : extrasMap.get("msgId").toString());
						message.setRe_an(extrasMap.get("re_an") == null ? "" : extrasMap.get("re_an").toString());
						// String concatenation turns a missing msgId into the text "null" here,
						// while setMsgId above stores "" for the same case.
						message.setMy_msgId("" + extrasMap.get("msgId"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return message;
	}

	/**
	 * Fetches message details off the main thread through SubscriptionBLImpl.getMsgDetail, passing
	 * {"msgId": id}. It relies on the outer receiver's handler and mContext.
	 */
	public class GetMessageDetail extends AsyncTask<String, Integer, MessageInfo> {
		private String msgId;

		@Override
		protected MessageInfo doInBackground(String... arg0) {
			this.msgId = arg0[0];

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("msgId", arg0[0]);

			SubscriptionBLImpl service = new SubscriptionBLImpl(handler, mContext);

			return service.getMsgDetail(params);
		}

		@Override
		protected void onPostExecute(final MessageInfo result) {
			// Puts the requested msgId back on the fetched result, so the handler's "msgId=?"
			// update targets the row created from the push.
			result.setMsgId(msgId);

			Message msg = handler.obtainMessage(1111, result);
			handler.sendMessage(msg);
		}

	}

	/**
	 * 调用接口
	 * 
	 * @param id
	 */
	protected void getInterfaceMsg(String id) {
		// A new task is created per call because an AsyncTask instance can be executed only once.
		GetMessageDetail task = new GetMessageDetail();
		task.execute(new String[] { id });

	}
}
