package com.jallaren.mobilebattery;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.jallaren.mobilebattery.data.bean.BatteryModeItem;

import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;

/** Installed apps and the modes BTApplication seeds, as the tests need them. */
public final class Apps {
    public static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Waits for the seeding thread of BTApplication. */
    public static void awaitModes() throws InterruptedException {
        for (int i = 0; i < 100 && DataSupport.findAll(BatteryModeItem.class).size() < 4; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
