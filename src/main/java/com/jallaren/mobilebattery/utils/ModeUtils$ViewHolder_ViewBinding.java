/*
 * Assigns each view field of a ModeUtils.ViewHolder from the view with the matching id inside a
 * source view, and unbind clears those fields again. The constructor runs on the UI thread.
 * findRequiredViewAsType fails when an id is missing or the view has another type, and the quoted
 * field name appears in that error. unbind drops every view reference and the target, and may be
 * called only once.
 */
package com.jallaren.mobilebattery.utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallaren.mobilebattery.materialdesign.widget.HorizontalItemView;
import com.nqmobile.battery.R;

public class ModeUtils$ViewHolder_ViewBinding<T extends ModeUtils.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ModeUtils$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.modeName = Utils.findRequiredViewAsType(source, R.id.mode_name, "field 'modeName'", TextView.class);
    target.bright = Utils.findRequiredViewAsType(source, R.id.bright, "field 'bright'", HorizontalItemView.class);
    target.timeout = Utils.findRequiredViewAsType(source, R.id.timeout, "field 'timeout'", HorizontalItemView.class);
    target.vibrate = Utils.findRequiredViewAsType(source, R.id.vibrate, "field 'vibrate'", HorizontalItemView.class);
    target.wifi = Utils.findRequiredViewAsType(source, R.id.wifi, "field 'wifi'", HorizontalItemView.class);
    target.bluetooth = Utils.findRequiredViewAsType(source, R.id.bluetooth, "field 'bluetooth'", HorizontalItemView.class);
    target.autosync = Utils.findRequiredViewAsType(source, R.id.autosync, "field 'autosync'", HorizontalItemView.class);
    target.haptic = Utils.findRequiredViewAsType(source, R.id.haptic, "field 'haptic'", HorizontalItemView.class);
    target.mobileData = Utils.findRequiredViewAsType(source, R.id.mobile_data, "field 'mobileData'", HorizontalItemView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.apply = Utils.findRequiredViewAsType(source, R.id.apply, "field 'apply'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.modeName = null;
    target.bright = null;
    target.timeout = null;
    target.vibrate = null;
    target.wifi = null;
    target.bluetooth = null;
    target.autosync = null;
    target.haptic = null;
    target.mobileData = null;
    target.cancel = null;
    target.apply = null;

    // Clearing the target means this binding object no longer holds the holder or its views.
    this.target = null;
  }
}
