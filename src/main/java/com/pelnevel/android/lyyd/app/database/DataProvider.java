/*
 * Exposes one SQLite table, message_tb, through a ContentProvider whose URI matcher and change URI
 * come from string resources. setContext builds the matcher, so it must run before any query,
 * insert, update or delete; onCreate creates the DBOpenHelper the same methods use. Each operation
 * accepts only URIs that match code 1 and throws IllegalArgumentException for any other. Each
 * write then notifies observers of mUri.
 */
package com.pelnevel.android.lyyd.app.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.pelnevel.android.lyyd.app.R;

/**
 * 定义数据提供者
 * 
 */
public class DataProvider extends ContentProvider {
	private DBOpenHelper helper;
	public static String AUTHOR;
	public static Uri mUri;
	private static UriMatcher matcher;
	public static final String[] PROJECTION = { "_id", "sid", "st", "mc", "mt",
			"in_mid", "in_did", "li_url", "li_au_t", "if_mid", "li_is_au",
			"re_mid", "re_at", "title", "content", "isRead", "receiver",
			"extra", "msgId", "re_an", "my_msgId" };

	/*
	 * 匹配内容URI 每个方法都有这个匹配过程
	 */

	public static void setContext(Context context) {
		// A new matcher is built on every call, so calling setContext again replaces the earlier
		// registration instead of adding to it.
		matcher = new UriMatcher(UriMatcher.NO_MATCH);
		AUTHOR = context.getResources().getString(R.string.AUTHOR);
		mUri = Uri
				.parse(context.getResources().getString(R.string.MUri));
		// Code 1 is the only code registered, and every switch below checks for it.
		matcher.addURI(
				context.getResources().getString(R.string.MATCHURI),
				"message_tb", 1); 
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db;

		switch (matcher.match(uri)) {
		case 1:
			db = helper.getWritableDatabase();

			int count = db
					.delete("message_tb", where, whereArgs);
			// Observers are notified on the fixed mUri, not on the uri passed in, so anyone
			// watching mUri sees every write.
			getContext().getContentResolver().notifyChange(mUri, null);
			return count;

		default:
			throw new IllegalArgumentException("\u03b4\u05aauri:" + uri);
		}

	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db;
		long id;
		switch (matcher.match(uri)) {
		case 1:
			db = helper.getWritableDatabase();
			id = db.insert("message_tb", null, values);
			Log.e("插入数据到数据库的结果", String.valueOf(id));
			getContext().getContentResolver().notifyChange(mUri, null);
			// SQLiteDatabase.insert returns -1 on failure, so a failed insert still returns a URI,
			// one ending in -1, instead of throwing.
			Uri insertUri = ContentUris.withAppendedId(uri, id);

			return insertUri;

		default:
			throw new IllegalArgumentException("\u03b4\u05aauri:" + uri);
		}

	}

	@Override
	public boolean onCreate() {
		helper = new DBOpenHelper(this.getContext());
		return helper == null ? false : true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db;
		Cursor c = null;
		switch (matcher.match(uri)) {
		case 1:
			// Reads never notify observers; only delete, insert and update do.
			db = helper.getReadableDatabase();
			c = db.query("message_tb", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		default:
			throw new IllegalArgumentException("\u03b4\u05aauri:" + uri);
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db;
		switch (matcher.match(uri)) {
		case 1:
			Log.e("待更新数据", JSON.toJSONString(values));
			db = helper.getWritableDatabase();
			int count = db.update("message_tb", values,
					selection, selectionArgs);
			getContext().getContentResolver().notifyChange(mUri, null);
			return count;

		default:
			throw new IllegalArgumentException("\u03b4\u05aauri:" + uri);
		}
	}

}
