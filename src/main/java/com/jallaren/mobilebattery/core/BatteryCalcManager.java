/*
 * Watches the screen, USB, locale and battery broadcasts on the context it was first given, and
 * turns them into notification refreshes and listener calls. The battery receiver is registered
 * only while the screen is on and while at least one of the three notification settings is
 * enabled. handleBatteryChanged compares each reading with the last one, tracks the highest level
 * seen as the full level in preferences, and derives the charging flag. Listeners added through
 * addListener get onBatteryChanged or onTick on the thread that delivers the broadcasts.
 */
package com.jallaren.mobilebattery.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;

import com.jallaren.mobilebattery.activity.screenlock.LockScreenActivity;
import com.jallaren.mobilebattery.core.calculation.CalculationListener;
import com.jallaren.mobilebattery.data.BTSPFManager;
import com.jallaren.mobilebattery.data.TypedPreferences;
import com.jallaren.mobilebattery.service.BatteryCoreService;
import com.jallaren.mobilebattery.service.BatteryService;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.jallaren.mobilebattery.utils.FileLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton until unregisterReceivers. It tracks screen state and battery readings and passes
 * changes to CalculationListeners and BatteryService.
 */
public class BatteryCalcManager {
    private static BatteryCalcManager instance = null;
    private static Long lastChargeTime = 0l;
    private static Long lastUnplugTime = 0l;
    private static int defaultLevel = 1;
    private List<CalculationListener> listeners;
    private final String logTag = "BatteryCalcManager";
    /**
     * Starts as true, so the state is assumed on until the first screen-off broadcast arrives.
     */
    private boolean screenOn = true;
    private long screenOffTime = 0;
    private Context context;
    private TypedPreferences<BTSPFManager.EnumBattery> prefs;

    /**
     * The first caller's context is kept until unregisterReceivers and the receivers are
     * registered on it. Contexts passed in later calls are ignored.
     */
    public static synchronized BatteryCalcManager getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryCalcManager(context);
        }
        return instance;
    }

    /**
     * Registers the screen receiver once for the life of this instance. The battery receiver is
     * registered here and again on every screen-on.
     */
    private BatteryCalcManager(Context context) {
        this.context = context;
        this.prefs = BTSPFManager.getInstance(context).batteryPrefs;
        IntentFilter screenFilter = new IntentFilter("android.hardware.usb.action.USB_STATE");
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        context.registerReceiver(screenReceiver, screenFilter);
        registerBatteryReceiver();
        FileLogger.logInfo("Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
        // BatteryCoreService is started only on API level 21 or higher.
        if (Build.VERSION.SDK_INT >= 21) {
            this.context.startService(new Intent(this.context, BatteryCoreService.class));
        }
    }

    /**
     * battery broadcast
     */
    private void registerBatteryReceiver() {
        // Unregistering first keeps a receiver from being registered twice when this runs again on
        // screen-on.
        try {
            context.unregisterReceiver(batteryFullReceiver);
        } catch (Exception e) {
            // batteryFullReceiver was not registered
        }
        // The receiver is needed only if the status bar, the charge-complete or the low-power
        // notification is enabled. The first two count as enabled when never set.
        boolean condition = prefs.getBooleanOrDefault(
                BTSPFManager.EnumBattery.switch_notification_bar_show, true)
                || prefs.getBooleanOrDefault(
                BTSPFManager.EnumBattery.switch_notification_recharge_complete_show, true)
                || SettingsHelper.isLowPowerNotification(context);
        if (condition) {
            try {
                FileLogger.logTaggedInfo(logTag, "---jugeBatteryReceiverNeed mBatteryFullRecevier");
                // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the latest battery
                // intent, and the reading is handled at once instead of waiting for the next
                // change.
                Intent intent = context.registerReceiver(batteryFullReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                handleBatteryChanged(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                // On screen-off, battery updates stop until the next screen-on registers the
                // receiver again.
                screenOn = false;
                try {
                    context.unregisterReceiver(batteryFullReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                screenOffTime = System.currentTimeMillis();
            } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                screenOn = true;
                // Registering again also feeds the current sticky battery state into
                // handleBatteryChanged, so a change made while the screen was off is caught here.
                registerBatteryReceiver();
                showLockScreenIfCharging();
            } else if ("android.hardware.usb.action.USB_STATE".equals(action)) {
                FileLogger.logTaggedInfo(logTag, "------android.hardware.usb.action.USB_STATE---------");
                // A USB state change sends onTick to each listener and starts BatteryService with
                // the same command that handleBatteryChanged uses.
                if (listeners != null && listeners.size() > 0) {
                    for (CalculationListener listener : listeners) {
                        listener.onTick();
                    }
                }
                context.startService(BatteryService.createCommandIntent(context, 8));
            } else if (TextUtils.equals(action, Intent.ACTION_LOCALE_CHANGED)) {
                FileLogger.logTaggedInfo(logTag, "------android.intent.action.LOCALE_CHANGED---------");
                // update Notification.
                context.startService(BatteryService.createCommandIntent(context, 8));
            }
        }
    };

    private final BroadcastReceiver batteryFullReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogger.logTaggedMessage(logTag, "mBatteryFullRecevier onReceiver");
            // The same uses as those that registered this receiver.
            boolean showNotification = prefs.getBooleanOrDefault(
                    BTSPFManager.EnumBattery.switch_notification_bar_show, true)
                    || prefs.getBooleanOrDefault(
                    BTSPFManager.EnumBattery.switch_notification_recharge_complete_show, true)
                    || SettingsHelper.isLowPowerNotification(context);
            // The settings are checked again on each broadcast, because they may have changed
            // since the receiver was registered.
            if (showNotification) {
                // Notify battery status
                handleBatteryChanged(context, intent);
            }
        }
    };

    /**
     * When charging, display the LockScreenActivity
     */
    private void showLockScreenIfCharging() {
        //  Check whether to enable lockscreen.
        if (SettingsHelper.isShowLockScreen(context)) {
            // A null receiver registers nothing and only returns the current sticky battery
            // intent.
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int currentStatus = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            // The lock screen opens only for the charging and full states. Any other status,
            // including the default of 0, does nothing.
            switch (currentStatus) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                case BatteryManager.BATTERY_STATUS_FULL:
                    if (SettingsHelper.isShowLockScreen(context)) {
                        Intent lockerIntent = new Intent(context, LockScreenActivity.class);
                        lockerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(lockerIntent);
                    }
                    break;
            }
        }
    }

    /**
     * Unregistering screenReceiver first means an exception there skips unregistering
     * batteryFullReceiver. Both errors are caught and only printed.
     */
    public void unregisterReceivers() {
        if (context != null) {
            try {
                context.unregisterReceiver(screenReceiver);
                context.unregisterReceiver(batteryFullReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The next getInstance registers the receivers again.
        instance = null;
    }

    /**
     * The last reading seen. A level of 0 means the first broadcast with a higher level always
     * counts as a change.
     */
    int level = 0;
    int scale = 100;
    boolean charging = false;
    int status = BatteryManager.BATTERY_STATUS_UNKNOWN;

    /**
     * Only ACTION_BATTERY_CHANGED intents are handled, and anything else is ignored. The service
     * and listeners are told only when the level or the status differs from the last reading.
     * Example: readings of 50 charging, then 50 charging again, notify once, and 51 charging
     * notifies again.
     */
    public void handleBatteryChanged(Context context, Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            FileLogger.logTaggedWarning(logTag, "handeBatteryChangeIntent");

            int newLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

            if (level != newLevel || this.status != status) {
                this.status = status;
                context.startService(BatteryService.createCommandIntent(context, 8));
                if (listeners != null && listeners.size() > 0) {
                    for (CalculationListener listener : listeners) {
                        listener.onBatteryChanged();
                    }
                }
            }

            // Stored after the comparison above, so the next call compares against this reading.
            level = newLevel;

            scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // Until a full level is stored, the broadcast scale stands in. Example: with scale 100
            // and nothing stored, reaching level 100 stores full_level 100.
            int fullLevel = prefs.getIntOrDefault(BTSPFManager.EnumBattery.full_level, -1);
            if (fullLevel < 0)
                fullLevel = scale;

            // lasttime_not_full is true whenever the last reading was below the full level, and it
            // is cleared once the full level is reached.
            if (level < fullLevel) {
                prefs.setBoolean(BTSPFManager.EnumBattery.lasttime_not_full, true);
            }

            if (level >= fullLevel) {
                if (prefs.getBooleanOrDefault(BTSPFManager.EnumBattery.lasttime_not_full, false)) {
                    prefs.setBoolean(BTSPFManager.EnumBattery.lasttime_not_full, false);
                }

                // Stores the current level, which is at least the old full level. The stored full
                // level therefore only stays the same or rises.
                prefs.setInt(BTSPFManager.EnumBattery.full_level, level);
                charging = false;
                FileLogger.logTaggedWarning(logTag, "battery full");
            } else if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                charging = true;
                FileLogger.logTaggedWarning(logTag, "battery charging");
            } else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                FileLogger.logTaggedWarning(logTag, "battery not charging");

                charging = false;
            } else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                charging = false;
            } else {
                FileLogger.logTaggedWarning(logTag, "unknown state");
            }
        }
    }

    /**
     * The list is created on first use, and a listener that is already present is not added twice.
     */
    public void addListener(CalculationListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<CalculationListener>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeListener(CalculationListener listener) {
        if (listeners != null && listeners.size() > 0) {
            listeners.remove(listener);
        }
    }
}
