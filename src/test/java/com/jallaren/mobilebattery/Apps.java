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
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setApplicationIcon(packageName, new android.graphics.drawable.ColorDrawable());
    }

    /**
     * Forgets what the app keeps in statics from the last test's application: its preferences,
     * battery manager, dialog and ButterKnife's click debounce.
     */
    public static void reset() throws ReflectiveOperationException {
        Object[][] fields = {
                {com.jallaren.mobilebattery.data.BTSPFManager.class, "instance", null},
                {com.jallaren.mobilebattery.core.BatteryCalcManager.class, "instance", null},
                {com.jallaren.mobilebattery.activity.normal.DialogManager.class, "dialog", null},
                {butterknife.internal.DebouncingOnClickListener.class, "enabled", true}};
        for (Object[] f : fields) {
            java.lang.reflect.Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, f[2]);
        }
    }

    /** The app as a test starts it: statics forgotten, battery at 55 % unplugged, modes seeded. */
    public static android.content.Context start() throws Exception {
        reset();
        Device.battery(55, android.os.BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        awaitModes();
        return RuntimeEnvironment.getApplication();
    }

    /** Waits for the seeding thread of BTApplication. */
    public static void awaitModes() throws InterruptedException {
        for (int i = 0; i < 100 && DataSupport.findAll(BatteryModeItem.class).size() < 4; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
