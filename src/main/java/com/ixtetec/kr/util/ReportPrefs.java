/*
 * Static accessors over one private preferences file, written with apply so that later reads in
 * the process see changes at once. Pending reports form a string set. addPending and takePending
 * share the class lock so that neither loses the other's change.
 */
package com.ixtetec.kr.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import java.util.HashSet;
import java.util.Set;

/**
 * What the report module remembers: the new-user and daily reports, the authentication, the
 * partner and the reports waiting to be sent again.
 */
public final class ReportPrefs {
	/**
	 * A new authentication may start a day after the last one.
	 */
	private static final long AUTHENTICATE_INTERVAL = 24 * 60 * 60 * 1000L;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("ixtetec_kr", Context.MODE_PRIVATE);
	}

	private static String today() {
		// The local calendar day as eight digits, compared as a string.
		return DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
	}

	public static void markNewUserReported(Context context) {
		prefs(context).edit().putBoolean("new_user", true).apply();
	}

	public static boolean isNewUserReported(Context context) {
		return prefs(context).getBoolean("new_user", false);
	}

	public static boolean isUploadedToday(Context context) {
		// A missing stored day never equals today, so the first check gives false.
		return today().equals(prefs(context).getString("upload_day", null));
	}

	public static void markUploadedToday(Context context) {
		prefs(context).edit().putString("upload_day", today()).apply();
	}

	public static boolean isAuthenticateEnabled() {
		return true;
	}

	public static boolean hasCachedAuthenticateResult(Context context) {
		// Tells a stored false apart from nothing stored, which isAuthenticateApproved cannot,
		// since it defaults to false.
		return prefs(context).contains("auth_approved");
	}

	public static boolean isAuthenticateApproved(Context context) {
		return prefs(context).getBoolean("auth_approved", false);
	}

	public static void saveAuthenticateResult(Context context, boolean approved) {
		prefs(context).edit().putBoolean("auth_approved", approved).apply();
	}

	public static boolean canStartAuthenticate(Context context) {
		// With no stored time the difference is the whole current time, so the first
		// authentication may start; a clock set back gives a negative difference and waits.
		return System.currentTimeMillis() - prefs(context).getLong("auth_time", 0)
				>= AUTHENTICATE_INTERVAL;
	}

	public static void saveAuthenticateTime(Context context) {
		prefs(context).edit().putLong("auth_time", System.currentTimeMillis()).apply();
	}

	public static void setPartner(Context context, String partner) {
		prefs(context).edit().putString("partner", partner).apply();
	}

	public static String getPartner(Context context) {
		// Defaults to "" so that every report sends a partner field, which encode would skip if it
		// were null.
		return prefs(context).getString("partner", "");
	}

	public static synchronized void addPending(Context context, String report) {
		// Copied before adding so that the preferences' own set is not changed in place; an
		// identical encoded report is kept once.
		Set<String> pending = new HashSet<String>(prefs(context).getStringSet("pending", new HashSet<String>()));
		pending.add(report);
		prefs(context).edit().putStringSet("pending", pending).apply();
	}

	/**
	 * Returns the waiting reports and forgets them.
	 */
	public static synchronized Set<String> takePending(Context context) {
		Set<String> pending = new HashSet<String>(prefs(context).getStringSet("pending", new HashSet<String>()));
		// Removed before returning, so the caller holds the only copy.
		prefs(context).edit().remove("pending").apply();
		return pending;
	}
}
