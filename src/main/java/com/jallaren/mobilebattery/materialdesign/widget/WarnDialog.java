/*
 * An AlertDialog in the DialogWarn style whose whole content is a layout resource given at
 * construction.
 */
package com.jallaren.mobilebattery.materialdesign.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.nqmobile.battery.R;

public class WarnDialog extends AlertDialog {

    private final int layoutId;

    public WarnDialog(Context context, int layoutId) {
        super(context, R.style.DialogWarn);
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, replacing the default alert content.
        setContentView(layoutId);
    }

}
