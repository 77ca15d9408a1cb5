/*
 * Holds one shared set of three typed preference stores, each backed by its own private
 * SharedPreferences file and keyed by one of the nested enums. Callers get the single instance
 * through getInstance and then read or write through the matching public field, so every part of
 * the app reads and writes the same three files.
 */
package com.jallaren.mobilebattery.data;

import android.content.Context;

public class BTSPFManager {

    public final TypedPreferences<EnumBattery> batteryPrefs;
    public final TypedPreferences<EnumIMConfig> imConfigPrefs;
    public final TypedPreferences<EnumBatteryData> batteryDataPrefs;

    /**
     * Each constant's name is the key it is stored under, because TypedPreferences uses toString,
     * so renaming a constant loses any value saved under the old name.
     */
    public enum EnumBattery {
        upload_suspect_2_server_url,
        isFirstRun,
        oldversionCode,// 上个版本的VersionCode
        currentversioncode,// 当前VersionCode
        background_auto_optimization,
        switch_notification_bar_show,
        /**
         * switch_notification_recharge_complete_show,充电完成时候是否显示提醒
         */
        switch_notification_recharge_complete_show,
        full_level,
        lasttime_not_full,
        DEEP_SAVE_SHOWN_PACKAGE,
        MODE_ENTRANCE_CLICKED,
        DEEP_SAVE_FIRST_SAVE,
        SHOW_LOCK_SCREEN,
        LAST_RED_DOT_CLICK,//主界面上次点击的是哪个红点
        HAS_CREATEED_SHORTCUT,//创建快捷图标
        last_optimize_complete_time,// 上次优化页面完成时间
        last_deepkill_complete_time,// 上次杀死后台的时间点
        onekey_act_local_ad_index,// 本地广告的显示index
        haspush_rate_dialog,// 评分回调
        haspush_choose_dialog,//满意不满意回执
        optimized_saved_time,// 一键优化拯救时间
        ONEKEY_TIME,//一键优化计数
        trickle_time,// 第一次/第n次点击涓流充电按钮
        set_trickle_time_time,//涓流充电计时器
        full_task_status,// 充满电通知
        full_charging_status,//状态置位
        LOW_POWER_NOTIFICATION,//极耗电应用提示策略
        LAST_MODE_BEFORE_LL,// 进入极限长待之前的模式

        CURRENT_MODE_ID,// 当前的模式ID
        IN_LOW_POWER_LONG_LIFE,// 用户是否处于长待状态下

        LOW_POWER_NOTIFICATION_CLEAR,
    }


    public enum EnumIMConfig {
        ShowFirstPage,// 是否显示首页
        hasFirstEnterHomeOptimizeToday,//今天是否第一次进入主界面自动优化一键拯救
        lastOptimizeTime;// 上次一键优化点
    }

    public enum EnumBatteryData {
        battery_charge_ms_per_percent_shown,
        battery_discharge_ms_per_percent_shown
    }

    /**
     * Private so that getInstance is the only way to build the stores.
     */
    private BTSPFManager(Context context) {
        batteryPrefs = new TypedPreferences<>(context, "mobilebattery");
        imConfigPrefs = new TypedPreferences<>(context, "mobileconfig");
        batteryDataPrefs = new TypedPreferences<>(context, "battery_usage_counter");
    }

    private static BTSPFManager instance = null;

    /**
     * Synchronized so two threads cannot both see null and build two instances. Only the
     * application context is kept, so no Activity is held. The context passed on later calls is
     * ignored once the instance exists.
     */
    public synchronized static BTSPFManager getInstance(Context context) {
        if (instance == null) {
            instance = new BTSPFManager(context.getApplicationContext());
        }
        return instance;
    }
}
