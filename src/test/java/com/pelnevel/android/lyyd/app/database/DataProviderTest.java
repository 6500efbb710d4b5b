/*
 * Runs the message ContentProvider through the app's ContentResolver. One row is inserted, updated
 * by msgId, read back by _id and deleted, and each of these writes has to notify
 * DataProvider.mUri. Any other path under the same authority is refused.
 */
package com.pelnevel.android.lyyd.app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pelnevel.android.lyyd.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** The message store behind content://AUTHOR/message_tb. */
@RunWith(AppTestRunner.class)
public class DataProviderTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void insertsQueriesUpdatesDeletesAndAnnounces() {
		ContentValues values = new ContentValues();
		values.put("title", "期末考试安排");
		values.put("msgId", "p1");
		values.put("isRead", 0);
		// insert returns the new row's URI, and parseId reads its trailing number as the row id.
		long id = ContentUris.parseId(resolver.insert(DataProvider.mUri, values));
		assertTrue(id > 0);

		values.clear();
		values.put("isRead", 1);
		// Only isRead is in the values now, so the title written by insert has to survive the
		// update, as the query below checks.
		assertEquals(1, resolver.update(DataProvider.mUri, values, "msgId=?", new String[] { "p1" }));
		try (Cursor row = resolver.query(DataProvider.mUri, DataProvider.PROJECTION, "_id=?",
				new String[] { String.valueOf(id) }, null)) {
			assertTrue(row.moveToFirst());
			assertEquals("期末考试安排", row.getString(row.getColumnIndex("title")));
			assertEquals(1, row.getInt(row.getColumnIndex("isRead")));
		}
		assertEquals(1, resolver.delete(DataProvider.mUri, "msgId=?", new String[] { "p1" }));

		// There are three notifications, one each for insert, update and delete; the query adds
		// none.
		assertEquals(3, shadowOf(resolver).getNotifiedUris().size());
		for (ShadowContentResolver.NotifiedUri notified : shadowOf(resolver).getNotifiedUris()) {
			assertEquals(DataProvider.mUri, notified.uri);
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesAnyOtherUri() {
		resolver.query(Uri.parse("content://" + DataProvider.AUTHOR + "/user_tb"), null, null, null, null);
	}
}
