// Stand-in for the platform's hidden battery statistics (a device part that android-all 15
// lacks): only the CREATOR that BatteryStatsLoader reads the service's bytes with.
package com.android.internal.os;

import android.os.Parcel;
import android.os.Parcelable;

public class BatteryStatsImpl {
    public static final Parcelable.Creator<BatteryStatsImpl> CREATOR =
            new Parcelable.Creator<BatteryStatsImpl>() {
                @Override
                public BatteryStatsImpl createFromParcel(Parcel in) {
                    // Reads nothing from the parcel, unlike the platform class, which fills its
                    // statistics from it.
                    return new BatteryStatsImpl();
                }

                @Override
                public BatteryStatsImpl[] newArray(int size) {
                    return new BatteryStatsImpl[size];
                }
            };
}
