/*
 * Connects an IgnoreListActivity to the views of an inflated layout and later disconnects it. The
 * constructor looks up each required view by id and stores it in the activity's fields. Clicks on
 * the add, back and big-add views all go to the activity's single onClick(View), which must tell
 * them apart by the view it receives. unbind reverses all of this and may run only once per
 * binding.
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

import com.nqmobile.battery.R;

public class IgnoreListActivity_ViewBinding<T extends IgnoreListActivity> implements Unbinder {
  /**
   * Cleared by unbind, so a null value marks this binding as already released.
   */
  protected T target;

  /**
   * Views with listeners are kept here so unbind can detach those listeners after the activity's
   * fields are nulled.
   */
  private View addAppView;

  private View backView;

  private View bigAddView;

  @UiThread
  public IgnoreListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredView fails with an error naming the quoted field or method when
    // the id is absent, so removing this id from the layout breaks binding.
    view = Utils.findRequiredView(source, R.id.add_app, "field 'addApp' and method 'onClick'");
    target.addApp = view;
    addAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.appList = Utils.findRequiredViewAsType(source, R.id.app_list, "field 'appList'", ListView.class);
    target.tips = Utils.findRequiredView(source, R.id.tips, "field 'tips'");
    target.toast = Utils.findRequiredViewAsType(source, R.id.toast, "field 'toast'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.big_add, "method 'onClick'");
    bigAddView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.addApp = null;
    target.appList = null;
    target.tips = null;
    target.toast = null;

    addAppView.setOnClickListener(null);
    addAppView = null;
    backView.setOnClickListener(null);
    backView = null;
    bigAddView.setOnClickListener(null);
    bigAddView = null;

    this.target = null;
  }
}
