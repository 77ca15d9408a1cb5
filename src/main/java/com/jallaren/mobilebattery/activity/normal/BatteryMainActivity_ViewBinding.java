/*
 * Connects the battery home screen's views and click handlers to a BatteryMainActivity. The
 * constructor finds each required view in source by id, casts it, and stores it in the activity's
 * fields. It then attaches debouncing listeners to four clickable views and reads two unit strings
 * from resources. unbind reverses this and may run only once per binding. The constructor must run
 * on the UI thread before the activity uses any bound field.
 */
package com.jallaren.mobilebattery.activity.normal;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallaren.mobilebattery.activity.normal.homeanimview.OptimizationTransition;
import com.jallaren.mobilebattery.activity.views.MarqueeTextView;
import com.nqmobile.battery.R;

public class BatteryMainActivity_ViewBinding<T extends BatteryMainActivity> implements Unbinder {
  /**
   * Set until unbind, where it becomes null. That null is how a repeated unbind call is detected.
   */
  protected T target;

  /**
   * The clickable views are kept here rather than read back from target. The overflow view has no
   * field on the activity, and unbind nulls the target fields before it removes listeners.
   */
  private View optimizeBtnView;

  private View actionModeView;

  private View batteryBodyView;

  private View actionOverflowView;

  @UiThread
  public BatteryMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused scratch reference. A view that is both a field and a click target is found once, then
    // cast into the field and kept for its listener.
    View view;
    // findRequiredViewAsType throws if source lacks the id or the view is another type. The quoted
    // text names the field in that error.
    target.mBodyElectricBg = Utils.findRequiredViewAsType(source, R.id.home_battery_body_electric_bg, "field 'mBodyElectricBg'", RelativeLayout.class);
    target.mBodyCardBg = Utils.findRequiredViewAsType(source, R.id.home_battery_body_card_bg, "field 'mBodyCardBg'", LinearLayout.class);
    target.mBatteryPercent = Utils.findRequiredViewAsType(source, R.id.home_battery_body_percent, "field 'mBatteryPercent'", TextView.class);
    target.mBatteryTemp = Utils.findRequiredViewAsType(source, R.id.home_battery_body_temp, "field 'mBatteryTemp'", TextView.class);
    target.mBatteryTimeType = Utils.findRequiredViewAsType(source, R.id.home_battery_time_type, "field 'mBatteryTimeType'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.home_battery_time, "field 'mTime'", TextView.class);
    target.mBatteryTopGradientView = Utils.findRequiredViewAsType(source, R.id.home_battery_body_electric_bg_gradient, "field 'mBatteryTopGradientView'", RelativeLayout.class);
    target.mPercentViewFrame = Utils.findRequiredViewAsType(source, R.id.home_battery_body_electric_parent, "field 'mPercentViewFrame'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.home_opt_btn, "field 'mOptimizeBtn' and method 'goOptimizeAct'");
    target.mOptimizeBtn = Utils.castView(view, R.id.home_opt_btn, "field 'mOptimizeBtn'", TextView.class);
    optimizeBtnView = view;
    // The debouncing listener ignores taps that arrive in quick succession after one is accepted,
    // so a double tap does not call the method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goOptimizeAct(v);
      }
    });
    target.mRedDot = Utils.findRequiredView(source, R.id.home_red_dot, "field 'mRedDot'");
    view = Utils.findRequiredView(source, R.id.home_action_mode, "field 'actionMode' and method 'goModeSettings'");
    target.actionMode = view;
    actionModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goModeSettings();
      }
    });
    target.mOptimizeBtnParentView = Utils.findRequiredViewAsType(source, R.id.home_btn_parentview, "field 'mOptimizeBtnParentView'", LinearLayout.class);
    target.mBubbleAnimView = Utils.findRequiredViewAsType(source, R.id.bubble_transition, "field 'mBubbleAnimView'", OptimizationTransition.class);
    // The battery body and the optimize button both call goOptimizeAct. Each passes its own view
    // as the argument.
    view = Utils.findRequiredView(source, R.id.home_battery_body, "field 'mBatteryBodyBg' and method 'goOptimizeAct'");
    target.mBatteryBodyBg = Utils.castView(view, R.id.home_battery_body, "field 'mBatteryBodyBg'", RelativeLayout.class);
    batteryBodyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goOptimizeAct(v);
      }
    });
    target.mChargingWave = Utils.findRequiredViewAsType(source, R.id.home_charging_wave, "field 'mChargingWave'", RelativeLayout.class);
    target.mChargingHighLight = Utils.findRequiredViewAsType(source, R.id.home_charging_highlight, "field 'mChargingHighLight'", ImageView.class);
    target.mDrainingAppText = Utils.findRequiredViewAsType(source, R.id.home_battery_dangertext, "field 'mDrainingAppText'", MarqueeTextView.class);
    target.modeTip = Utils.findRequiredView(source, R.id.mode_tip, "field 'modeTip'");
    // The overflow view is only a click target, so nothing is stored on the activity.
    // actionOverflowView is the only reference unbind has to it.
    view = Utils.findRequiredView(source, R.id.home_action_overflow, "method 'goMoreAct'");
    actionOverflowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goMoreAct();
      }
    });
    // The unit strings are resolved once, at bind time, from the source view's resources. unbind
    // leaves them set because they hold no view.
    Resources res = source.getResources();
    target.mTemperatureUnit = res.getString(R.string.tempertura_unit);
    target.mPercentUnit = res.getString(R.string.percent_unit);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails fast on a repeated call, before reaching the listener views that the first call
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBodyElectricBg = null;
    target.mBodyCardBg = null;
    target.mBatteryPercent = null;
    target.mBatteryTemp = null;
    target.mBatteryTimeType = null;
    target.mTime = null;
    target.mBatteryTopGradientView = null;
    target.mPercentViewFrame = null;
    target.mOptimizeBtn = null;
    target.mRedDot = null;
    target.actionMode = null;
    target.mOptimizeBtnParentView = null;
    target.mBubbleAnimView = null;
    target.mBatteryBodyBg = null;
    target.mChargingWave = null;
    target.mChargingHighLight = null;
    target.mDrainingAppText = null;
    target.modeTip = null;

    // Removing a listener drops its anonymous class, which captures target, so the view no longer
    // references the activity.
    optimizeBtnView.setOnClickListener(null);
    optimizeBtnView = null;
    actionModeView.setOnClickListener(null);
    actionModeView = null;
    batteryBodyView.setOnClickListener(null);
    batteryBodyView = null;
    actionOverflowView.setOnClickListener(null);
    actionOverflowView = null;

    // Cleared last, so the null check above rejects any later call.
    this.target = null;
  }
}
