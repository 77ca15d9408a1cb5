/*
 * Reads device, SIM, locale and network facts through Android system services and returns them as
 * strings, ints or booleans. Every method is static and the class keeps no mutable state, so
 * callers can use the methods in any order, passing a Context when a system service is needed. The
 * network helpers count different things: hasActiveNetwork accepts any active network info, while
 * getCurrentNetworkType also requires it to be connected. getApnProxy chains getCurrentApn and
 * isIpAddress to turn the preferred APN's proxy settings into a java.net.Proxy. Many helpers catch
 * exceptions and return a default value instead of throwing.
 */
package com.jallaren.mobilebattery.utils;

import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class DeviceInfo {

	private static final int ICE_CREAM_SANDWICH_MR1 = 15;

	/**
	 * Codes returned by getPhoneOperator, spanning the int range 0 to 4.
	 */
	public static final int OPERATOR_CHINA_MOBILE = 0;
	public static final int OPERATOR_CHINA_UNICOM = 1;
	public static final int OPERATOR_CHINA_TELECOM = 2;
	public static final int OPERATOR_UNKNOWN = 3;
	public static final int OPERATOR_FOREIGN = 4;

	/**
	 * Returns a fixed value and reads no device state.
	 */
	public static String getCountryCode() {

		return "86";
	}

	/**
	 * TelephonyManager gives the registered network's operator code as MCC followed by MNC. An
	 * empty or null result is replaced with "00000", so callers always get a non-empty string.
	 */
	public static String getMcnc(Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String mccAndMnc = manager.getNetworkOperator();
		if (TextUtils.isEmpty(mccAndMnc)) {
			mccAndMnc = "00000";
		}
		return mccAndMnc;
	}

	/**
	 * Returns null when Wi-Fi is connected, when the preferred APN has no row, or when its proxy
	 * or port column is empty. Otherwise it builds an HTTP proxy from the APN's proxy host and
	 * port.
	 */
	public static Proxy getApnProxy(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Wi-Fi traffic does not go through the APN, so no APN proxy applies.
			if (info.isConnected()) {
				return null;
			}

			Cursor apnCursor = getCurrentApn(context);
			if (apnCursor != null && apnCursor.getCount() > 0) {
				// Only the first row of the preferred-APN query is read.
				apnCursor.moveToFirst();
				String proxy = apnCursor.getString(apnCursor
						.getColumnIndex("proxy"));
				String port = apnCursor.getString(apnCursor
						.getColumnIndex("port"));
				// Both strings have already been copied out, so the cursor is closed before any of
				// the returns below.
				apnCursor.close();
				if (proxy != null && !proxy.equals("")) {
					int portInt;
					if (port == null || port.equals("")) {
						return null;
					} else {
						// A non-numeric port throws NumberFormatException here, and the catch
						// below turns that into a null result.
						portInt = Integer.valueOf(port);
						if (isIpAddress(proxy)) {
							return new Proxy(Proxy.Type.HTTP,
									InetSocketAddress.createUnresolved(proxy,
											portInt));
						} else {
							return new Proxy(Proxy.Type.HTTP,
									new InetSocketAddress(proxy, portInt));
						}
					}
				}
			} else {
				// An empty cursor is closed here. A null cursor means the provider query returned
				// nothing.
				if (apnCursor != null)
					apnCursor.close();
			}
		} catch (Exception e) {
			// Any exception, such as a null Wi-Fi NetworkInfo or a failed query, is printed, and
			// the method falls through to return null.
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Queries the telephony carriers provider for the preferred APN with a null projection, so
	 * every column comes back. The caller owns the cursor, which may be null, and must close it.
	 */
	public static Cursor getCurrentApn(Context context) {
		return context.getContentResolver().query(
				Uri.parse("content://telephony/carriers/preferapn"), null,
				null, null, null);
	}

	public static boolean isIpAddress(String value) {
		int start = 0;
		int end = value.length();
		boolean isIpAddr = true;
		int colons = 0;
		int dots = 0;

		for (int i = start; i < end; i++) {
			char c = value.charAt(i);
			if (c == ':')
				colons++;
			else if (c == '.')
				dots++;
			else if ((c >= '0' && c <= '9')
					|| (Character.toUpperCase(c) >= 'A' && Character
							.toUpperCase(c) <= 'F'))
				;
			else {
				// Any other character, such as 'g' or '-', rejects the string at once.
				isIpAddr = false;
				break;
			}
		}

		if (isIpAddr) {
			if (dots == 3)
				return true;
			else
				return colons >= 2 ? true : false;
		}

		return false;
	}

	/**
	 * Joins the language and country with an underscore, e.g. "en_US". A locale with no country
	 * gives "en_".
	 */
	public static String getCountryLanguage() {
		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		if (TextUtils.isEmpty(country))
			country = "";
		String language = locale.getLanguage();
		if (TextUtils.isEmpty(language))
			language = "";
		language = language + "_" + country;
		return language;
	}

	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static String getIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	/**
	 * A missing IMSI, or one shorter than five characters, gives OPERATOR_UNKNOWN. An IMSI starting
	 * with 460 is classed by its first five digits and stays OPERATOR_UNKNOWN if none match. Any
	 * other prefix gives OPERATOR_FOREIGN.
	 */
	public static int getPhoneOperator(Context context) {
		String IMSI = getIMSI(context);
		int operator = OPERATOR_UNKNOWN;
		if (IMSI != null && IMSI.trim().length() >= 5) {
			String prefix = IMSI.substring(0, 5);
			if (prefix.startsWith("460")) {
				if (prefix.equals("46000") || prefix.equals("46002")
						|| prefix.equals("46007")) {
					operator = OPERATOR_CHINA_MOBILE;
				} else if (prefix.equals("46001")) {
					operator = OPERATOR_CHINA_UNICOM;
				} else if (prefix.equals("46003")) {
					operator = OPERATOR_CHINA_TELECOM;
				}
			} else {
				operator = OPERATOR_FOREIGN;
			}
		}

		return operator;
	}

	/**
	 * Maps the default locale to a code string: English gives "1", Chinese with country CN gives
	 * "31", and Korean gives "65". Every other locale also falls back to "1".
	 */
	public static String getPlatformLanguage() {
		String platformLanguage = "";

		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		String language = locale.getLanguage();
		if (language.equalsIgnoreCase("en")) {
			platformLanguage = "1";
		} else if (language.equalsIgnoreCase("zh")
				&& country.equalsIgnoreCase("CN")) {
			platformLanguage = "31";
		} else if (language.equalsIgnoreCase("ko")) {
			platformLanguage = "65";
		} else {
			platformLanguage = "1";
		}

		return platformLanguage;
	}

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Returns the default zone's raw offset in whole hours, ignoring daylight saving. Integer
	 * division drops the fraction, so +5:30 (19800000 ms) becomes "5" and -3:30 becomes "-3".
	 */
	public static String getTimeZone() {
		String mString = String.valueOf(Calendar.getInstance().getTimeZone()
				.getRawOffset() / (1000 * 60 * 60));
		if (TextUtils.isEmpty(mString))
			mString = "";
		return mString;
	}

	public static String getWIFIMACAddr(Context context) {
		WifiManager mWifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = mWifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * Returns the SSID exactly as WifiInfo reports it, or an empty string if any step throws.
	 */
	public static String getWifiSsid(Context context) {
		String ssid = "";
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			ssid = wifiInfo.getSSID();
		} catch (Exception e) {

		}
		return ssid;
	}

	/**
	 * True whenever an active NetworkInfo exists, even if it is not yet connected. A failure to
	 * get the service leaves the result false.
	 */
	public static boolean hasActiveNetwork(Context context) {
		NetworkInfo info = null;
		boolean isActive = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = connectivityManager.getActiveNetworkInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (info != null) {
			isActive = true;
		}
		return isActive;
	}

	/**
	 * Reads the airplane-mode flag from system settings and treats a missing entry as off.
	 */
	public static boolean isAirplaneState(Context context) {
		boolean mReturn = false;

		mReturn = Settings.System.getInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) != 0;
		return mReturn;
	}

	/**
	 * The type starts at 0, so a missing active network (its getType call throws and the exception
	 * is swallowed) returns false, as does any non-Wi-Fi type.
	 */
	public static boolean isConnectedByWifi(Context context) {
		boolean mReturn = false;
		int type = 0;
		try {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			type = mNetworkInfo.getType();
		} catch (Exception e) {
		}

		if (type == ConnectivityManager.TYPE_WIFI) {
			mReturn = true;
		}

		return mReturn;
	}

	/**
	 * Reports only whether the GPS provider is enabled in settings, not whether a location fix is
	 * available.
	 */
	public static boolean isGpsEnable(Context context) {
		final LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnable = manager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return gpsEnable;
	}

	/**
	 * The country decides whenever the locale has one, so zh_TW gives false and en_CN gives true.
	 * Only a locale with no country falls back to checking for language "zh".
	 */
	public static boolean isLocalSimpleChinese() {

		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		String language = locale.getLanguage();
		boolean isSimpleChinese = false;
		if (country != null && country.length() > 0) {
			isSimpleChinese = (country.compareToIgnoreCase("CN") == 0);
		} else if (language != null && language.length() > 0) {
			isSimpleChinese = (language.compareToIgnoreCase("zh") == 0);
		}

		return isSimpleChinese;

	}

	/**
	 * Looks for an su file under bin, xbin and sbin of the system root directory. If any of the
	 * three exists, the result is true.
	 */
	public static boolean isRootPower() {
		boolean isroot = false;

		String binPath = Environment.getRootDirectory().getPath().trim()
				+ "/bin/su";
		String xbinPath = Environment.getRootDirectory().getPath().trim()
				+ "/xbin/su";
		String sbinPath = Environment.getRootDirectory().getPath().trim()
				+ "/sbin/su";
		File binSuFile = new File(binPath);
		File xbinSuFile = new File(xbinPath);
		File sbinSuFile = new File(sbinPath);
		if (binSuFile.exists() || xbinSuFile.exists() || sbinSuFile.exists()) {
			isroot = true;
		}

		return isroot;
	}

	public static boolean isSimAvailable(Context context) {
		boolean state = false;
		TelephonyManager telephony = (TelephonyManager) context
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		int simState = telephony.getSimState();
		// Only SIM_STATE_READY counts as available.
		if (simState == TelephonyManager.SIM_STATE_READY) {
			state = true;
		}
		return state;
	}

	/**
	 * Walks the network interfaces in enumeration order and returns the first address that is
	 * neither loopback nor IPv6. Returns null when no address qualifies or the enumeration throws.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !(inetAddress instanceof Inet6Address)) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception ex) {
			return null;
		}
		return null;
	}

	/**
	 * Uses the SIM's service provider name, whereas getMcnc reads the network the device is
	 * registered on.
	 */
	public static String getOperatorName(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telManager.getSimOperatorName();
		return operator;
	}

	/**
	 * Returns the Settings.Secure ANDROID_ID, which is separate from the telephony identifier that
	 * getIMEI returns.
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Returns a ConnectivityManager TYPE_ constant for a connected active network, or 0 when
	 * nothing is connected or the lookup throws.
	 */
	public static int getCurrentNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return info.getType();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * For Wi-Fi, returns the network's type name ("wifi" if absent). For other types, returns its
	 * extra info ("mobile" if absent). Returns "Unknown" when there is no active network or no
	 * ConnectivityManager.
	 */
	public static String getNetworkName(Context context) {
		String mobileName, wifiName;
		mobileName = "Unknown";
		wifiName = "Unknown";
		ConnectivityManager connectivityManager = null;
		try {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (connectivityManager != null) {
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				boolean isWifi = (ConnectivityManager.TYPE_WIFI == activeNetInfo
						.getType());
				if (isWifi) {
					wifiName = activeNetInfo.getTypeName();
					if (wifiName == null) {
						wifiName = "wifi";
					}
					// Both variables end up with the same value, and only mobileName is returned.
					mobileName = wifiName;
				} else {
					wifiName = activeNetInfo.getExtraInfo();
					if (wifiName == null) {
						wifiName = "mobile";
					}
					mobileName = wifiName;
				}
			}
		}
		return mobileName;
	}

	/**
	 * Defaults to true, including for an empty ssid and on error. Only the first scan result whose
	 * SSID matches, ignoring case, decides: capabilities without WEP, PSK, EAP or SAE encryption make
	 * it false.
	 */
	public static boolean isWifiSafe(Context context, String ssid) {
		boolean isSafe = true;
		if (!TextUtils.isEmpty(ssid)) {

			try {
				WifiManager wm = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				List<ScanResult> listResult = wm.getScanResults();
				for (ScanResult result : listResult) {
					if (result.SSID != null
							&& result.SSID.equalsIgnoreCase(ssid)) {
						if (TextUtils.isEmpty(result.capabilities)
								|| !result.capabilities.matches(".*(WEP|PSK|EAP|SAE).*")) {
							isSafe = false;
						}
						break;
					}
				}
			} catch (Exception ex) {
			}
		}
		return isSafe;
	}
}
