/*
 * Mutable holder for one String, null when built with no argument, that callers can read and
 * replace.
 */
package com.jallaren.mobilebattery.activity.normal.event;

public class StringHolder {

    String value;

    public StringHolder(){

    }

    public StringHolder(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
