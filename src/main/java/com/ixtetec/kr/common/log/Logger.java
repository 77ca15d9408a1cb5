/*
 * Writes debug and info lines to the platform log, always under the same tag.
 */
package com.ixtetec.kr.common.log;

import android.util.Log;

/**
 * The report module's log.
 */
public final class Logger {
	private static final String TAG = "kr";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}
}
