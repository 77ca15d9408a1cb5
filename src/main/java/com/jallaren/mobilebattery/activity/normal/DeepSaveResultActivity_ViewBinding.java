/*
 * Wires the six bound views of DeepSaveResultActivity: the constructor looks each one up by id in
 * the source view, checking the type where a TextView or LinearLayout is required, and unbind
 * clears them again. A second unbind throws IllegalStateException because target is nulled by the
 * first.
 */
package com.jallaren.mobilebattery.activity.normal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nqmobile.battery.R;

public class DeepSaveResultActivity_ViewBinding<T extends DeepSaveResultActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DeepSaveResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.medal = Utils.findRequiredView(source, R.id.medal, "field 'medal'");
    target.extendTime = Utils.findRequiredViewAsType(source, R.id.extend_time, "field 'extendTime'", TextView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'textTime'", TextView.class);
    target.appName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", LinearLayout.class);
    target.close = Utils.findRequiredView(source, R.id.close, "field 'close'");
  }

  @CallSuper
  @Override
  public void unbind() {
    // After this every bound field on the activity is null, which the activity's null checks in
    // its delayed callbacks guard against.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.medal = null;
    target.extendTime = null;
    target.textTime = null;
    target.appName = null;
    target.adContainer = null;
    target.close = null;

    this.target = null;
  }
}
