package com.jallaren.mobilebattery.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.nq.library.ad.util.PackageUtil;

import java.util.List;

/**
 * Answers which apps are installed: the Play Store, which the rate and update links open, and the
 * full package list.
 */
public class InstalledAppChecker {

    public static boolean isGooglePlayInstalled(Context context) {
        return PackageUtil.isPackageInstalled(context, "com.android.vending");
    }

    public static List<PackageInfo> getInstalledPackages(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }
}
