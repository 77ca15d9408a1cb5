/*
 * True when either of two fixed packages is installed; both lookups always run.
 */
package com.nq.library.ad.util;

import com.nq.library.ad.AdContextHolder;

public class SocialAppChecker {
    public static boolean isSocialAppInstalled()
    {
        boolean hasFbPackage = PackageUtil.isPackageInstalled(AdContextHolder.getApplication(), "com.facebook.katana");
        boolean hasPsPackage = PackageUtil.isPackageInstalled(AdContextHolder.getApplication(), "com.instagram.android");
        return hasFbPackage || hasPsPackage;
    }
}
