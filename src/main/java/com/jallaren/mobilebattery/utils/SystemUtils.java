/*
 * Reads and switches device settings (Wi-Fi, Bluetooth, mobile data, brightness, screen timeout,
 * haptic feedback, ringer mode, auto sync), queries installed packages, running services and
 * tasks, reports memory and storage sizes, and stops processes, all through static methods.
 * Brightness uses two scales: setBrightness turns a 0-100 slider value into a raw backlight of
 * 30-255 before writing it, and getScreenLightness reads the raw value back, clamps it, converts
 * it to a percent and snaps it near round values with fixScreenLight. sTotalMemory is filled once
 * at class load by getTotalMem, which finds the MemTotal line in /proc/meminfo using matchText and
 * extractMemValue. isDefaultProtectAppInClear combines a caller-supplied list, two
 * service-permission checks and a live-wallpaper list that callers get from getLivePaperPkgName
 * and pass in. killApp first tries a superuser command through runCommandOnce and falls back to
 * ActivityManager when that does not exit with 0.
 */
package com.jallaren.mobilebattery.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.WallpaperInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import com.jallaren.mobilebattery.data.bean.AppInfo;
import com.nqmobile.battery.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SystemUtils {
	/**
	 * Lower end of the raw backlight range used by both conversion methods; a slider value of 0
	 * maps to this raw value, not to 0.
	 */
	public static final int MINIMUM_BACKLIGHT = 30;
	public static final int MAXIMUM_BACKLIGHT = 255;
	private static Integer SDK;
	/**
	 * Computed once, when the class is first loaded; it stays 0 if /proc/meminfo cannot be read or
	 * no MemTotal entry is found in its first 1024 bytes.
	 */
	public static long sTotalMemory = getTotalMem();
	/**
	 * Looks up the WifiManager from the context and passes it to openWifi or closeWifi; a caller
	 * that already holds a manager can call those two directly.
	 */
	public static void changeWifi(boolean isVal, Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (isVal) {
			openWifi(wifi);
		} else {
			closeWifi(wifi);
		}
	}

	public static void closeWifi(WifiManager wifi) {
		wifi.setWifiEnabled(false);
	}

	/**
	 * 将真实亮度转换为0-100的滑块亮度
	 */
	private static int convertToPercentLightness(int lightness) {
		// Clamping to 30..255 first keeps the percent result within 0..100.
		if (lightness < MINIMUM_BACKLIGHT)
			lightness = MINIMUM_BACKLIGHT;
		if (lightness > MAXIMUM_BACKLIGHT)
			lightness = MAXIMUM_BACKLIGHT;

		lightness = lightness - MINIMUM_BACKLIGHT;
		// Integer division truncates: raw 125 gives (95*100)/225 = 9500/225 = 42; raw 255 gives
		// 100 and raw 30 gives 0.
		return (((lightness * 100) / (MAXIMUM_BACKLIGHT - MINIMUM_BACKLIGHT)));
	}

	/**
	 * 将滑块亮度转换为真实亮度
	 */
	private static int convertToRealLightness(int lightness) {
		if (lightness < 0) {
			lightness = 0;
		} else if (lightness > 100) {
			lightness = 100;
		}
		// Multiplying before dividing keeps precision: slider 50 gives 50*225/100 = 112, plus 30 =
		// 142. Converting 142 back gives 11200/225 = 49, so a round trip can lose a point, and
		// fixScreenLight then snaps it back to 50.
		return (((lightness)
				* (MAXIMUM_BACKLIGHT - MINIMUM_BACKLIGHT) / 100) + MINIMUM_BACKLIGHT);
	}

	public static void enableAutoLightness(Context context) {
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		context.getContentResolver().notifyChange(uri, null);
	}

	public static void enableVibrateFeedback(Context context, boolean isenable) {
		int value = 0;
		if (isenable) {
			value = 1;
		}
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.HAPTIC_FEEDBACK_ENABLED, value);
	}

	/**
	 * Scans from index up to the end of the line for the first run of ASCII digits, reads it as
	 * kilobytes and returns bytes; it returns 0 when the line has no digit. For a line like
	 * "MemTotal:  2048000 kB" the result is 2048000*1024. The String constructor used here takes
	 * each byte as a char.
	 */
	public static long extractMemValue(byte[] buffer, int index) {
		while (index < buffer.length && buffer[index] != '\n') {
			if (buffer[index] >= '0' && buffer[index] <= '9') {
				int start = index;
				index++;
				while (index < buffer.length && buffer[index] >= '0'
						&& buffer[index] <= '9')
					index++;
				String str = new String(buffer, 0, start, index - start);
				// The parsed int is widened to long before the multiply by 1024, so scaling
				// kilobytes to bytes cannot overflow int.
				return ((long) Integer.parseInt(str)) * 1024;
			}
			index++;
		}
		return 0;
	}

	// 读数与10、20、30、50、80、100相差小于3时，取该值
	private static int fixScreenLight(int light) {
		// The checks run in order and no two windows of width 5 overlap, so at most one applies:
		// 49 becomes 50, 52 becomes 50, and 47 stays 47.
		if (Math.abs(10 - light) < 3) {
			return 10;
		}
		if (Math.abs(20 - light) < 3) {
			return 20;
		}
		if (Math.abs(30 - light) < 3) {
			return 30;
		}
		if (Math.abs(50 - light) < 3) {
			return 50;
		}
		if (Math.abs(80 - light) < 3) {
			return 80;
		}
		if (Math.abs(100 - light) < 3) {
			return 100;
		}
		return light;
	}

	/**
	 * Output shows only hours and minutes, each zero-padded to at least two digits and followed by
	 * a localized unit string; leftover seconds are dropped. For 3725 seconds: hours 1, remainder
	 * 125, minutes 2, giving "01", the hour unit, "02", the minute unit.
	 */
	public static String formatIntoHHMMSS(int secsIn, Context context) {
		FileLogger.logTaggedWarning("systemutils", "formIntoHHMMSS:" + secsIn);
		int hours = secsIn / 3600, remainder = secsIn % 3600, minutes = remainder / 60;
		return (hours < 10 ? "0" : "") + hours
				+ context.getString(R.string.bm_ihours)
				+ (minutes < 10 ? "0" : "") + minutes
				+ context.getString(R.string.bm_iminutes);
	}

	/**
	 * Maps the process name to the ApplicationInfo of each installed app that holds INTERNET and
	 * is not flagged persistent. Apps that share a process name overwrite one another, so the map
	 * can hold fewer entries than matching apps. Any exception stops the scan and returns whatever
	 * was collected up to that point.
	 */
	public static final HashMap<String, ApplicationInfo> getAllNetApps(
			Context context) {
		HashMap<String, ApplicationInfo> map = new HashMap<String, ApplicationInfo>();

		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> installedApps = null;
		try {
			installedApps = pm.getInstalledApplications(0);
			for (ApplicationInfo applicationInfo : installedApps) {
				if (pm.checkPermission(Manifest.permission.INTERNET,
						applicationInfo.packageName) == PackageManager.PERMISSION_GRANTED) {
					// If it is a system service, don't show it 如果使系统服务，不显示它
					if ((applicationInfo.flags & ApplicationInfo.FLAG_PERSISTENT) == 0)
						map.put(applicationInfo.processName, applicationInfo);
				}
			}
		} catch (Exception e) {
		}

		return map;
	}

	/**
	 * Available memory of the whole system in bytes, as ActivityManager reports it; getUsedMemory,
	 * by contrast, covers only this process.
	 */
	public static long getAvailMem(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo memoryInfo = new MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}

	/**
	 * 获取屏幕宽度的像素数
	 * */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * Collects the package of every activity that answers a MAIN intent in the HOME category; a
	 * package with several such activities appears once per activity.
	 */
	public static ArrayList<String> getHomePkgNameList(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveList = context.getPackageManager()
				.queryIntentActivities(intent,
						PackageManager.GET_INTENT_FILTERS);

		ArrayList<String> pkgNameList = new ArrayList<String>();
		if (resolveList != null) {
			for (ResolveInfo ri : resolveList) {
				if (ri != null) {
					pkgNameList.add(ri.activityInfo.applicationInfo.packageName);
				}
			}
		}
		return pkgNameList;
	}

	// 获取非系统的已安装应用包名
	public static synchronized List<String> getInstalledApps(Context context) {
		List<PackageInfo> packages = InstalledAppChecker
				.getInstalledPackages(context);
		List<String> packageNames = new ArrayList<String>();
		for (PackageInfo packageInfo : packages) {
			if (packageInfo.applicationInfo == null)
				continue;
			// Looks the package up again by name through PackageManager for each entry instead of
			// reading the flags from packageInfo.applicationInfo.
			if (isSystemPackageByPkgName(packageInfo.packageName, context))
				continue;
			if (packageInfo.packageName == null)
				continue;
			if ("com.nqmobile.battery".equals(packageInfo.packageName))
				continue;
			if ("com.zrgiu.antivirus".equals(packageInfo.packageName))
				continue;
			packageNames.add(packageInfo.packageName);
		}
		return packageNames;
	}

	/**
	 * Queries services that handle the wallpaper-service action, with meta-data so WallpaperInfo
	 * can parse each one's XML description; services whose description fails to parse are skipped.
	 * The resulting list is meant for the livePaperPkgList parameter of isDefaultProtectAppInClear
	 * and isLivePaperApp.
	 */
	public static ArrayList<String> getLivePaperPkgName(Context context) {
		ArrayList<String> pkgNameList = new ArrayList<String>();
		Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE);
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> wallpaperServices = pm.queryIntentServices(intent,
				PackageManager.GET_META_DATA);
		int N = wallpaperServices.size();
		for (int i = 0; i < N; i++) {
			ResolveInfo info = wallpaperServices.get(i);
			WallpaperInfo wallpaperInfo = null;
			try {
				wallpaperInfo = new WallpaperInfo(context, info);
			} catch (XmlPullParserException e) {
				continue;
			} catch (IOException e) {
				continue;
			}
			pkgNameList.add(wallpaperInfo.getPackageName());
		}
		return pkgNameList;
	}

	/**
	 * Returns "" below API 19. From 19 on it reads the system property qemu.hw.mainkeys through
	 * reflection on the hidden SystemProperties.get and returns null if reflection fails.
	 * hasNavBar acts only on "0" or "1", so "" and null both keep the resource value.
	 */
	private static String getNavBarOverride() {
		String sNavBarOverride = "";
		if (Build.VERSION.SDK_INT >= 19) {
			sNavBarOverride = null;
			try {
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method m = c
						.getDeclaredMethod("get", new Class[] { String.class });
				m.setAccessible(true);
				sNavBarOverride = (String) m.invoke(null,
						new Object[] { "qemu.hw.mainkeys" });
			} catch (Throwable e) {
			}
		}
		return sNavBarOverride;
	}

	/**
	 * 获取手机内部存储的可用空间（字节）
	 */
	public static long getPhoneAvailableSpace() {
		// The locals are long, so the product is computed in long: 4096-byte blocks times
		// 1,000,000 free blocks gives 4,096,000,000, which is above the int maximum.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 获取手机内部存储的可用空间，格式化为带单位的字符串
	 */
	public static String getPhoneAvailableSpace(Context context) {
		// Formats with the platform's localized units, unlike prettyBytes, which builds its own
		// string.
		return Formatter.formatFileSize(context, getPhoneAvailableSpace());
	}

	/**
	 * 获取手机内部存储的总空间（字节）
	 */
	public static long getPhoneTotalSpace() {
		// Same block arithmetic as the available-space method, but over all blocks of the data
		// partition.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	// 根据dip获取像素
	public static int getPixByDip(int dip) {

		// Uses a fresh DisplayMetrics reset by setToDefaults instead of one from a Context's
		// resources, so no Context is needed. The cast truncates: a density of 1.5 and 15 dip give
		// 22.
		DisplayMetrics dm = new DisplayMetrics();
		dm.setToDefaults();
		return (int) (dm.density * dip);
	}

	// 根据sp获取像素
	public static int getPixBySp(int sp) {
		// Uses the scaledDensity from the same defaults, so the result does not come from any
		// Context's configuration.
		DisplayMetrics dm = new DisplayMetrics();
		dm.setToDefaults();
		return (int) (dm.scaledDensity * sp);
	}

	/**
	 * 获取SDcard的可用空间（字节）
	 */
	public static long getSDcardAvailableSpace() {
		// Same arithmetic as the internal-storage method, over the primary external storage
		// directory.
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 获取SDcard的可用空间，格式化为带单位的字符串
	 */
	public static String getSDcardAvailableSpace(Context context) {
		return Formatter.formatFileSize(context, getSDcardAvailableSpace());
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * Returns a slider percent from 0 to 100, snapped by fixScreenLight. A missing setting, or a
	 * read that throws, falls back to raw 125, which gives 42.
	 */
	public static int getScreenLightness(Context context) {
		// 真实屏幕亮度值
		int brightness = 125;
		try {
			brightness = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS,
					125);
		} catch (Exception e) {
			// 防止拿不到亮度
			brightness = 125;
		}
		// Clamped here and again inside convertToPercentLightness; raw 255 gives 100.
		if (brightness < MINIMUM_BACKLIGHT) {
			brightness = MINIMUM_BACKLIGHT;
		}
		if (brightness > MAXIMUM_BACKLIGHT) {
			brightness = MAXIMUM_BACKLIGHT;
		}
		FileLogger.logTaggedMessage("mode_save", "获取到的亮度："
				+ String.valueOf(brightness));
		return fixScreenLight(convertToPercentLightness(brightness));
	}

	/**
	 * The value is in milliseconds, with 15000 when the setting is absent.
	 */
	public static int getScreenTimeout(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, 15000);
	}

	// 状态栏的高度
	public static int getSystemBarHeight(Context context) {
		// getIdentifier returns 0 when no such resource exists, and getDimensionPixelSize then
		// throws Resources.NotFoundException.
		int id = context.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		return context.getResources().getDimensionPixelSize(id);
	};

	/**
	 * Does a single read of at most 1024 bytes, so MemTotal must appear within that prefix. If
	 * read returns -1, the loop does not run and the result is 0.
	 */
	public static long getTotalMem() {
		byte[] buffer = new byte[1024];
		try {
			FileInputStream is = new FileInputStream("/proc/meminfo");
			int len = is.read(buffer);
			is.close();
			for (int i = 0; i < len; i++) {
				if (matchText(buffer, i, "MemTotal")) {
					// Advances by 7 of the 8 letters; extractMemValue then skips every non-digit
					// up to the number, so this offset only needs to land before the digits on the
					// same line.
					i += 7;
					return extractMemValue(buffer, i);
				}
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return 0;
	}

	public static long getUsedMemory(Context context) {
		// Private dirty memory of this process only, in kilobytes as Debug.MemoryInfo reports it,
		// whereas getAvailMem returns bytes for the whole system.
		ActivityManager activityManager = (ActivityManager) context
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);

		Debug.MemoryInfo memoryInfo = activityManager.getProcessMemoryInfo(new int[] { android.os.Process
				.myPid() })[0];
		return memoryInfo.getTotalPrivateDirty();
	}

	/**
	 * Returns the version code as a string, or "1" when the package is not found; the
	 * GET_ACTIVITIES flag only adds the activity list, and this method does not use it.
	 */
	public static String getVersionCode(String packageName, Context context) {
		PackageManager packageManager = context.getPackageManager();

		String versionCode = null;

		try {
			versionCode = packageManager.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES).versionCode
					+ "";
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(versionCode)) {
			// 无法获取时，给定一个默认值
			versionCode = "1";
		}
		return versionCode;
	}

	/**
	 * Falls back to a fixed string both when the package is not found and when the package
	 * declares no versionName.
	 */
	public static String getVersionName(String packageName, Context context) {
		PackageManager packageManager = context.getPackageManager();
		String versionName = null;
		try {
			versionName = packageManager.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(versionName)) {
			// 无法获取时，给定一个默认值
			versionName = "nq.1";
		}
		return versionName;
	}

	/**
	 * Starts from the framework bool config_showNavigationBar; the property value "1" turns it off
	 * and "0" forces it on. If the resource does not exist, it assumes a navigation bar whenever
	 * there is no permanent menu key.
	 */
	public static boolean hasNavBar(Context context) {
		Resources res = context.getResources();
		int resourceId = res.getIdentifier(
				"config_showNavigationBar", "bool", "android");
		if (resourceId != 0) {
			boolean hasNav = res.getBoolean(resourceId);
			// check override flag
			if ("1".equals(getNavBarOverride())) {
				hasNav = false;
			} else if ("0".equals(getNavBarOverride())) {
				hasNav = true;
			}
			return hasNav;
		} else { // fallback
			return !ViewConfiguration.get(context).hasPermanentMenuKey();
		}
	}

	/**
	 * Sends a VIEW intent with the APK MIME type for a file URI. Starting an activity without
	 * FLAG_ACTIVITY_NEW_TASK from a non-Activity context throws, so callers need to pass an
	 * Activity.
	 */
	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Little-endian: index 0 holds the lowest 8 bits, so 0x01020304 gives {0x04, 0x03, 0x02,
	 * 0x01}. The & 0xff removes the sign bits that an arithmetic shift brings in for negative
	 * numbers.
	 */
	public static byte[] int2Bytes(int num) {
		byte[] byteNum = new byte[4];
		for (int ix = 0; ix < 4; ++ix) {
			int offset = ix * 8;
			byteNum[ix] = (byte) ((num >> offset) & 0xff);
		}
		return byteNum;
	}

	/**
	 * Activity.isDestroyed exists from API 17; older versions use the support FragmentManager's
	 * destroyed flag instead.
	 */
	public static boolean isActivityDestroyed(FragmentActivity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return activity.isDestroyed();
		} else {
			return activity.getSupportFragmentManager().isDestroyed();
		}
	}

	/**
	 * The default of 1 means a missing setting reads as airplane mode on.
	 */
	public static boolean isAirMode(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 1) == 1;
	}

	@SuppressLint("InlinedApi")
	public static boolean isAutoLightness(Context context) {
		// A missing setting reads as manual, which gives false.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	/**
	 * 获取自动同步开关状态
	 */
	public static boolean isAutoSync() {
		// Reads the master sync flag, which applies across all accounts.
		return ContentResolver.getMasterSyncAutomatically();
	}

	/**
	 * 判断应用是否包含需要BIND_WALLPAPER权限的服务
	 * 
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static boolean isBindWallpaperApp(Context context, String pkgName) {
		// Returns true if any service the package declares requires BIND_WALLPAPER; any lookup
		// failure leaves the result false.
		boolean isBindWallPaper = false;
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(pkgName, PackageManager.GET_SERVICES);
		} catch (NameNotFoundException nameEx) {

		} catch (Exception exception) {

		}
		if (pi != null) {
			ServiceInfo[] sinfos = pi.services;
			if (sinfos != null) {
				for (int i = 0; i < sinfos.length; i++) {
					ServiceInfo info = sinfos[i];
					String permission = info.permission;
					if (permission != null
							&& permission
									.equals(Manifest.permission.BIND_WALLPAPER)) {
						isBindWallPaper = true;
						break;
					}
				}

			}

		}
		return isBindWallPaper;
	}

	/**
	 * Counts the turning-on state as on and turning-off as off; no adapter, or any other state,
	 * gives false.
	 */
	public static boolean isBluetoothOn() {
		boolean bResult = false;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			switch (adapter.getState()) {
			case BluetoothAdapter.STATE_OFF:
				bResult = false;
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				bResult = false;
				break;
			case BluetoothAdapter.STATE_ON:
				bResult = true;
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				bResult = true;
				break;
			}
		}
		return bResult;
	}

	/**
	 * Checks run in this order: empty name gives false, then the caller's list, an input-method
	 * service, a wallpaper-permission service and the live-wallpaper list. Each PackageManager
	 * lookup runs only if the checks before it failed, and the initial true is always overwritten.
	 */
	public static boolean isDefaultProtectAppInClear(Context context,
			String pkgName, ArrayList<String> systemProtectApp,
			ArrayList<String> livePaperPkgList) {
		boolean isProtectApp = true;
		if (TextUtils.isEmpty(pkgName)) {
			isProtectApp = false;
		} else if (systemProtectApp != null
				&& systemProtectApp.contains(pkgName)) {
			isProtectApp = true;
		} else if (isInputMethodApp(context, pkgName)) {
			isProtectApp = true;
		} else if (isBindWallpaperApp(context, pkgName)) {
			isProtectApp = true;
		} else {
			isProtectApp = isLivePaperApp(pkgName, livePaperPkgList);
		}
		return isProtectApp;
	}

	/**
	 * Connecting counts as on; suspended and any other data state, or a missing TelephonyManager,
	 * give false.
	 */
	public static boolean isGprsOn(Context context) {
		TelephonyManager mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (mTelephonyManager != null) {
			switch (mTelephonyManager.getDataState()) {
			case TelephonyManager.DATA_DISCONNECTED:
				return false;
			case TelephonyManager.DATA_CONNECTED:
				return true;
			case TelephonyManager.DATA_CONNECTING:
				return true;
			}
		}
		return false;
	}

	/**
	 * Same scan as isBindWallpaperApp, but for services that require BIND_INPUT_METHOD.
	 */
	public static boolean isInputMethodApp(Context context, String pkgName) {
		boolean isInputMethod = false;
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(pkgName, PackageManager.GET_SERVICES);
		} catch (NameNotFoundException nameEx) {

		} catch (Exception exception) {

		}
		if (pi != null) {
			ServiceInfo[] sinfos = pi.services;
			if (sinfos != null) {
				for (int i = 0; i < sinfos.length; i++) {
					ServiceInfo info = sinfos[i];
					String permission = info.permission;
					if (permission != null
							&& permission
									.equals(Manifest.permission.BIND_INPUT_METHOD)) {
						isInputMethod = true;
						break;
					}
				}

			}

		}
		return isInputMethod;
	}

	/**
	 * Compares exactly and case-sensitively through compareTo, and a null list gives false.
	 * pkgName must not be null when the list has entries.
	 */
	public static boolean isLivePaperApp(String pkgName,
			ArrayList<String> livePaperPkgList) {

		if (livePaperPkgList != null) {
			int len = livePaperPkgList.size();
			for (int i = 0; i < len; i++) {
				if (pkgName.compareTo(livePaperPkgList.get(i)) == 0) {
					return true;
				}
			}
		} else {
			return false;
		}

		return false;
	}

	/**
	 * Looks at up to 10000 running services and requires both this app's package and the class
	 * name to match, ignoring case; the loop keeps going after a match.
	 */
	public static boolean isServicesRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> mServiceList = mActivityManager
				.getRunningServices(10000);
		for (RunningServiceInfo rsi : mServiceList) {
			if (rsi.service.getPackageName().toString().compareToIgnoreCase(
					context.getPackageName()) == 0
					&& className.compareToIgnoreCase(rsi.service.getClassName()) == 0) {
				isRunning = true;
			}
		}
		return isRunning;
	}

	/**
	 * FLAG_SYSTEM has the value 1, so the masked result is either 1 or 0.
	 */
	public static boolean isSystemPackage(ApplicationInfo info) {
		return ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 1);
	}

	public static boolean isSystemPackageByPkgName(String pkg, Context context) {
		// A package that is not found counts as non-system.
		boolean isSysPackage = true;
		try {
			ApplicationInfo pi = context.getPackageManager().getPackageInfo(
					pkg, 0).applicationInfo;
			isSysPackage = ((pi.flags & ApplicationInfo.FLAG_SYSTEM) == 1);
		} catch (NameNotFoundException e) {
			isSysPackage = false;
		}

		return isSysPackage;
	}

	/**
	 * getRunningTasks(1) returns only the most recent task, and its top activity's class name is
	 * compared exactly. From API 21 on, the platform limits this call to the caller's own tasks.
	 */
	public static boolean isTopActivity(Context context, String className) {
		ActivityManager acm = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> recentTaskInfos = acm.getRunningTasks(1);
		if (recentTaskInfos.size() > 0
				&& className.equals(recentTaskInfos.get(0).topActivity
						.getClassName())) {
			return true;
		}

		return false;

	}

	/**
	 * Also true for system apps that have been updated, so it covers more than the negation of
	 * isSystemPackage.
	 */
	public static boolean isUserInstallPackage(ApplicationInfo info) {
		return (((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) || ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0));
	}

	/**
	 * True only in vibrate ringer mode; silent and normal give false.
	 */
	public static boolean isVibrateEnable(Context context) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		return am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
	}

	/**
	 * A missing setting reads as enabled.
	 */
	public static boolean isVibrateFeedback(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) == 1;
	}

	/**
	 * Reports whether the Wi-Fi radio is enabled, which differs from isWifiOpen's check for a
	 * connected Wi-Fi network.
	 */
	public static boolean isWifiOn(Context context) {
		WifiManager mgrWifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return mgrWifi.isWifiEnabled();
	}

	/**
	 * True only when a Wi-Fi network is actually connected; no Wi-Fi NetworkInfo gives false.
	 */
	public static boolean isWifiOpen(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/**
	 * When killBackground is set, it first runs a shell command as superuser; an exit code of 0
	 * counts as success and skips the ActivityManager fallback. When the target is this app, a new
	 * thread waits 1.5 seconds and then ends the process, which gives the steps above time to
	 * finish.
	 */
	public static void killApp(Context context, AppInfo info,
			boolean killBackground) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Starting at -1 makes the fallback run whenever no superuser command was tried.
		int result = -1;
		if (killBackground) {
			// 先尝试通过su结束进程
			result = runCommandOnce("service call activity 79 s16 "
					+ info.packageName);
		}
		if (result != 0) {
			if (Build.VERSION.SDK_INT >= 8) {
				activityManager.killBackgroundProcesses(info.packageName);
			} else {
				activityManager.restartPackage(info.packageName);
			}
		}

		if (context.getPackageName().equalsIgnoreCase(info.packageName)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					killSelf(context);
				}
			}).start();
		}

	}

	/**
	 * killProcess on its own pid normally ends the process; System.exit follows with the uid as
	 * its status.
	 */
	private static void killSelf(Context context) {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(android.os.Process.myUid());

	}

	/**
	 * Compares each byte with a char, so only ASCII text can match. It also returns false when the
	 * match would reach the buffer's last byte: with length 10, index 2 and an 8-character text,
	 * 2+8 >= 10 gives false.
	 */
	public static boolean matchText(byte[] buffer, int index, String text) {
		int N = text.length();
		if ((index + N) >= buffer.length)
			return false;
		for (int i = 0; i < N; i++) {
			if (buffer[index + i] != text.charAt(i))
				return false;
		}
		return true;
	}

	public static void openWifi(WifiManager wifi) {// 打开wifi
		wifi.setWifiEnabled(true);

	}

	/**
	 * Formats the given number of bytes with a 'B', 'K', 'M', 'G' or 'T'
	 * suffix (where 1K = 1024B, 1M = 1048576B, etc.). Exact multiples of the
	 * unit are shown without decimals, otherwise K uses one decimal and the
	 * larger units two. Negative values get a leading '-'.
	 * 
	 * @param sizeB
	 *            the number of bytes to display
	 * @return the formatted size
	 */
	public final static String prettyBytes(long sizeB) {
		// With 1536 the value is not a multiple of 1024, so "%.1f" of 1.5 gives "1.5K", while 2048
		// gives "2K". String.format uses the default locale, so the decimal separator can be a
		// comma.
		StringBuilder sb = new StringBuilder();
		if (sizeB < 0) {
			sb.append("-"); //$NON-NLS-1$
			sizeB = -sizeB;
		}
		if (sizeB < 1024L) {
			sb.append(String.valueOf(sizeB));
			sb.append('B');
		} else if (sizeB < 1048576L) {
			if (sizeB % 1024 == 0) {
				sb.append(String.format("%.0f", sizeB / 1024.0)); //$NON-NLS-1$
			} else {
				sb.append(String.format("%.1f", sizeB / 1024.0)); //$NON-NLS-1$
			}
			sb.append('K');
		} else if (sizeB < 1073741824L) {
			if (sizeB % 1048576 == 0) {
				sb.append(String.format("%.0f", sizeB / 1048576.0)); //$NON-NLS-1$
			} else {
				sb.append(String.format("%.2f", sizeB / 1048576.0)); //$NON-NLS-1$
			}
			sb.append('M');
		} else if (sizeB < 1099511627776L) {
			if (sizeB % 1073741824L == 0) {
				sb.append(String.format("%.0f", sizeB / 1073741824.0)); //$NON-NLS-1$
			} else {
				sb.append(String.format("%.2f", sizeB / 1073741824.0)); //$NON-NLS-1$
			}
			sb.append('G');
		} else {
			if (sizeB % 1099511627776L == 0) {
				sb.append(String.format("%.0f", sizeB / 1099511627776.0)); //$NON-NLS-1$
			} else {
				sb.append(String.format("%.2f", sizeB / 1099511627776.0)); //$NON-NLS-1$
			}
			sb.append('T');
		}
		return sb.toString();
	}

	/**
	 * 运行一次su命令
	 * 
	 * @param runCommand
	 *            待执行的su命令
	 * @return 进程退出码；出现异常时为255或-1
	 */
	public static int runCommandOnce(final String... runCommand) {
		// Starts a "su" shell, writes each command on its own line followed by "exit", and waits
		// for the exit code. Output is merged into one stream and never read. 255 stays when
		// starting or writing fails, -1 comes only from NumberFormatException, and the process is
		// always destroyed afterwards.
		Process mProcess = null;
		int retcode = 255;
		try {
			// 抛弃返回的内容
			mProcess = new ProcessBuilder().command("su")
					.redirectErrorStream(true).start();
			DataOutputStream os = new DataOutputStream(
					mProcess.getOutputStream());
			for (final String s : runCommand) {
				os.writeBytes(s + "\n");
			}
			os.writeBytes("exit\n");
			os.flush();
			retcode = mProcess.waitFor();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			retcode = -1;
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (mProcess != null)
				mProcess.destroy();
		}
		return retcode;
	}

	/**
	 * notifyChange on the brightness URI after the write is what lets observers of that setting
	 * see the new value.
	 */
	private static void saveBrightness(ContentResolver resolver, int brightness) {
		Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
				brightness);
		resolver.notifyChange(uri, null);
	}

	/**
	 * 设置自动同步开关状态
	 * 
	 * @param bSync
	 */
	public static void setAutoSync(boolean bSync) {
		// Exceptions, such as a missing permission, are printed and swallowed, so the caller
		// cannot tell that the change failed.
		try {
			ContentResolver.setMasterSyncAutomatically(bSync);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The return value only says whether the adapter accepted the request; the actual state change
	 * happens asynchronously, and no adapter gives false.
	 */
	public static boolean setBluetoothEnabled(boolean enable) {
		boolean bResult;
		BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter == null) {
			bResult = false;
		} else {
			if (enable) {
				bResult = mBtAdapter.enable();
			} else {
				bResult = mBtAdapter.disable();
			}
		}
		return bResult;
	}

	/**
	 * 设置亮度
	 * 
	 * @param lightness
	 *            0-100的滑块亮度
	 */
	@SuppressLint("InlinedApi")
	public static void setBrightness(Context context, int lightness) {
		// Manual mode is written first so that the manual value takes effect; the value is then
		// written twice, and only the second write, through saveBrightness, sends a change
		// notification.
		int brightness = convertToRealLightness(lightness);
		FileLogger.logTaggedMessage("mode_save", "设置亮度为：" + brightness);
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		try {
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS,
					brightness);
			saveBrightness(context.getContentResolver(), brightness);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置移动网络开关
	 * 
	 * @param context
	 * @param enabled
	 *            开关状态
	 */
	public static void setMobileDataEnabled(Context context, boolean enabled) {
		// Reaches the manager's private mService field and calls its setMobileDataEnabled(boolean)
		// through reflection; every reflection failure is swallowed, so the call can end without
		// any effect and report nothing to the caller.
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Class<?> conMgrClass = null; // ConnectivityManager类
		Field iConMgrField = null; // ConnectivityManager类中的字段
		Object iConMgr = null; // IConnectivityManager类的引用
		Class<?> iConMgrClass = null; // IConnectivityManager类
		Method setMobileDataEnabledMethod = null; // setMobileDataEnabled方法
		try {
			// 取得ConnectivityManager类
			conMgrClass = Class.forName(conn.getClass().getName());
			// 取得ConnectivityManager类中的对象mService
			iConMgrField = conMgrClass.getDeclaredField("mService");
			// 设置mService可访问
			iConMgrField.setAccessible(true);
			// 取得mService的实例化类IConnectivityManager
			iConMgr = iConMgrField.get(conn);
			// 取得IConnectivityManager类
			iConMgrClass = Class.forName(iConMgr.getClass().getName());
			// 取得IConnectivityManager类中的setMobileDataEnabled(bolean)方法
			setMobileDataEnabledMethod = iConMgrClass.getDeclaredMethod(
					"setMobileDataEnabled", Boolean.TYPE);
			// 设置setMobileDataEnabled方法可访问
			setMobileDataEnabledMethod.setAccessible(true);
			// 调用setMobileDataEnabled方法
			setMobileDataEnabledMethod.invoke(iConMgr, enabled);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The timeout is in milliseconds, the same unit getScreenTimeout returns.
	 */
	public static void setScreenTimeout(Context context, int timeout) {
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, timeout);
	}

	/**
	 * 设置震动状态
	 * 
	 * @param isVibrator
	 *            true为震动模式，false为普通模式
	 */

	public static void setVibrate(boolean isVibrator, Context context) {
		// false selects the normal ringer mode, not silent, which mirrors isVibrateEnable.
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		FileLogger.logTaggedMessage("mode_save", "设置震动"
				+ (isVibrator ? "开" : "关"));
		audioManager
				.setRingerMode(isVibrator ? AudioManager.RINGER_MODE_VIBRATE
						: AudioManager.RINGER_MODE_NORMAL);
	}
}
