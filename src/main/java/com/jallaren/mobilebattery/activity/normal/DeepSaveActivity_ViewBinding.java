/*
 * Connects DeepSaveActivity's views and click handlers. The constructor finds thirteen required
 * views by id, casts most of them to their widget types, and stores them on the activity. It then
 * attaches five debouncing click listeners that call activity methods, with the close and outside
 * views both routed to close(). unbind nulls those fields, detaches every listener, clears target,
 * and throws if it is called again.
 */
package com.jallaren.mobilebattery.activity.normal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallaren.mobilebattery.materialdesign.widget.DeepSaveProgress;
import com.nqmobile.battery.R;
import com.robinhood.ticker.TickerView;

public class DeepSaveActivity_ViewBinding<T extends DeepSaveActivity> implements Unbinder {
  /**
   * Non-null exactly while the binding is active. unbind checks it to reject a repeated call.
   */
  protected T target;

  /**
   * The five clickable views have no fields on the activity. These references are the only way
   * unbind can reach them to remove their listeners.
   */
  private View backView;

  private View extendView;

  private View enableView;

  private View closeView;

  private View outsideView;

  @UiThread
  public DeepSaveActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvPlus = Utils.findRequiredViewAsType(source, R.id.tv_plus, "field 'tvPlus'", TextView.class);
    target.tvHours = Utils.findRequiredViewAsType(source, R.id.tv_hours, "field 'tvHours'", TickerView.class);
    target.tvMin1 = Utils.findRequiredViewAsType(source, R.id.tv_min1, "field 'tvMin1'", TickerView.class);
    target.tvMin2 = Utils.findRequiredViewAsType(source, R.id.tv_min2, "field 'tvMin2'", TickerView.class);
    target.dsp = Utils.findRequiredViewAsType(source, R.id.dsp, "field 'dsp'", DeepSaveProgress.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.titleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'titleContainer'", RelativeLayout.class);
    // timeContainer, bottomLayout and dialog are found without a type cast and stored as plain
    // View. A missing id still throws.
    target.timeContainer = Utils.findRequiredView(source, R.id.time_container, "field 'timeContainer'");
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.desc2 = Utils.findRequiredViewAsType(source, R.id.desc2, "field 'desc2'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.bottomLayout = Utils.findRequiredView(source, R.id.bottom_layout, "field 'bottomLayout'");
    target.dialog = Utils.findRequiredView(source, R.id.dialog, "field 'dialog'");
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    // The extend view's handler is the activity's no-argument onClick, so the clicked view is not
    // passed on.
    view = Utils.findRequiredView(source, R.id.extend, "method 'onClick'");
    extendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.enable, "method 'enable'");
    enableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enable();
      }
    });
    // The close and outside views both call close(), so the two ids share one handler on the
    // activity.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.outside, "method 'close'");
    outsideView = view;
    // Each listener ignores taps that arrive in quick succession after one is accepted, so a
    // double tap does not run close() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPlus = null;
    target.tvHours = null;
    target.tvMin1 = null;
    target.tvMin2 = null;
    target.dsp = null;
    target.title = null;
    target.titleContainer = null;
    target.timeContainer = null;
    target.desc = null;
    target.desc2 = null;
    target.list = null;
    target.bottomLayout = null;
    target.dialog = null;

    // Detaching a listener releases the anonymous class that captures target, so the view stops
    // referencing the activity.
    backView.setOnClickListener(null);
    backView = null;
    extendView.setOnClickListener(null);
    extendView = null;
    enableView.setOnClickListener(null);
    enableView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    outsideView.setOnClickListener(null);
    outsideView = null;

    // Cleared after everything else, so only a completed unbind marks the binding as cleared.
    this.target = null;
  }
}
