/*
 * Binds ModeListActivity's header, list, wave, container and close views from a layout, and routes
 * clicks on the close view to onClose. unbind clears every field it set along with the close
 * listener, and throws if it is called twice.
 */
package com.jallaren.mobilebattery.activity.normal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallaren.mobilebattery.materialdesign.widget.RippleLayout;
import com.nqmobile.battery.R;

public class ModeListActivity_ViewBinding<T extends ModeListActivity> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can detach the click listener set on the close view.
   */
  private View closeView;

  @UiThread
  public ModeListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The close view is looked up once and used twice, as a typed field and as the click source.
    // castView fails with an error naming the field if the view is not a RippleLayout.
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onClose'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", RippleLayout.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
    target.modeType = Utils.findRequiredViewAsType(source, R.id.mode_type, "field 'modeType'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.powerLeft = Utils.findRequiredViewAsType(source, R.id.power_left, "field 'powerLeft'", TextView.class);
    target.modeList = Utils.findRequiredViewAsType(source, R.id.mode_list, "field 'modeList'", ListView.class);
    // wave and container are bound as plain views because the activity only resizes and recolors
    // them.
    target.wave = Utils.findRequiredView(source, R.id.wave, "field 'wave'");
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.close = null;
    target.modeType = null;
    target.time = null;
    target.powerLeft = null;
    target.modeList = null;
    target.wave = null;
    target.container = null;

    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
