/*
 * Shows a splash layout, runs one-time startup work on a background thread on the first resume,
 * and then opens BatteryMainActivity. The worker thread configures the CommonDefine SDK, records
 * the first run, starts BatteryService, whitelists protected apps it finds installed, updates the
 * stored version codes, and pads the elapsed time to at least 1.8 seconds. It then posts message 0
 * to LaunchHandler, which runs on the main thread and starts the main screen only while the
 * activity is still alive. The back key is consumed, so the splash cannot be dismissed early.
 */
package com.jallaren.mobilebattery.activity.launch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.ixtetec.CommonDefine;
import com.ixtetec.EnvType;
import com.jallaren.mobilebattery.activity.normal.BatteryMainActivity;
import com.jallaren.mobilebattery.base.AppActivity;
import com.jallaren.mobilebattery.base.BaseFragment;
import com.jallaren.mobilebattery.data.BTSPFManager;
import com.jallaren.mobilebattery.data.analytics.KrAnalyticsUtil;
import com.jallaren.mobilebattery.service.BatteryService;
import com.jallaren.mobilebattery.settings.AppIntentHelper;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.jallaren.mobilebattery.utils.FileLogger;
import com.jallaren.mobilebattery.utils.SystemUtils;
import com.nqmobile.battery.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SplashActivity extends AppActivity {

    private Context appContext;
    /**
     * Overwritten with 4 by the worker thread before upgradeIfNeeded compares it with the stored
     * version code.
     */
    private int appVersionCode = 1;
    private PackageManager packageManager;
    /**
     * Set in onCreate; the worker subtracts it from the current time to work out how much longer
     * to wait.
     */
    private long startTime;
    /**
     * Keeps the init thread to one per activity instance, since onResume can run many times.
     */
    private boolean hasResumed = false;
    /**
     * Created during activity construction on the main thread, so its messages are handled on the
     * main looper.
     */
    private LaunchHandler handler = new LaunchHandler(this);
    /**
     * True between onCreate and onDestroy. The handler checks it so a destroyed splash never
     * starts the main screen.
     */
    private boolean alive = false;

    /**
     * Static, with only a weak reference, so a queued message does not keep the activity
     * reachable.
     */
    static class LaunchHandler extends Handler {
        WeakReference<SplashActivity> activityRef;

        LaunchHandler(SplashActivity activity) {
            activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity splash = activityRef.get();
            if (splash != null && splash.alive) {
                // Only message 0 opens the main screen. Any other code just closes the splash.
                if (msg.what == 0) {
                    Intent intent = new Intent(splash.appContext, BatteryMainActivity.class);
                    splash.startActivity(intent);
                    FileLogger.logTaggedWarning("SPlashActivity", "send empty message end");
                }
                splash.finish();
            } else {
                FileLogger.logTaggedWarning("SPlashActivity", "send empty message null");
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.splash;
    }

    @Override
    protected BaseFragment setupWindow() {
        return null;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void preInit() {
        applyWindowStyle();
    }

    @Override
    protected void trackPage() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        packageManager = appContext.getPackageManager();
        // Captured here so the 1.8-second minimum counts from creation, not from the first resume.
        startTime = System.currentTimeMillis();
        alive = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        alive = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back press while startup work is still running.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CHECKSTYLE:OFF
        if (hasResumed == false) {
            hasResumed = true;
            startInitTask();
        }
        // CHECKSTYLE:ON
    }

    private void startInitTask() {
        // Runs off the main thread because it reads preferences, scans installed packages and may
        // sleep.
        Thread t = new Thread() {
            @Override
            public void run() {
                // Must happen before upgradeIfNeeded, which reads this field.
                appVersionCode = 4;
                // SDK
                CommonDefine.changeEnv(EnvType.PRODUCTION, appContext);
                CommonDefine.changePrintLog(false);
                CommonDefine.changeEnableExtraTestFile(false);

                // A missing key counts as a first run. Storing false afterwards means newUser is
                // reported only once.
                boolean bFirstRun = BTSPFManager.getInstance(getApplicationContext()).batteryPrefs
                        .getBooleanOrDefault(BTSPFManager.EnumBattery.isFirstRun, true);
                if (bFirstRun) {
                    KrAnalyticsUtil.newUser(appContext);
                    BTSPFManager.getInstance(getApplicationContext()).batteryPrefs.setBoolean(
                            BTSPFManager.EnumBattery.isFirstRun, false);
                }

                startBatteryService();

                addNewInstalledApps();
                upgradeIfNeeded();
                // Keep the splash screen visible for at least 1.8 seconds
                long cost = System.currentTimeMillis() - startTime;
                // Example: if the work took 500 ms, remain is 1300 and the thread sleeps 1300 ms.
                // If it took 2000 ms, remain is -200 and no sleep happens.
                long remain = 1800L - cost;
                if (remain > 0) {
                    try {
                        Thread.sleep(remain);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                FileLogger.logTaggedWarning("SPlashActivity", "send empty message");
                handler.sendEmptyMessage(0);
            }//run
        };
        t.start();

    }

    private void startBatteryService() {
        // Sends BatteryService a command intent built with -1.
        Intent i = BatteryService.createCommandIntent(appContext, -1);
        startService(i);
    }

    /**
     * Example: stored current 3, app 4 gives old=3 and current=4. On a fresh install both stored
     * codes are 0, so old stays 0 and current becomes 4. If stored current is already 4 or higher,
     * nothing changes.
     */
    private void upgradeIfNeeded() {
        int oldVersionCode = SettingsHelper.getOldVersionCode(appContext);
        int currentVersionCode = SettingsHelper.getCurrentVersionCode(appContext);
        FileLogger.logTaggedInfo("SPlashActivity", "---get old version code(doUpgradeWork):" + oldVersionCode);
        FileLogger.logTaggedInfo("SPlashActivity",
                "---get now version code(doUpgradeWork):" + currentVersionCode);
        if (appVersionCode > currentVersionCode) {
            // The old code is only overwritten with a non-zero current code, so a first install
            // never records 0 as the previous version.
            if (currentVersionCode != 0 || oldVersionCode != 0) {
                if (currentVersionCode != 0) {
                    SettingsHelper.setOldVersionCode(appContext, currentVersionCode);
                    FileLogger.logTaggedInfo("SPlashActivity", "---set old version code(doUpgradeWork):"
                            + currentVersionCode);
                }
            }
            SettingsHelper.setCurrentVersionCode(appContext, appVersionCode);
        }
    }

    /**
     * Adds each installed, non-system package that AppIntentHelper reports as protected to the
     * white list, unless it is already in the white list or the black-white list.
     */
    private void addNewInstalledApps() {
        List<String> installedApps = SystemUtils.getInstalledApps(SplashActivity.this);
        HashSet<String> whiteList = SettingsHelper.getWhiteList(SplashActivity.this);
        ArrayList<String> bwList = SettingsHelper.getBlackWhiteList(SplashActivity.this);

        for (String appPkgName : installedApps) {
            boolean isInWhiteList = whiteList.contains(appPkgName);
            boolean isInBlackList = bwList.contains(appPkgName);
            boolean isSystemPackageByPkgName = SystemUtils.isSystemPackageByPkgName(appPkgName,
                    SplashActivity.this);

            if (!isSystemPackageByPkgName && AppIntentHelper.isProtectedApp(this, appPkgName)) {
                if (!isInBlackList && !isInWhiteList) {
                    // Each call re-reads and rewrites the whole white-list set, but whiteList here
                    // is the snapshot taken before the loop.
                    SettingsHelper.addWhiteApp(appPkgName, SplashActivity.this);
                }
            }
        }
    }

}
