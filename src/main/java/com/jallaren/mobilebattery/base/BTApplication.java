/*
 * Sets up the process on start: it keeps the Application object in a static field, initializes the
 * LitePal database and the ad module, and seeds the saved battery modes on a background thread.
 * The database must be initialized before initBatteryModes runs, because that thread reads and
 * writes BatteryModeItem rows through DataSupport.
 */
package com.jallaren.mobilebattery.base;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallaren.mobilebattery.data.analytics.KrAnalyticsUtil;
import com.jallaren.mobilebattery.data.bean.BatteryModeItem;
import com.jallaren.mobilebattery.utils.ModeUtils;
import com.nq.library.ad.AdContextHolder;
import com.nqmobile.battery.R;

import org.litepal.LitePal;
import org.litepal.crud.DataSupport;

import java.util.List;

public class BTApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance and getFirebaseAnalytics return or use null if called
     * before the Application has been created.
     */
    private static BTApplication instance;
    private static FirebaseAnalytics firebaseAnalytics;

    public static BTApplication getInstance(){
        return instance;
    }

    /**
     * Creates the FirebaseAnalytics object lazily on first call, using the Application as context.
     * It is synchronized so two threads racing on the first call cannot both pass the null check.
     */
    public static synchronized FirebaseAnalytics getFirebaseAnalytics() {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(instance);
        }
        return firebaseAnalytics;
    }

    private void initBatteryModes() {
        // IO, creating inside thread.
        new Thread() {
            @Override
            public void run() {
                // Reads every stored mode. The defaults are written only when this list is empty,
                // so later launches leave user changes alone.
                List<BatteryModeItem> modes = DataSupport.findAll(BatteryModeItem.class);
                if (modes.isEmpty()){
                    // Long-endurance scheme
                    BatteryModeItem longLifeMode = new BatteryModeItem(
                            R.string.long_life_title, 0, 10, false,
                            15000, false, false, false,
                            false, false, R.string.saving_mode_long_life_details, false);
                    // General scheme
                    BatteryModeItem generalMode = new BatteryModeItem(
                            R.string.general_title, 0, 10, true,
                            30000, true, false, false,
                            false, false, R.string.saving_mode_general_details, true);
                    // Sleep scenario
                    BatteryModeItem sleepMode = new BatteryModeItem(
                            R.string.sleep_title, 0, 20, false,
                            15000, false, false, true,
                            false, false, R.string.saving_mode_sleep_details, false);
                    // Custom plan
                    BatteryModeItem myMode = ModeUtils.getCurrentModeItem(instance);
                    // The custom mode starts from the item ModeUtils builds for the current state,
                    // then gets its own name, type and details text. It is the only seeded mode
                    // marked selected.
                    myMode.setNameId(R.string.my_mode);
                    myMode.setType(BatteryModeItem.MODE_TYPE_MY_MODE);
                    myMode.setDetails(R.string.saving_mode_my_mode_details);
                    myMode.setSelected(true);
                    // Each save inserts one row. All four are saved only after all are built, so
                    // an exception while building leaves the table empty and the seeding runs
                    // again on the next start.
                    generalMode.save();
                    longLifeMode.save();
                    sleepMode.save();
                    myMode.save();
                }
            }
        }.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because ModeUtils in the seeding thread and the Firebase getter both
        // use this instance.
        instance  = this;
        // initial DataBase(BatteryModeItem)
        //Battery Mode
        LitePal.initialize(this);
        // initial AD Module
        AdContextHolder.init(this, false);
        KrAnalyticsUtil.setPartner(getApplicationContext(), "1979");
        // initial the scheme
        initBatteryModes();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
