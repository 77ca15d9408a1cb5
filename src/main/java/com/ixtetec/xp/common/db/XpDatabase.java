/*
 * Opens the single SQLite database that the SDK's tables share, at schema version 1, and creates
 * the campaigns, clicks and stats tables the first time it is opened. get builds one helper per
 * process on first use, so every caller gets the same writable database.
 */
package com.ixtetec.xp.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: campaigns by type, clicks, and the show and click events to upload.
 */
final class XpDatabase extends SQLiteOpenHelper {
	private static XpDatabase instance;

	private XpDatabase(Context context) {
		// The application context keeps the long-lived helper from holding an activity that a
		// caller passed in.
		super(context.getApplicationContext(), "ixtetec_xp.db", null, 1);
	}

	static synchronized SQLiteDatabase get(Context context) {
		if (instance == null) {
			instance = new XpDatabase(context);
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE campaigns (campaign_id TEXT, type INTEGER, app_id TEXT, name TEXT,"
				+ " title TEXT, placement_id TEXT, package_name TEXT, label_name TEXT, label_detail TEXT,"
				+ " session_id TEXT, extra_data TEXT, display_count INTEGER, display_order INTEGER,"
				+ " click_status INTEGER, click_time INTEGER, shown INTEGER)");
		db.execSQL("CREATE TABLE clicks (campaign_id TEXT, package_name TEXT, time INTEGER)");
		// id is the only key in the schema; the other tables have none, so they keep duplicate
		// rows.
		db.execSQL("CREATE TABLE stats (id INTEGER PRIMARY KEY AUTOINCREMENT, campaign_id TEXT, app_id TEXT,"
				+ " event_type INTEGER, event_value INTEGER, name TEXT, client_info TEXT, session_id TEXT,"
				+ " extra_data TEXT, time INTEGER, upload_state INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
