package com.jallaren.mobilebattery.core.calculation;

/**
 * The calculation callbacks are onTick and onStop2.
 */
public interface CalculationListener {
    void onTick();

    void onStop2();
}
