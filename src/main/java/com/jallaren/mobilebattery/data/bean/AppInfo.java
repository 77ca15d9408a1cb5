/*
 * Describes one installed app by package name, loading its icon and label from the PackageManager
 * on first request and caching them on the object. Equality and hashing use only the package name,
 * so collections treat two entries for the same package as one, whatever their position, flags or
 * label. packageName must be non-null for equals and hashCode to work.
 */
package com.jallaren.mobilebattery.data.bean;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.jallaren.mobilebattery.base.BTApplication;

public class AppInfo {
    public String packageName;

    private int flags;
    private Drawable icon;
    public String label = "";

    public int position;
    public boolean enabled = true;
    /**
     * 应用默认排序
     */
    public int sortIndex;
    private int savedMinutes;

    public AppInfo(String pkgName) {
        packageName = pkgName;
    }

    public int getSavedMinutes() {
        return savedMinutes;
    }

    public void setSavedMinutes(int savedMinutes) {
        this.savedMinutes = savedMinutes;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Shared by all instances and fetched lazily from the application singleton, so BTApplication
     * must exist before the first icon or label lookup.
     */
    private static PackageManager packageManager;

    public Drawable getIcon() {
        if (icon != null) {
            // The cached drawable is handed to every caller, so any color filter a previous caller
            // set is cleared before it is returned again.
            icon.clearColorFilter();
            return icon;
        }
        if(packageManager == null){
            packageManager = BTApplication.getInstance().getPackageManager();
        }
        // If the package is not found, the exception is swallowed and null is returned; icon stays
        // null, so the next call tries the lookup again.
        try {
            icon = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (icon != null) {
            icon.clearColorFilter();
        }

        return icon;
    }

    /**
     * 获取应用 label
     */
    public String getLabel() {
        // An empty label means it has not been loaded yet. A failed lookup leaves it empty, so the
        // method returns the empty string and retries on the next call.
        if (!label.isEmpty()) return label;

        if(packageManager == null){
            packageManager = BTApplication.getInstance().getPackageManager();
        }
        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            label = packageManager.getApplicationLabel(ai).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }

        return label;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        AppInfo other = (AppInfo) obj;
        return this.packageName.equals(other.packageName);
    }

    @Override
    public int hashCode() {
        // By package name only, as equals.
        return packageName.hashCode();
    }

    @Override
    public String toString() {
        return  getLabel() + "--"+packageName;
    }
}
