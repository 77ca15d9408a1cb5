/*
 * Holds the settings of one power-saving mode, such as screen brightness and timeout and the wifi,
 * Bluetooth, vibration, sync and mobile-data switches, and persists them as a LitePal row through
 * DataSupport. A mode is named either by a literal string or by a string resource id, depending on
 * which constructor builds it; the other name field keeps its default of null or 0. equals and
 * hashCode compare every field, including the selection flag and the row id. clone makes a
 * field-by-field copy.
 */
package com.jallaren.mobilebattery.data.bean;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class BatteryModeItem extends DataSupport implements Serializable, Cloneable {
    /**
     * 省电模式类型-极限长待
     */
    public static final int MODE_TYPE_LONG_STAND_BY = 0;
    /**
     * 省电模式类型-自定义模式
     */
    public static final int MODE_TYPE_MY_MODE       = 1;
    /**
     * 省电模式类型-普通模式
     */
    public static final int MODE_TYPE_NORMAL        = 2;


   /**
    * Marked unique for LitePal. setId lets a caller write it directly, which also changes the
    * result of equals and hashCode.
    */
   @Column(unique = true)
  private long id;

    //模式名字对应的资源id
    private int mNameId;
    /**
     * Type code. The class defines MODE_TYPE constants 0, 1 and 2 for it, but setType and both
     * constructors store any int without checking.
     */
    private int mModeType;
    private int mScreenLightness;
    private boolean mAutoLightness;
    private int mScreenTimeout;
    private boolean mWifi;
    private boolean mBlueTooth;
    private boolean mVibra;
    private boolean mAutoSync;
    private boolean mVibraFeedback;
    //模式详情对应的资源id
    private int mDetailsId;
    private boolean mMobileData;

    /**
     * Declared unique for LitePal, like id. It is null for modes built with the resource-id
     * constructor unless setName is called.
     */
    @Column(unique = true)
    private String mName;

    /**
     * Neither constructor sets this, so it starts false. Because equals and hashCode include it, a
     * selected item is not equal to an otherwise identical unselected one.
     */
    private boolean selected = false;

    /**
     * Builds a mode named by a literal string; mNameId stays 0.
     */
    public BatteryModeItem(String name, int type, int lightness, boolean autoLightness,
                           int timeout, boolean wifi, boolean blueTooth, boolean vibra,
                           boolean autoSync, boolean vibraFeedback, int detail,
                           boolean mobileData) {
        mName = name;
        mModeType = type;
        mScreenLightness = lightness;
        mAutoLightness = autoLightness;
        mScreenTimeout = timeout;
        mWifi = wifi;
        mBlueTooth = blueTooth;
        mVibra = vibra;
        mAutoSync = autoSync;
        mVibraFeedback = vibraFeedback;
        mDetailsId = detail;
        mMobileData = mobileData;
    }

    /**
     * Builds a mode named by a resource id; mName stays null, so getName returns null for it.
     */
    public BatteryModeItem(int nameId, int type, int lightness, boolean autoLightness,
                           int timeout, boolean wifi, boolean blueTooth, boolean vibra,
                           boolean autoSync, boolean vibraFeedback, int detailsId,
                           boolean mobileData) {
        mNameId = nameId;
        mModeType = type;
        mScreenLightness = lightness;
        mAutoLightness = autoLightness;
        mScreenTimeout = timeout;
        mWifi = wifi;
        mBlueTooth = blueTooth;
        mVibra = vibra;
        mAutoSync = autoSync;
        mVibraFeedback = vibraFeedback;
        mDetailsId = detailsId;
        mMobileData = mobileData;
    }

    public int getDetails() {
        return mDetailsId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return mName;
    }

    public int getNameId() {
        return mNameId;
    }

    public int getScreenLightness() {
        return mScreenLightness;
    }

    public int getScreenTimeout() {
        return mScreenTimeout;
    }

    public int getType() {
        return mModeType;
    }

    public boolean isAutoLightness() {
        return mAutoLightness;
    }

    public boolean isAutoSync() {
        return mAutoSync;
    }

    public boolean isBluetoothOn() {
        return mBlueTooth;
    }

    public boolean isMobileData() {
        return mMobileData;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVibraFeedbackOn() {
        return mVibraFeedback;
    }

    public boolean isVibraOn() {
        return mVibra;
    }

    public boolean isWifiOn() {
        return mWifi;
    }

    public void setAutoLightness(boolean autoLightness) {
        mAutoLightness = autoLightness;
    }

    public void setAutoSync(boolean sync) {
        mAutoSync = sync;
    }

    public void setBluetoothOn(boolean on) {
        mBlueTooth = on;
    }

    public void setDetails(int details) {
        mDetailsId = details;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMobileData(boolean b) {
        mMobileData = b;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setNameId(int nameId) {
        mNameId = nameId;
    }

    public void setScreenLightness(int lightness) {
        mScreenLightness = lightness;
    }

    public void setScreenTimeout(int timeout) {
        mScreenTimeout = timeout;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        mModeType = type;
    }

    public void setVibraFeedbackOn(boolean feedback) {
        mVibraFeedback = feedback;
    }

    public void setVibraOn(boolean on) {
        mVibra = on;
    }

    public void setWifiOn(boolean on) {
        mWifi = on;
    }

    /**
     * super.clone copies each field. Every field declared here is a primitive or a String, so
     * changing a setting on the copy leaves the original's settings unchanged.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        // Only objects of exactly the same class can compare equal, so a subclass instance never
        // equals a BatteryModeItem, even with identical fields.
        if (obj != null && this.getClass() == obj.getClass()) {
            BatteryModeItem other = (BatteryModeItem) obj;
            boolean ret = true;

            // Each field is checked in turn and the first difference returns false. The name is
            // compared last, with two nulls counting as equal.
            if (mModeType != other.mModeType) {
                return false;
            }
            if (mScreenLightness != other.mScreenLightness) {
                return false;
            }
            if (mAutoLightness != other.mAutoLightness) {
                return false;
            }
            if (mScreenTimeout != other.mScreenTimeout) {
                return false;
            }
            if (mWifi != other.mWifi) {
                return false;
            }
            if (mBlueTooth != other.mBlueTooth) {
                return false;
            }
            if (mVibra != other.mVibra) {
                return false;
            }
            if (mAutoSync != other.mAutoSync) {
                return false;
            }
            if (mVibraFeedback != other.mVibraFeedback) {
                return false;
            }
            if (mDetailsId != other.mDetailsId) {
                return false;
            }
            if (mNameId != other.mNameId) {
                return false;
            }
            if (mMobileData != other.mMobileData) {
                return false;
            }
            if (selected != other.selected) {
                return false;
            }
            if (id != other.id) {
                return false;
            }

            if (mName != null)
                ret = mName.equals(other.mName);
            else if (other.mName != null)
                ret = false;

            return ret;
        } else
            return false;
    }

    /**
     * Combines the same fields that equals compares, starting from the name's hash, or 0 for a
     * null name, so equal items always hash equal.
     */
    @Override
    public int hashCode() {
        int result = 0;

        result = mName != null ? mName.hashCode() : 0;

        result = 31 * result + mModeType;
        result = 31 * result + mScreenLightness;
        result = 31 * result + (mAutoLightness ? 1 : 0);
        result = 31 * result + mScreenTimeout;
        result = 31 * result + (mWifi ? 1 : 0);
        result = 31 * result + (mBlueTooth ? 1 : 0);
        result = 31 * result + (mVibra ? 1 : 0);
        result = 31 * result + (mAutoSync ? 1 : 0);
        result = 31 * result + (mVibraFeedback ? 1 : 0);
        result = 31 * result + mDetailsId;
        result = 31 * result + mNameId;
        result = 31 * result + (mMobileData ? 1 : 0);
        result = 31 * result + (selected ? 1 : 0);
        // Folds the 64-bit id into 32 bits by xoring its two halves. For example, id 4294967297
        // (high half 1, low half 1) gives 4294967296, which casts to 0, the same as id 0.
        result = 31 * result + (int) (id ^ (id >>> 32));
        return result;
    }
}
