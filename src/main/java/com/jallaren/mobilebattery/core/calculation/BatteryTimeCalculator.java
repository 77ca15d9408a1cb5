/*
 * Turns the current battery level into time estimates in seconds and formats them as zero-padded
 * hour and minute text. Both calcTimeToFullCharge and calcTimeToEmpty read the sticky
 * battery-changed broadcast and convert level and scale to a percent. They pass that percent to
 * estimateTimeLeft, which multiplies a stored milliseconds-per-percent rate by the percent still
 * to charge or left to drain. Discharge rates are first cut by adjustForUsage according to the
 * current mode's settings. Full-charge handling also reads and writes charge-state flags in
 * SettingsHelper, so some of these methods change settings as well as computing a value.
 */
package com.jallaren.mobilebattery.core.calculation;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.jallaren.mobilebattery.base.BTApplication;
import com.jallaren.mobilebattery.data.BTSPFManager;
import com.jallaren.mobilebattery.data.TypedPreferences;
import com.jallaren.mobilebattery.data.bean.BatteryModeItem;
import com.jallaren.mobilebattery.service.BatteryService;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.jallaren.mobilebattery.utils.FileLogger;
import com.jallaren.mobilebattery.utils.SystemUtils;
import com.nqmobile.battery.R;

import org.litepal.crud.DataSupport;

public class BatteryTimeCalculator {

    /**
     * Returns seconds until full. The sticky broadcast is read by registering a null receiver, so
     * no receiver stays registered. There are three cases: without a valid scale a fixed
     * 240-minute full charge is assumed; a full battery gives 0 or 60 seconds depending on stored
     * flags; otherwise estimateTimeLeft supplies the time.
     */
    public static int calcTimeToFullCharge(Context context) {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        FileLogger.logTaggedInfo("CalculateTime", "calcTimeToFullCharge level=" + level + " scale=" + scale + " status="
                + status);
        int timeLeft = 0;
        // Example: scale -1 and level 40 give 14400 * 60 / 100 = 8640 seconds.
        if (scale <= 0) {
            timeLeft = (int) (240 * 60 * (100 - level) / 100.0F);
        } else if (level == scale) {
            boolean isFullTaskStatus = SettingsHelper.isFullTaskStatus(context);
            // At full level, the result is 0 once the full-charging flag is set; until then it is
            // 60 seconds. The full-task flag makes sure command 11 is sent to BatteryService only
            // once, until resetChargeState clears the flag.
            if (SettingsHelper.isFullChargingStatus(context)) {
                timeLeft = 0;
            } else {
                timeLeft = 60;
                if (!isFullTaskStatus) {
                    SettingsHelper.setFullTaskStatus(context, true);
                    context.startService(BatteryService.createCommandIntent(context, 11));
                }
            }
        } else {
            /**
             * reset charge status and the time to full charge, when battery is charging and not full
             */
            resetChargeState(context);
            // Float math keeps the ratio from truncating to 0 before scaling. Example: level 45 on
            // scale 50 gives 90.
            int percent = (int) (level * 100.0F / scale);
            int estTimeLeft = estimateTimeLeft(true, percent, context);
            if (estTimeLeft != -1) {
                FileLogger.logTaggedInfo("CalculateTime", "calcTimeToFullCharge timeLeft=" + estTimeLeft);
                timeLeft = estTimeLeft;
                // Above 90 percent a flat 60 seconds is added. At 91 percent with the default
                // rate, 183672 * 9 / 1000 = 1653, plus 60 gives 1713 seconds.
                if (percent > 90) {
                    timeLeft = estTimeLeft + 60;
                }
            } else {
                FileLogger.logTaggedInfo("CalculateTime", "calcTimeToFullCharge batteryLevel=" + percent);
                timeLeft = 240 * 60 * (100 - percent) / 100;
                if (percent > 90) {
                    timeLeft += 60;
                }
            }
        }
        return timeLeft;
    }

    /**
     * Estimates the seconds left from the stored milliseconds-per-percent rates.
     */
    public static int estimateTimeLeft(boolean isCharging, int batteryLevel, Context context) {
        // Rates come from the application-wide preferences, not from the context argument, which
        // is used only for the mode lookup.
        TypedPreferences<BTSPFManager.EnumBatteryData> batteryDataPrefs = BTSPFManager.getInstance(BTApplication.getInstance().getApplicationContext()).batteryDataPrefs;
        // The stored rate is never used below a fixed lower bound
        long shownPerPercent = 0l;
        int timeLeft = -1;
        if (isCharging) {
            shownPerPercent = batteryDataPrefs.getLongOrDefault(BTSPFManager.EnumBatteryData.battery_charge_ms_per_percent_shown, 183672l);
            long baseShownPerPercent = 62481l;
            shownPerPercent = Math.max(baseShownPerPercent, shownPerPercent);
            // Charging time scales with the percent still missing. Example: at 80 percent with
            // rate 183672 ms, 183672 * 20 / 1000 = 3673 seconds.
            long shownLeft = shownPerPercent * (100 - batteryLevel);
            timeLeft = (int) (shownLeft / 1000l);
        } else if (!isCharging) {
            shownPerPercent = batteryDataPrefs.getLongOrDefault(BTSPFManager.EnumBatteryData.battery_discharge_ms_per_percent_shown, 1232125l);
            // The usage cut is applied before the floor, so even a heavy mode cannot push the rate
            // below 613824 ms per percent.
            shownPerPercent = adjustForUsage(shownPerPercent, context);
            long baseShownPerPercent = 613824l;
            shownPerPercent = Math.max(baseShownPerPercent, shownPerPercent);
            // Example with the default rate and usage score 0: 1232125 * 50 / 1000 = 61606 seconds
            // at 50 percent.
            long shownLeft = shownPerPercent * (batteryLevel);
            timeLeft = (int) (shownLeft / 1000l);
        }
        return timeLeft;
    }

    /**
     * Scales a milliseconds-per-percent rate down by a usage score built from the current
     * BatteryModeItem, which is loaded by id through LitePal. Each enabled feature adds a fixed
     * weight, screen lightness adds a fifth of its value, and screen timeout adds 5 per 10
     * minutes. If no mode is found, the score stays 0 and the rate comes back unchanged.
     */
    private static long adjustForUsage(long ms, Context context) {
        long currentModeId = SettingsHelper.getCurrentModeId(context);
        BatteryModeItem mode = DataSupport.find(BatteryModeItem.class, currentModeId);

        int usageScore = 0;
        if (mode != null) {
            if (mode.isWifiOn()) {
                usageScore += 5;
            }
            if (mode.isAutoSync()) {
                usageScore += 20;
            }
            if (mode.isBluetoothOn()) {
                usageScore += 1;
            }
            if (mode.isMobileData()) {
                usageScore += 5;
            }
            if (mode.isVibraFeedbackOn()) {
                usageScore += 1;
            }
            if (mode.isVibraOn()) {
                usageScore += 1;
            }
            // These use integer division. Lightness 100 adds 20, while lightness 4 adds 0. A 60000
            // ms timeout adds 300000 / 600000 = 0, and a 600000 ms timeout adds 5.
            usageScore += (mode.getScreenLightness() * 20) / 100;
            usageScore += (mode.getScreenTimeout() * 5) / (10 * 60 * 1000);
        }
        if (usageScore > 50) { // The reduction is capped at 50%
            usageScore = 50;
        }

        // Reduce the time by usageScore percent
        ms = ms - (usageScore * ms / 100);
        // Example: Wi-Fi 5, auto-sync 20 and lightness 50 (adding 10) give 35, so 1232125 becomes
        // 1232125 - 431243 = 800882.
        return ms;
    }

    /**
     * Drops the seconds and pads hours and minutes to two digits, each followed by its localized
     * unit string. Example: 3725 gives 01 hours, 02 minutes. Hours of 100 or more print in full.
     */
    public static String formatTime(Context context, int timeInSecond) {
        int timeLeftHoursMod = timeInSecond / 3600;
        int timeLeftMinutesMod = timeInSecond % 3600 / 60;
        StringBuilder buffer = new StringBuilder();
        buffer.append(timeLeftHoursMod >= 10 ? "" : "0");
        buffer.append(timeLeftHoursMod);
        buffer.append(context.getString(R.string.bm_ihours));
        buffer.append("");
        buffer.append(timeLeftMinutesMod >= 10 ? "" : "0");
        buffer.append(timeLeftMinutesMod);
        buffer.append(context.getString(R.string.bm_iminutes));
        return buffer.toString();
    }

    /**
     * Same layout as formatTime, but the value comes from calcTimeToFullCharge, so calling this
     * can change charge-state settings or start BatteryService.
     */
    public static String formatTimeLeft(Context context) {
        int timeToFull = calcTimeToFullCharge(context);
        int timeLeftHoursMod = timeToFull / 3600;
        int timeLeftMinutesMod = timeToFull % 3600 / 60;
        StringBuilder buffer = new StringBuilder();
        buffer.append(timeLeftHoursMod >= 10 ? "" : "0");
        buffer.append(timeLeftHoursMod);
        buffer.append(context.getString(R.string.bm_ihours));
        buffer.append("");
        buffer.append(timeLeftMinutesMod >= 10 ? "" : "0");
        buffer.append(timeLeftMinutesMod);
        buffer.append(context.getString(R.string.bm_iminutes));
        return buffer.toString();
    }

    /**
     * Takes minutes. Example: 135 becomes 8100 seconds, printed as 02 hours and 15 minutes.
     */
    public static String formatMinutes(Context context, int minutes) {
        int totalSeconds = minutes * 60;
        int timeLeftHoursMod = totalSeconds / 3600;
        int timeLeftMinutesMod = totalSeconds % 3600 / 60;
        StringBuilder buffer = new StringBuilder();
        buffer.append(timeLeftHoursMod >= 10 ? "" : "0");
        buffer.append(timeLeftHoursMod);
        buffer.append(context.getString(R.string.bm_ihours));
        buffer.append("");
        buffer.append(timeLeftMinutesMod >= 10 ? "" : "0");
        buffer.append(timeLeftMinutesMod);
        buffer.append(context.getString(R.string.bm_iminutes));
        return buffer.toString();
    }

    /**
     * Counts whole hours only, so 7199 seconds gives 1.
     */
    public static int getTimeLeftHours(Context context) {
        return calcTimeToEmpty(context) / 3600;
    }

    /**
     * Returns seconds until empty from the discharge branch of estimateTimeLeft at the current
     * percent. Unlike calcTimeToFullCharge it does not check scale, so a missing scale of -1 makes
     * the percent negative, and the result with it.
     */
    public static int calcTimeToEmpty(Context context) {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        FileLogger.logTaggedWarning("CalculateTime", "#f levellevel val: " + level);
        FileLogger.logTaggedWarning("CalculateTime", "#f scalescale val: " + scale);
        float batteryPercent = level / (float) scale;
        int percent = (int) (100.0F * batteryPercent);
        int timeLeft = estimateTimeLeft(false, percent, context);
        FileLogger.logTaggedWarning("CalculateTime", "#time left: " + timeLeft + "----------------"
                + SystemUtils.formatIntoHHMMSS(timeLeft, context));
        if (timeLeft == -1) {
            FileLogger.logTaggedWarning("CalculateTime", "#f uSecTimeval: " + SystemClock.elapsedRealtime() * 1000);
            if (BatteryStatsLoader.getBatteryStats() == null) {
                return 0;
            }
            timeLeft = (int) (60 * 60 * 48 * batteryPercent);
        }
        return timeLeft;
    }

    /**
     * Clears the full-charging flag, the full-task flag and the trickle time. It runs whenever the
     * battery is charging but not full, so the next time level reaches scale the full-level branch
     * starts over and can send its service command again.
     */
    private static void resetChargeState(Context context) {
        SettingsHelper.setFullChargingStatus(context, false);
        SettingsHelper.setFullTaskStatus(context, false);
        SettingsHelper.setTrickleTime(context, 0L);
    }

    /**
     * Same layout as formatTime, applied to calcTimeToEmpty.
     */
    public static String formatTimeToEmpty(Context context) {
        int timeToEmpty = calcTimeToEmpty(context);
        int timeToEmptyHour = timeToEmpty / 3600;
        int timeToEmptyMinutes = timeToEmpty % 3600 / 60;
        StringBuilder buffer = new StringBuilder();
        buffer.append(timeToEmptyHour >= 10 ? "" : "0");
        buffer.append(timeToEmptyHour);
        buffer.append(context.getString(R.string.bm_ihours));
        buffer.append("");
        buffer.append(timeToEmptyMinutes >= 10 ? "" : "0");
        buffer.append(timeToEmptyMinutes);
        buffer.append(context.getString(R.string.bm_iminutes));
        return buffer.toString();
    }
}
