/*
 * Binds AboutActivity to its views. It sets the version TextView and attaches debouncing click
 * listeners that call back() for the close button and aboutBuild() for the logo. unbind clears the
 * field, detaches both listeners and drops target, and a second call throws IllegalStateException.
 */
package com.jallaren.mobilebattery.activity.normal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nqmobile.battery.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  private View closeView;

  private View logoView;

  @UiThread
  public AboutActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming "field 'tvVersion'" if the id is absent or is not a TextView.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'back'");
    closeView = view;
    // Debounced so that rapid repeated taps on close call back() only once per handled click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_logo_imageview, "method 'aboutBuild'");
    logoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.aboutBuild();
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvVersion = null;

    // Listeners are detached before the view references are nulled, so a late click cannot reach
    // the activity.
    closeView.setOnClickListener(null);
    closeView = null;
    logoView.setOnClickListener(null);
    logoView = null;

    this.target = null;
  }
}
