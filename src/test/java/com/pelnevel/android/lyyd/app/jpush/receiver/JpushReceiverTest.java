/*
 * Sends the push SDK's broadcast actions to the app's registered receiver and follows what they
 * start: the MessageService that stores a notification through DataProvider, the background fetch
 * that completes that row from the server, the update service for custom messages, and the
 * activity chain a tapped notification opens. Started services, activities and sent broadcasts are
 * read back from the shadow application in the order they were queued. setUp starts the local
 * server so the detail request can succeed, and IS_REGISTER, being static, is reset after each
 * test.
 */
package com.pelnevel.android.lyyd.app.jpush.receiver;

import static com.pelnevel.android.lyyd.app.TestServer.drain;
import static com.pelnevel.android.lyyd.app.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.pelnevel.android.lyyd.app.AppTestRunner;
import com.pelnevel.android.lyyd.app.TestServer;
import com.pelnevel.android.lyyd.app.activities.HomeVC;
import com.pelnevel.android.lyyd.app.activities.IMsgVC;
import com.pelnevel.android.lyyd.app.activities.IndexVC;
import com.pelnevel.android.lyyd.app.activities.MsgCenterVC;
import com.pelnevel.android.lyyd.app.application.MyApplication;
import com.pelnevel.android.lyyd.app.bean.MessageInfo;
import com.pelnevel.android.lyyd.app.database.DataProvider;
import com.pelnevel.android.lyyd.app.services.MessageService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The push SDK's broadcasts, sent here as the SDK would send them. */
@RunWith(AppTestRunner.class)
public class JpushReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@After
	public void logOut() {
		MyApplication.IS_REGISTER = false;
	}

	/** A notification is stored, announced with its row id, then completed from the server's detail. */
	@Test
	public void receivedNotificationIsStoredAndCompleted() throws Exception {
		// The receiver column of the stored row comes from this alias, as the assertion below
		// shows.
		MyApplication.sharedPreferences.edit().putString("alias", "zhangwei").commit();
		Intent notification = push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 7, "{\"msgId\":\"p1\",\"if_mid\":\"m1\",\"mt\":\"tz\"}");
		// the server's detail is fetched only once the service has stored the row, as on a device
		CountDownLatch stored = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time, so this blocking task holds back every
		// AsyncTask queued after it until the latch is counted down.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				stored.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		// onReceive is called directly and the looper isn't idled, so the service it starts is
		// only recorded; the next lines run it by hand.
		shadowOf(app).getReceiversForIntent(notification).get(0).onReceive(app, notification);
		Intent store = shadowOf(app).getNextStartedService();
		// startCommand(0, 1) passes no flags and start id 1; this is the step that inserts the
		// row.
		Robolectric.buildService(MessageService.class, store).create().startCommand(0, 1);
		// The latch is released only after the insert, so the queued detail fetch finds the row it
		// has to complete.
		stored.countDown();

		String id;
		try (Cursor row = row("p1")) {
			id = row.getString(row.getColumnIndex("_id"));
			assertEquals("期末考试安排", row.getString(row.getColumnIndex("title")));
			assertEquals("m1", row.getString(row.getColumnIndex("if_mid")));
			assertEquals("tz", row.getString(row.getColumnIndex("mt")));
			assertEquals("zhangwei", row.getString(row.getColumnIndex("receiver")));
			// The test fixes only the length of st, not its content.
			assertEquals(14, row.getString(row.getColumnIndex("st")).length());
			assertEquals(0, row.getInt(row.getColumnIndex("isRead")));
		}
		// The MESSAGE_INSERT broadcast carries the new row's _id as a string, and the SDK's
		// notification id, 7 here, as no_id.
		Intent inserted = broadcasts("cn.jpush.android.intent.MESSAGE_INSERT").get(0);
		assertEquals(id, inserted.getStringExtra("_id"));
		assertEquals(7, inserted.getIntExtra("no_id", 0));

		// Two new-message broadcasts are expected. The first carries the stored MessageInfo; the
		// second, after the server replies, carries the ContentValues that completed the row.
		waitFor(() -> broadcasts("action_receiver_new_message").size() == 2);
		List<Intent> news = broadcasts("action_receiver_new_message");
		assertEquals("p1", ((MessageInfo) news.get(0).getSerializableExtra("message")).getMsgId());
		assertEquals("jwc", ((ContentValues) news.get(1).getParcelableExtra("message")).getAsString("sid"));
		try (Cursor row = row("p1")) {
			assertEquals("jwc", row.getString(row.getColumnIndex("sid")));
			assertEquals("教务处", row.getString(row.getColumnIndex("re_an")));
		}
	}

	/** A custom message of type up asks for the app update; another type does nothing. */
	@Test
	public void customMessageUpAsksForUpdate() {
		send(custom("{\"mt\":\"up\"}"));
		Intent update = shadowOf(app).getNextStartedService();
		assertEquals("cn.jpush.android.intent.UPDATEAPP", update.getAction());
		assertEquals("updateApp", update.getStringExtra("action"));

		send(custom("{\"mt\":\"tz\"}"));
		// getNextStartedService takes from a queue, so null means the tz message started nothing
		// new.
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** A tapped notification leads, by way of the message center, to the message's detail. */
	@Test
	public void openedNotificationLeadsToDetail() throws Exception {
		send(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 9, "{\"msgId\":\"p2\",\"if_mid\":\"m2\"}"));
		waitFor(() -> !broadcasts("action_receiver_new_message").isEmpty());
		Intent opened = push(JPushInterface.ACTION_NOTIFICATION_OPENED, 9, null);

		// With a task reported and a user logged in, the tap leads to MsgCenterVC, which then
		// starts IMsgVC with the message's if_mid as dataId.
		running(true);
		MyApplication.IS_REGISTER = true;
		send(opened);
		Intent center = shadowOf(app).getNextStartedActivity();
		assertEquals(MsgCenterVC.class.getName(), center.getComponent().getClassName());
		Robolectric.buildActivity(MsgCenterVC.class, center).setup();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(IMsgVC.class.getName(), detail.getComponent().getClassName());
		assertEquals("m2", detail.getStringExtra("dataId"));

		// Logged out but still running, the same tap starts HomeVC instead.
		MyApplication.IS_REGISTER = false;
		send(opened);
		assertEquals(HomeVC.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// With no task reported, the tap starts IndexVC with the message-center action, and
		// IndexVC passes the MessageInfo on to MsgCenterVC.
		running(false);
		send(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 10, "{\"msgId\":\"p2\",\"if_mid\":\"m2\"}"));
		// drain lets the background work for the second notification finish before it is opened.
		drain();
		send(push(JPushInterface.ACTION_NOTIFICATION_OPENED, 10, null));
		Intent index = shadowOf(app).getNextStartedActivity();
		assertEquals(IndexVC.class.getName(), index.getComponent().getClassName());
		assertEquals("com.schooloa.action.messagecenter", index.getStringExtra("action"));
		Robolectric.buildActivity(IndexVC.class, index).setup();
		Intent passed = shadowOf(app).getNextStartedActivity();
		assertEquals(MsgCenterVC.class.getName(), passed.getComponent().getClassName());
		assertEquals("p2", ((MessageInfo) passed.getSerializableExtra("msg")).getMsgId());
	}

	/** Registration, unregistration and the rich push callback are logged. */
	@Test
	public void registrationCallbacksAreLogged() {
		send(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
		send(new Intent(JPushInterface.ACTION_UNREGISTER).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
		send(new Intent(JPushInterface.ACTION_RICHPUSH_CALLBACK).putExtra(JPushInterface.EXTRA_EXTRA, "{\"page\":1}"));
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JpushReceiver")) {
			logged.add(item.msg);
		}
		assertTrue(logged.contains("接收Registration Id : reg-1"));
		assertTrue(logged.contains("接收UnRegistration Id : reg-1"));
		// The rich push line is checked only for its ending, which is the raw extras JSON.
		assertTrue(logged.get(logged.size() - 1).endsWith("{\"page\":1}"));
	}

	/**
	 * Every push carries the same alert text; extras may be null, as for the opened intents.
	 */
	private static Intent push(String action, int notificationId, String extras) {
		return new Intent(action).putExtra(JPushInterface.EXTRA_ALERT, "期末考试安排")
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, notificationId).putExtra(JPushInterface.EXTRA_EXTRA, extras);
	}

	private static Intent custom(String extras) {
		return new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "新版本")
				.putExtra(JPushInterface.EXTRA_EXTRA, extras);
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		// sendBroadcast only queues delivery, so idling the main looper runs the receiver before
		// the test checks what it did.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * An empty list makes the activity manager report no tasks at all; setTasks replaces whatever
	 * was reported before.
	 */
	private void running(boolean running) {
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
		if (running) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = new ComponentName(app.getPackageName(), HomeVC.class.getName());
			task.baseActivity = new ComponentName(app.getPackageName(), IndexVC.class.getName());
			tasks.add(task);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
	}

	/**
	 * Scans every broadcast the application has sent so far, keeping send order.
	 */
	private List<Intent> broadcasts(String action) {
		List<Intent> list = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				list.add(intent);
			}
		}
		return list;
	}

	/**
	 * The cursor is returned open and moved to the first match; callers close it with
	 * try-with-resources.
	 */
	private Cursor row(String msgId) {
		Cursor row = app.getContentResolver().query(DataProvider.mUri, null, "msgId=?", new String[] { msgId }, null);
		assertTrue(row.moveToFirst());
		return row;
	}
}
