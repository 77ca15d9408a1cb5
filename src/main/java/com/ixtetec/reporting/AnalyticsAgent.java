/*
 * Static entry points that pass Reporter the application context, so callers may hand in an
 * activity. setPartner writes straight to ReportPrefs and is read by every report built
 * afterwards.
 */
package com.ixtetec.reporting;

import android.content.Context;

import com.ixtetec.kr.util.ReportPrefs;

/**
 * The app's entry to reporting: a session start runs the daily reports, a session end sends what
 * waits for a retry, a new user is reported once.
 */
public final class AnalyticsAgent {
	public static void onStartSession(Context context) {
		Reporter.initReporting(context.getApplicationContext());
	}

	public static void onEndSession(Context context) {
		Reporter.uploadIfPending(context.getApplicationContext());
	}

	public static void setPartner(Context context, String partner) {
		ReportPrefs.setPartner(context, partner);
	}

	public static void onNewUser(Context context) {
		Reporter.scheduleNewUserTask(context.getApplicationContext());
	}
}
