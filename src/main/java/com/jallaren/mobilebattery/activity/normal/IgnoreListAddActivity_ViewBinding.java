/*
 * Binds IgnoreListAddActivity's list, progress bar, tip and message views from a layout, and sends
 * back clicks to its no-argument onClick. unbind clears those fields and the back listener, and a
 * second call throws.
 */
package com.jallaren.mobilebattery.activity.normal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nqmobile.battery.R;

public class IgnoreListAddActivity_ViewBinding<T extends IgnoreListAddActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View backView;

  @UiThread
  public IgnoreListAddActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the quoted field if the id is missing or, for typed
    // lookups, if the view has another class.
    target.appList = Utils.findRequiredViewAsType(source, R.id.app_list, "field 'appList'", ListView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.tips = Utils.findRequiredView(source, R.id.tips, "field 'tips'");
    target.toast = Utils.findRequiredViewAsType(source, R.id.toast, "field 'toast'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appList = null;
    target.progress = null;
    target.tips = null;
    target.toast = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
