/*
 * Stores the device id that the server assigned in private shared preferences, behind one instance
 * per process that is made on first use.
 */
package com.ixtetec.xp.common.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The id the server gave this device; reports carry it.
 */
public final class DeviceInfo {
	private static DeviceInfo instance;
	private final SharedPreferences prefs;

	private DeviceInfo(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("ixtetec_device", Context.MODE_PRIVATE);
	}

	public static synchronized DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	public void setDeviceId(String deviceId) {
		// apply writes to disk in the background, while getDeviceId sees the new value at once.
		prefs.edit().putString("device_id", deviceId).apply();
	}

	public String getDeviceId() {
		return prefs.getString("device_id", "");
	}
}
