/*
 * Static accessors for app settings, kept in two kinds of storage. Typed values are keyed by
 * EnumBattery in the shared BTSPFManager battery preferences. Three plain SharedPreferences files,
 * "black_white", "white_list" and "killed_app", each hold one string set under a key of the same
 * name. Typed getters either fall back to a default given here or use TypedPreferences' own
 * no-default read. List edits read the whole stored set, change a copy, and write the full set
 * back with apply(), so the write to disk happens asynchronously.
 */
package com.jallaren.mobilebattery.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallaren.mobilebattery.data.BTSPFManager;
import com.jallaren.mobilebattery.data.BTSPFManager.EnumBattery;
import com.jallaren.mobilebattery.data.TypedPreferences;
import com.jallaren.mobilebattery.data.bean.AppInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SettingsHelper {

    /**
     * Private-mode file that holds only the "black_white" string set.
     */
    private static SharedPreferences getBlackWhitePrefs(Context context) {
        SharedPreferences sp = context.getSharedPreferences("black_white", Context.MODE_PRIVATE);
        return sp;
    }

    /**
     * Uses the no-default getInt, so the value when unset depends on TypedPreferences.
     * SplashActivity treats 0 as no previous version.
     */
    public static int getOldVersionCode(Context c) {
        return getIntPref(c, EnumBattery.oldversionCode);
    }

    /**
     * Every typed accessor goes through this, so all of them share the one batteryPrefs of the
     * BTSPFManager instance.
     */
    private static TypedPreferences<EnumBattery> getPrefs(Context c) {
        return BTSPFManager.getInstance(c).batteryPrefs;
    }

    public static int getIntPref(Context c, EnumBattery enumBattery) {
        return getPrefs(c).getInt(enumBattery);
    }

    public static void setOldVersionCode(Context c, int verCode) {
        putIntPref(c, EnumBattery.oldversionCode, verCode);
    }

    public static void setLastOptimizeCompleteTime(Context c, long time) {
        putLongPref(c, EnumBattery.last_optimize_complete_time, time);
    }

    /**
     * Generic int writer that the named setters such as setOldVersionCode and setDeepSaveFirstSave
     * delegate to.
     */
    public static void putIntPref(Context c, EnumBattery enumBattery, int value) {
        getPrefs(c).setInt(enumBattery, value);
    }

    public static void putLongPref(Context c, EnumBattery enumBattery, long value) {
        getPrefs(c).setLong(enumBattery, value);
    }

    public static void putBooleanPref(Context c, EnumBattery enumBattery, boolean value) {
        getPrefs(c).setBoolean(enumBattery, value);
    }

    /**
     * Goes through a list and back to a HashSet, so adding a name already stored leaves the set
     * unchanged. The stored order is not kept.
     */
    public static void addBlackWhite(Context context, String pkgName) {
        ArrayList<String> list = getBlackWhiteList(context);
        list.add(pkgName);
        SharedPreferences sp = getBlackWhitePrefs(context);
        sp.edit().putStringSet("black_white", new HashSet<String>(list)).apply();
    }

    /**
     * Replaces the whole stored white list with the given set. It does not merge.
     */
    public static void setWhiteList(Context context, HashSet<String> whiteList) {
        SharedPreferences sp = getWhiteListPrefs(context);
        sp.edit().putStringSet("white_list", whiteList).apply();
    }

    /**
     * Overwrites any earlier killed set with the package names of apps. Duplicate names collapse,
     * and an empty list stores an empty set.
     */
    public static void saveKilledApps(Context context, List<AppInfo> apps) {
        HashSet<String> killedApps = new HashSet<String>();
        for (AppInfo app : apps) {
            killedApps.add(app.packageName);
        }
        SharedPreferences sp = context.getSharedPreferences("killed_app", Context.MODE_PRIVATE);
        sp.edit().putStringSet("killed_app", killedApps).apply();
    }

    public static void setShowLockScreen(Context context, boolean isShow) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        sp.setBoolean(EnumBattery.SHOW_LOCK_SCREEN, isShow);
    }

    /**
     * Read-copy-add-write. Adding a name already present rewrites an identical set.
     */
    public static void addWhiteApp(String pkgName, Context context) {
        HashSet<String> whiteList = getWhiteList(context);
        whiteList.add(pkgName);
        SettingsHelper.setWhiteList(context, whiteList);
    }

    public static int getCurrentVersionCode(Context c) {
        return getIntPref(c, EnumBattery.currentversioncode);
    }

    /**
     * Returns defaultValue when the key has never been written.
     */
    public static long getLongPref(Context c, EnumBattery enumBattery, long defaultValue) {
        return getPrefs(c).getLongOrDefault(enumBattery, defaultValue);
    }

    public static void setCurrentVersionCode(Context c, int verCode) {
        putIntPref(c, EnumBattery.currentversioncode, verCode);
    }

    public static void setLastDeepkillCompleteTime(Context c, long time) {
        putLongPref(c, EnumBattery.last_deepkill_complete_time, time);
    }

    /**
     * The list comes from a set, so there is at most one match to remove. A missing name still
     * rewrites the unchanged set.
     */
    public static void removeBlackWhite(Context context, String pkgName) {
        ArrayList<String> list = getBlackWhiteList(context);
        list.remove(pkgName);
        SharedPreferences sp = getBlackWhitePrefs(context);
        sp.edit().putStringSet("black_white", new HashSet<String>(list)).apply();
    }

    public static void setSwitchNotificationBarShow(Context c, boolean isShow) {
        putBooleanPref(c, EnumBattery.switch_notification_bar_show, isShow);
    }

    /**
     * A name not in the list leaves the set unchanged, but it is still written back.
     */
    public static void removeWhiteApp(String pkgName, Context context) {
        HashSet<String> whiteList = getWhiteList(context);
        whiteList.remove(pkgName);
        SettingsHelper.setWhiteList(context, whiteList);
    }

    public static long getLastOptimizeCompleteTime(Context c) {
        // 0 means no optimization has been recorded yet.
        return getLongPref(c, EnumBattery.last_optimize_complete_time, 0L);
    }

    public static void setDeepSaveFirstSave(Context c, int percent) {
        putIntPref(c, EnumBattery.DEEP_SAVE_FIRST_SAVE, percent);
    }

    public static void setLastRedDotClick(Context c, long date) {
        TypedPreferences<EnumBattery> sp = getPrefs(c);
        sp.setLong(EnumBattery.LAST_RED_DOT_CLICK, date);
    }

    public static void setHasPushRateDialog(Context context, boolean hasPush) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        sp.setBoolean(EnumBattery.haspush_rate_dialog, hasPush);
    }

    public static HashSet<String> getWhiteList(Context context) {
        // Copied because the set returned by getStringSet must not be changed, and callers such as
        // addWhiteApp mutate the result.
        Set<String> whiteSet = getWhiteListPrefs(context).getStringSet("white_list", new HashSet<String>());
        return new HashSet<String>(whiteSet);
    }

    public static void setOptimizedSavedTime(Context context, int optimizedSavedTime) {
        putIntPref(context, EnumBattery.optimized_saved_time, optimizedSavedTime);
    }

    public static void setOnekeyTime(Context context, long onekeyTime) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        sp.setLong(EnumBattery.ONEKEY_TIME, onekeyTime);
    }

    public static void setHasPushChooseDialog(Context context, boolean hasPush) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        sp.setBoolean(EnumBattery.haspush_choose_dialog, hasPush);
    }

    public static void setTrickleTime(Context context, long time) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        sp.setLong(EnumBattery.set_trickle_time_time, time);
    }

    public static void setFullTaskStatus(Context context, boolean isFullTaskStatus) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        sp.setBoolean(EnumBattery.full_task_status, isFullTaskStatus);
    }

    public static boolean isShowLockScreen(Context context) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        // The lock screen stays off until it is explicitly enabled.
        return sp.getBooleanOrDefault(EnumBattery.SHOW_LOCK_SCREEN, false);
    }

    public static long getLastDeepkillCompleteTime(Context c) {
        // 0 means no deep kill has been recorded yet.
        return getPrefs(c).getLongOrDefault(EnumBattery.last_deepkill_complete_time, 0L);
    }

    public static void setFullChargingStatus(Context context, boolean isFullChargingStatus) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        sp.setBoolean(EnumBattery.full_charging_status, isFullChargingStatus);
    }

    public static void setLastModeBeforeLl(Context context, long modeId) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        sp.setLong(EnumBattery.LAST_MODE_BEFORE_LL, modeId);
    }

    public static int getDeepSaveFirstSave(Context c) {
        // Unlike getOptimizedSavedTime, this read has an explicit 0 default.
        return getPrefs(c).getIntOrDefault(EnumBattery.DEEP_SAVE_FIRST_SAVE, 0);
    }

    public static void setCurrentModeId(Context context, long modeId) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        sp.setLong(EnumBattery.CURRENT_MODE_ID, modeId);
    }

    public static void setModeEntranceClicked(Context context, boolean clicked) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        sp.setBoolean(EnumBattery.MODE_ENTRANCE_CLICKED, clicked);
    }

    public static int getOptimizedSavedTime(Context c) {
        // Uses the no-default getInt, so the result when unset depends on TypedPreferences.
        return getPrefs(c).getInt(EnumBattery.optimized_saved_time);
    }

    public static void setLowPowerNotification(Context context, boolean isLowPowerNotification) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        sp.setBoolean(EnumBattery.LOW_POWER_NOTIFICATION, isLowPowerNotification);
    }

    public static void setInLowPowerLongLife(Context context, boolean saveMode) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        sp.setBoolean(EnumBattery.IN_LOW_POWER_LONG_LIFE, saveMode);
    }

    public static boolean isSwitchNotificationBarShow(Context context) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        // Defaults to true, so the notification bar is shown unless it has been switched off.
        return sp.getBooleanOrDefault(EnumBattery.switch_notification_bar_show, true);
    }

    public static long getLastRedDotClick(Context c) {
        TypedPreferences<EnumBattery> sp = getPrefs(c);
        // No-default read. What comes back before any setLastRedDotClick depends on
        // TypedPreferences.
        return sp.getLong(EnumBattery.LAST_RED_DOT_CLICK);
    }

    public static void setLowPowerNotificationClear(Context context, boolean isLowPowerNotificationClear) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        sp.setBoolean(EnumBattery.LOW_POWER_NOTIFICATION_CLEAR, isLowPowerNotificationClear);
    }

    public static boolean isHasPushChooseDialog(Context context) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        return sp.getBooleanOrDefault(EnumBattery.haspush_choose_dialog, false);
    }

    public static Set<String> getKilledApps(Context context) {
        SharedPreferences sp = context.getSharedPreferences("killed_app", Context.MODE_PRIVATE);
        // Returns the stored set directly, without the copy getWhiteList makes, so callers should
        // treat it as read-only.
        return sp.getStringSet("killed_app", new HashSet<String>());
    }

    public static void clearKilledApps(Context context) {
        SharedPreferences sp = context.getSharedPreferences("killed_app", Context.MODE_PRIVATE);
        // Clears every key in the "killed_app" file, so the next getKilledApps returns an empty
        // set.
        sp.edit().clear().apply();
    }

    public static ArrayList<String> getBlackWhiteList(Context context) {
        SharedPreferences sp = getBlackWhitePrefs(context);
        Set<String> blackWhite = sp.getStringSet("black_white", new HashSet<String>());
        // A fresh ArrayList copy whose order follows the set's iteration order, which is
        // unspecified.
        return new ArrayList<String>(blackWhite);
    }

    private static SharedPreferences getWhiteListPrefs(Context context) {
        // Separate private file that holds only the "white_list" string set.
        SharedPreferences sp = context.getSharedPreferences("white_list", Context.MODE_PRIVATE);
        return sp;
    }

    public static long getOnekeyTime(Context c) {
        TypedPreferences<EnumBattery> sp = getPrefs(c);
        // Like the other no-default long getters here, the value before the first setOnekeyTime is
        // decided by TypedPreferences.
        return sp.getLong(EnumBattery.ONEKEY_TIME);
    }

    public static long getTrickleTime(Context c) {
        TypedPreferences<EnumBattery> sp = getPrefs(c);
        // 0 when no trickle time has been stored.
        return sp.getLongOrDefault(EnumBattery.set_trickle_time_time, 0L);
    }

    public static boolean isFullTaskStatus(Context context) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        return sp.getBooleanOrDefault(EnumBattery.full_task_status, false);
    }

    public static boolean isFullChargingStatus(Context c) {
        TypedPreferences<EnumBattery> sp = getPrefs(c);
        return sp.getBooleanOrDefault(EnumBattery.full_charging_status, false);
    }

    public static boolean isModeEntranceClicked(Context context) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        return sp.getBooleanOrDefault(EnumBattery.MODE_ENTRANCE_CLICKED, false);
    }

    public static boolean isLowPowerNotification(Context context) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        // Low-power notifications are on by default.
        return sp.getBooleanOrDefault(EnumBattery.LOW_POWER_NOTIFICATION, true);
    }

    public static long getLastModeBeforeLl(Context context) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        // No-default read of the mode id saved by setLastModeBeforeLl.
        return sp.getLong(EnumBattery.LAST_MODE_BEFORE_LL);
    }

    public static long getCurrentModeId(Context context) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        // No-default read of the mode id saved by setCurrentModeId.
        return sp.getLong(EnumBattery.CURRENT_MODE_ID);
    }

    public static boolean isInLowPowerLongLife(Context context) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        return sp.getBooleanOrDefault(EnumBattery.IN_LOW_POWER_LONG_LIFE, false);
    }

    public static Boolean isLowPowerNotificationClear(Context context) {
        TypedPreferences<EnumBattery> sp = getPrefs(context);
        // The primitive result is boxed, so this never returns null.
        return sp.getBooleanOrDefault(EnumBattery.LOW_POWER_NOTIFICATION_CLEAR, false);
    }

}
