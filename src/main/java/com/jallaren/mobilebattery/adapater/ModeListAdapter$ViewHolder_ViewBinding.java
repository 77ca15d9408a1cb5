package com.jallaren.mobilebattery.adapater;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nqmobile.battery.R;

/**
 * Finds the eight views of a mode row by id. The two click areas and the container are bound as
 * plain View, the rest as text or image views. unbind nulls all eight fields and then target, so a
 * second call throws IllegalStateException.
 */
public class ModeListAdapter$ViewHolder_ViewBinding<T extends ModeListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ModeListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.modeName = Utils.findRequiredViewAsType(source, R.id.mode_name, "field 'modeName'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
    target.first = Utils.findRequiredViewAsType(source, R.id.first, "field 'first'", ImageView.class);
    target.second = Utils.findRequiredViewAsType(source, R.id.second, "field 'second'", ImageView.class);
    // findRequiredView checks only that the id exists, not the view's type.
    target.rlFirst = Utils.findRequiredView(source, R.id.rl_first, "field 'rlFirst'");
    target.rlSecond = Utils.findRequiredView(source, R.id.rl_second, "field 'rlSecond'");
    target.icon = Utils.findRequiredViewAsType(source, R.id.mode_icon, "field 'icon'", ImageView.class);
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.modeName = null;
    target.detail = null;
    target.first = null;
    target.second = null;
    target.rlFirst = null;
    target.rlSecond = null;
    target.icon = null;
    target.container = null;

    this.target = null;
  }
}
