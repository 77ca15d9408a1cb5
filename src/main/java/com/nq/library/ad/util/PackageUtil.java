/*
 * Checks whether a package is installed by looking up its ApplicationInfo with no extra flags.
 */
package com.nq.library.ad.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageUtil {
    public static boolean isPackageInstalled(Context context, String packageName)
    {
        boolean installed = true;
        try
        {
            ApplicationInfo info =
                    context.getPackageManager()
                            .getApplicationInfo(packageName, 0);
            // Either a null result or NameNotFoundException counts as not installed; any other
            // outcome counts as installed.
            if(info == null)
            {
                installed = false;
            }
        }
        catch(PackageManager.NameNotFoundException e)
        {
            installed = false;
        }

        return installed;
    }
}
