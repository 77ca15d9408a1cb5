/*
 * Keeps show and click events in the stats table and hands them out for upload in two steps.
 * getPendingEvents copies every PENDING row and then marks the PENDING rows UPLOADING.
 * updateUploadState then either deletes the UPLOADING rows on success or, through
 * restoreUploadState, turns them back to PENDING so the next getPendingEvents takes them again.
 * insert always writes new rows as PENDING, stamped with the current time.
 */
package com.ixtetec.xp.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtetec.xp.model.EventItemList;

import java.util.HashMap;

/**
 * The shows (type 0) and clicks (type 1) waiting for upload. Events taken for an upload stay
 * until it succeeds (updateUploadState) or fails (restoreUploadState).
 */
public class StatsDb {
	private static final int PENDING = 0;
	private static final int UPLOADING = 1;
	private final SQLiteDatabase db;

	public StatsDb(Context context) {
		db = XpDatabase.get(context);
	}

	public boolean hasPendingRecords() {
		// Limit "1" stops at the first match, since only whether one exists matters.
		try (Cursor c = db.query("stats", new String[] {"id"}, "upload_state = ?",
				new String[] {String.valueOf(PENDING)}, null, null, null, "1")) {
			return c.moveToFirst();
		}
	}

	public void insert(String campaignId, String appId, int eventType, int eventValue, String name,
			String clientInfo, String sessionId, String extraData) {
		ContentValues v = new ContentValues();
		v.put("campaign_id", campaignId);
		v.put("app_id", appId);
		v.put("event_type", eventType);
		v.put("event_value", eventValue);
		v.put("name", name);
		v.put("client_info", clientInfo);
		v.put("session_id", sessionId);
		v.put("extra_data", extraData);
		v.put("time", System.currentTimeMillis());
		v.put("upload_state", PENDING);
		db.insert("stats", null, v);
	}

	/** Takes the pending events for an upload. */
	public synchronized EventItemList getPendingEvents() {
		EventItemList list = new EventItemList();
		// Ordered by id, the autoincrement key, so events come out in insertion order.
		try (Cursor c = db.query("stats", null, "upload_state = ?", new String[] {String.valueOf(PENDING)},
				null, null, "id")) {
			while (c.moveToNext()) {
				HashMap<String, String> event = new HashMap<String, String>();
				for (int i = 0; i < c.getColumnCount(); i++) {
					// Every column goes into the map as a string read with getString, including id
					// and upload_state.
					event.put(c.getColumnName(i), c.getString(i));
				}
				list.add(event);
			}
		}
		setState(PENDING, UPLOADING);
		return list;
	}

	/** After an upload: state 1 (success) drops the events sent, any other puts them back. */
	public void updateUploadState(int state) {
		if (state == 1) {
			db.delete("stats", "upload_state = ?", new String[] {String.valueOf(UPLOADING)});
		} else {
			restoreUploadState();
		}
	}

	public void restoreUploadState() {
		setState(UPLOADING, PENDING);
	}

	private void setState(int from, int to) {
		ContentValues v = new ContentValues();
		v.put("upload_state", to);
		// Moves every row in state from to state to at once; rows are chosen by state alone, not
		// by id.
		db.update("stats", v, "upload_state = ?", new String[] {String.valueOf(from)});
	}
}
