/*
 * Finds the icon, title and action button of an ignore-list row and stores them in the holder.
 * unbind clears them and throws if it is called a second time.
 */
package com.jallaren.mobilebattery.adapater;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nqmobile.battery.R;

public class IgnoreListAdapter$ViewHolder_ViewBinding<T extends IgnoreListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public IgnoreListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The holder's button field is bound to the id remove in both modes. Only its text changes
    // between modes.
    target.button = Utils.findRequiredViewAsType(source, R.id.remove, "field 'button'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img = null;
    target.title = null;
    target.button = null;

    this.target = null;
  }
}
