/*
 * Finds the three views of an app row by id and stores them in the holder's fields. unbind clears
 * them, and because it also sets target to null, a second call throws IllegalStateException.
 */
package com.jallaren.mobilebattery.adapater;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nqmobile.battery.R;

public class DeepSaveAdapter$ViewHolder_ViewBinding<T extends DeepSaveAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DeepSaveAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, if the id is missing from the row or
    // the view has another type.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, com.nqmobile.battery.R.id.name, "field 'name'", TextView.class);
    target.cbk = Utils.findRequiredViewAsType(source, com.nqmobile.battery.R.id.cbk, "field 'cbk'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.name = null;
    target.cbk = null;

    this.target = null;
  }
}
