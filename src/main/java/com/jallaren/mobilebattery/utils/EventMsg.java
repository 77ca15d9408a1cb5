/*
 * Names three event kinds as plain enum constants with no fields or methods.
 */
package com.jallaren.mobilebattery.utils;

public enum EventMsg {
	TOP_LAYER_REMOVED, SHOW_MODE_ENTRANCE_ANIM, CHECK_CHANGED;

}
