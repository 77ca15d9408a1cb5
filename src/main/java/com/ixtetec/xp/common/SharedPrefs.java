/*
 * A lazily created singleton over one private preferences file; every put is written with apply,
 * so later reads see it at once.
 */
package com.ixtetec.xp.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values, under the keys its tasks use.
 */
public final class SharedPrefs {
	private static SharedPrefs instance;
	private final SharedPreferences prefs;

	private SharedPrefs(Context context) {
		// Opened with the application context so that the singleton keeps no activity alive.
		prefs = context.getApplicationContext().getSharedPreferences("ixtetec_xp", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized for the first creation; the contexts of later calls are ignored.
	 */
	public static synchronized SharedPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPrefs(context);
		}
		return instance;
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void setUploadTime(long time) {
		// Stored under upload_time, which getLong reads back with that same key.
		putLong("upload_time", time);
	}
}
