/*
 * Wraps one SharedPreferences file so that values are read and written by a key object instead of
 * a raw string. The key is type.toString(), which for an enum constant is its name. Getters fall
 * back to a given default, or to 0 or the empty string. Each setter writes its single value in its
 * own edit.
 */
package com.jallaren.mobilebattery.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences keyed by enum constants,
 * one Shared Preferences file per instance
 */
public class TypedPreferences<T> {

    private SharedPreferences prefs;

    public TypedPreferences(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }


    /**
     * Reading a key with a different type from the one it was stored with makes SharedPreferences
     * throw ClassCastException.
     */
    public int getIntOrDefault(T type, int defaultVal) {
        return prefs.getInt(type.toString(), defaultVal);
    }

    public long getLongOrDefault(T type, long defaultVal) {
        return prefs.getLong(type.toString(), defaultVal);
    }

    public Boolean getBooleanOrDefault(T type, Boolean defaultVal) {
        return prefs.getBoolean(type.toString(), defaultVal);
    }

    public String getStringOrDefault(T type, String defaultVal) {
        return prefs.getString(type.toString(), defaultVal);
    }

    public int getInt(T type) {
        return getIntOrDefault(type, 0);
    }

    public long getLong(T type) {
        return getLongOrDefault(type, 0);
    }

    public String getString(T type) {
        return getStringOrDefault(type, "");
    }


    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a
     * following get sees the new value, but a process kill right afterwards may lose it.
     */
    public void setInt(T type, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(type.toString(), value);
        editor.apply();
    }

    public void setLong(T type, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(type.toString(), value);
        editor.apply();
    }

    public void setBoolean(T type, Boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(type.toString(), value);
        editor.apply();
    }

    public void setString(T type, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(type.toString(), value);
        editor.apply();
    }
}
