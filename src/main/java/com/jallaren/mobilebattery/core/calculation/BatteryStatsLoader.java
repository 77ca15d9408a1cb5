/*
 * Fetches a snapshot of the system battery statistics by looking up the platform battery-stats
 * binder service, calling its getStatistics method by reflection to get a marshalled byte array,
 * and rebuilding a BatteryStatsImpl from it through a Parcel. Any failure is logged and yields
 * null.
 */
package com.jallaren.mobilebattery.core.calculation;

import android.os.Parcel;
import android.os.ServiceManager;

import com.android.internal.app.IBatteryStats;
import com.android.internal.os.BatteryStatsImpl;
import com.jallaren.mobilebattery.utils.DeviceInfo;
import com.jallaren.mobilebattery.utils.FileLogger;

public class BatteryStatsLoader {

    private static double cachedValue = 0.0D;

    public static BatteryStatsImpl getBatteryStats() {
        BatteryStatsImpl batteryStats = null;
        IBatteryStats batteryStatsService = IBatteryStats.Stub.asInterface(ServiceManager.getService(getStatsServiceName()));
        Parcel parcel = Parcel.obtain();
        try {
            byte[] batteryStatsArr = (byte[]) IBatteryStats.class.getMethod("getStatistics").invoke(batteryStatsService);
            parcel.unmarshall(batteryStatsArr, 0, batteryStatsArr.length);
            // Unmarshall leaves the read position at the end of the data, so it must be reset to 0
            // before CREATOR reads from the Parcel.
            parcel.setDataPosition(0);
            batteryStats = BatteryStatsImpl.CREATOR.createFromParcel(parcel);
        } catch (Exception e) {
            FileLogger.logInfo("RemoteException:" + e);
        } finally {
            parcel.recycle();
        }
        return batteryStats;
    }

    /**
     * SDK versions above 18 register the service as batterystats, and older ones as batteryinfo.
     */
    private static String getStatsServiceName() {
        return DeviceInfo.getSDKVersion() > 18 ? "batterystats" : "batteryinfo";
    }

}
