/*
 * SQLite helper for the file message.db at schema version 1. onCreate builds message_tb once, when
 * the file is first created. The table has a generated _id, a text column for each stored
 * MessageInfo field, and an integer isRead flag.
 */
package com.pelnevel.android.lyyd.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 消息数据库，表 message_tb 的列即 DataProvider.PROJECTION
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context) {
		// The null factory selects the default cursor; version 1 is what the stored schema version
		// is compared against on open.
		super(context, "message.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE message_tb (_id INTEGER PRIMARY KEY AUTOINCREMENT, sid TEXT, st TEXT, mc TEXT,"
				+ " mt TEXT, in_mid TEXT, in_did TEXT, li_url TEXT, li_au_t TEXT, if_mid TEXT, li_is_au TEXT,"
				+ " re_mid TEXT, re_at TEXT, title TEXT, content TEXT, isRead INTEGER, receiver TEXT, extra TEXT,"
				+ " msgId TEXT, re_an TEXT, my_msgId TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
