package com.jallaren.mobilebattery.core.calculation;

/**
 * Told of a USB state change (onTick) and of a new battery level or status (onBatteryChanged).
 */
public interface CalculationListener {
    void onTick();

    void onBatteryChanged();
}
