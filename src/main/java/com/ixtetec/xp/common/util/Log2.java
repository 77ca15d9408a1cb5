/*
 * Thin wrappers over android.util.Log that always use one tag. The short and long names (d and
 * debug, e and error) log at the same level. Every Throwable variant logs at error level with an
 * empty message and the stack trace.
 */
package com.ixtetec.xp.common.util;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public final class Log2 {
	private static final String TAG = "ixtetec";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void warn(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(Throwable e) {
		Log.e(TAG, "", e);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void error(Throwable e) {
		Log.e(TAG, "", e);
	}

	public static void exception(Throwable e) {
		Log.e(TAG, "", e);
	}
}
