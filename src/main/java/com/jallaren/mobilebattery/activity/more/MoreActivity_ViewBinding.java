/*
 * Binds MoreActivity to its views. It assigns the ad container and progress bar fields and gives
 * five buttons debouncing click listeners that all forward to target.onClick, which tells them
 * apart by view id. unbind reverses this in order: it nulls the target's fields, detaches and
 * drops each listener view, then clears target. A second unbind therefore throws
 * IllegalStateException.
 */
package com.jallaren.mobilebattery.activity.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nqmobile.battery.R;

public class MoreActivity_ViewBinding<T extends MoreActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind uses null here to detect a repeated call.
   */
  protected T target;

  /**
   * Each listener view is kept so unbind can detach its listener later.
   */
  private View closeView;

  private View settingsView;

  private View shareView;

  private View rateView;

  private View feedbackView;

  @UiThread
  public MoreActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted description is used in the exception message if the id is missing or the view has
    // the wrong type.
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.moread_progress, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
    closeView = view;
    // The debouncing listener drops repeated clicks that arrive before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings, "method 'onClick'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rate, "method 'onClick'");
    rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.adContainer = null;
    target.progressBar = null;

    // Listeners are removed before the references are dropped, so the views can no longer call
    // back into the activity.
    closeView.setOnClickListener(null);
    closeView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    rateView.setOnClickListener(null);
    rateView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;

    this.target = null;
  }
}
