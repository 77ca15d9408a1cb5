/*
 * ButterKnife view binding for SettingsActivity. The constructor fills three CheckBox fields on
 * the target and routes clicks on four views to target.onClick. The clickable views are kept so
 * that unbind() can detach their listeners and release every reference. unbind() may run only
 * once, after the constructor.
 */
package com.jallaren.mobilebattery.activity.normal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nqmobile.battery.R;

/**
 * T lets a subclass of SettingsActivity reuse this binding.
 */
public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
  protected T target;

  /**
   * The four view fields exist only so unbind() can remove the click listeners set in the
   * constructor.
   */
  private View ignoreListView;

  private View updateView;

  private View aboutView;

  private View closeView;

  @UiThread
  public SettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the id is missing from the
    // source view or has the wrong type.
    target.notifiToggle = Utils.findRequiredViewAsType(source, R.id.notifi_toggle, "field 'notifiToggle'", CheckBox.class);
    target.chargeBoost = Utils.findRequiredViewAsType(source, R.id.charge_boost, "field 'chargeBoost'", CheckBox.class);
    target.lowpower = Utils.findRequiredViewAsType(source, R.id.lowpower_toggle, "field 'lowpower'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ignore_list, "method 'onClick'");
    ignoreListView = view;
    // All four views share target.onClick, which has to tell them apart by the clicked view. The
    // debouncing listener drops rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.update, "method 'onClick'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "method 'onClick'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() throws, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.notifiToggle = null;
    target.chargeBoost = null;
    target.lowpower = null;

    // Clearing the listeners drops the anonymous classes that hold the final target, so the
    // activity is not kept reachable from its views.
    ignoreListView.setOnClickListener(null);
    ignoreListView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
