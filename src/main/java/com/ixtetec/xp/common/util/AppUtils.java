/*
 * Static queries against the package manager and the build info: whether a package is installed, a
 * client string for events, and the tracking id from the host's manifest.
 */
package com.ixtetec.xp.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * What the SDK asks of the apps on the device and of its host app.
 */
public final class AppUtils {
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra data, because only whether the lookup succeeds matters; a
			// missing package throws NameNotFoundException.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The host app and the platform, sent with each recorded event.
	 */
	public static String getClientInfo(Context context) {
		// Three fields joined by semicolons: the package name, then the SDK integer, then
		// Build.MODEL.
		return context.getPackageName() + ";" + Build.VERSION.SDK_INT + ";" + Build.MODEL;
	}

	/**
	 * The analytics tracking id from the host's meta-data "com.ixtetec.xp.TRACKING_ID", or null.
	 */
	public static String getTrackingId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("com.ixtetec.xp.TRACKING_ID");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
