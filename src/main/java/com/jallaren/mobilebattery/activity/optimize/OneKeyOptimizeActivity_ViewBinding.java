/*
 * Butter Knife view binder for the one-key optimize screen. The constructor finds each required
 * view in the source hierarchy by id and stores it, cast to the declared type, in a field of the
 * activity. It also wires the back-navigation view's click to the activity's onBackAction. unbind
 * undoes this by clearing every field it set and detaching that click listener. It must be called
 * exactly once, after construction.
 */
package com.jallaren.mobilebattery.activity.optimize;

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

import com.jallaren.mobilebattery.materialdesign.widget.DismissAppListView;
import com.nqmobile.battery.R;
import com.robinhood.ticker.TickerView;

public class OneKeyOptimizeActivity_ViewBinding<T extends OneKeyOptimizeActivity> implements Unbinder {
  /**
   * The activity being bound; set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener that the constructor attached.
   */
  private View naviGoUpView;

  @UiThread
  public OneKeyOptimizeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call uses the quoted field name in the exception Butter Knife
    // throws when the id is missing or the view has the wrong type. A layout change therefore
    // fails here, at bind time, rather than later with a null field.
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.optimize_progress_parent_view, "field 'mProgressView'", FrameLayout.class);
    target.scanLoadingRoad = Utils.findRequiredViewAsType(source, R.id.optimize_scan_bg, "field 'scanLoadingRoad'", ImageView.class);
    target.scanLoadingBattery = Utils.findRequiredViewAsType(source, R.id.optimize_scan_loading, "field 'scanLoadingBattery'", ImageView.class);
    target.scanLoadingPercent = Utils.findRequiredViewAsType(source, R.id.optimize_scan_percent, "field 'scanLoadingPercent'", PercentView.class);
    target.scanItemType = Utils.findRequiredViewAsType(source, R.id.optimize_scan_item_desc, "field 'scanItemType'", TextView.class);
    View view;
    // The view is looked up once and then used twice, once for the typed field and once for the
    // click listener, so both refer to the same instance.
    view = Utils.findRequiredView(source, R.id.navi_go_up, "field 'mActGoBack' and method 'onBackAction'");
    target.mActGoBack = Utils.castView(view, R.id.navi_go_up, "field 'mActGoBack'", LinearLayout.class);
    naviGoUpView = view;
    // The debouncing listener swallows rapid repeat taps, so a double tap does not trigger
    // onBackAction twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) { target.onBackAction(); }
    });
    target.mActTitle = Utils.findRequiredViewAsType(source, R.id.activity_name, "field 'mActTitle'", TextView.class);
    target.mActBackIcon = Utils.findRequiredViewAsType(source, R.id.ic_go_up, "field 'mActBackIcon'", ImageView.class);
    target.mRunAppsIconList = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mRunAppsIconList'", DismissAppListView.class);
    target.mOkImage = Utils.findRequiredViewAsType(source, R.id.optimize_ok_image, "field 'mOkImage'", ImageView.class);
    target.mOkTimeType = Utils.findRequiredViewAsType(source, R.id.optimize_ok_time_desc, "field 'mOkTimeType'", TextView.class);
    target.mOkTimeData = Utils.findRequiredViewAsType(source, R.id.optimize_ok_time_data, "field 'mOkTimeData'", TextView.class);
    // Bound as a plain View with no cast, so the activity field only needs View-level access.
    target.mOKView = Utils.findRequiredView(source, R.id.optimize_ok_parent_view, "field 'mOKView'");
    target.mResultView = Utils.findRequiredView(source, R.id.optimize_result_page, "field 'mResultView'");
    target.mResultTopWaveView = Utils.findRequiredViewAsType(source, R.id.optimize_result_top_bg_view, "field 'mResultTopWaveView'", LinearLayout.class);
    target.mResultTimeType = Utils.findRequiredViewAsType(source, R.id.optimize_result_time_type, "field 'mResultTimeType'", TextView.class);
    target.mResultTime = Utils.findRequiredViewAsType(source, R.id.optimize_result_time_desc, "field 'mResultTime'", TextView.class);
    target.mResultOkImage = Utils.findRequiredViewAsType(source, R.id.optimize_result_top_image, "field 'mResultOkImage'", ImageView.class);
    target.mResultTopBg = Utils.findRequiredViewAsType(source, R.id.top_result_view, "field 'mResultTopBg'", RelativeLayout.class);
    target.mResultAdContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'mResultAdContainer'", LinearLayout.class);
    target.mResultCardParentView = Utils.findRequiredViewAsType(source, R.id.optimize_result_card_parent_add_view, "field 'mResultCardParentView'", LinearLayout.class);
    target.mTrResultTopTitleView = Utils.findRequiredView(source, R.id.optimize_title_view_result, "field 'mTrResultTopTitleView'");
    target.mTitleView = Utils.findRequiredView(source, R.id.optimize_title_view, "field 'mTitleView'");
    target.mMainView = Utils.findRequiredView(source, R.id.act_optimize_view, "field 'mMainView'");
    // The result scroll view is bound as BTScrollView, so the layout must declare that custom
    // class for this id or binding throws.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.optimize_result_scrollview, "field 'mScrollView'", BTScrollView.class);
    target.mTopTi = Utils.findRequiredView(source, R.id.topTi, "field 'mTopTi'");
    // The four ticker fields are bound to separate ids in the order they are listed here. Swapping
    // ids in the layout would silently swap the digits shown.
    target.hours1 = Utils.findRequiredViewAsType(source, R.id.optimize_battery_time_hour1, "field 'hours1'", TickerView.class);
    target.hours2 = Utils.findRequiredViewAsType(source, R.id.optimize_battery_time_hour2, "field 'hours2'", TickerView.class);
    target.minute1 = Utils.findRequiredViewAsType(source, R.id.optimize_battery_time_second1, "field 'minute1'", TickerView.class);
    target.minute2 = Utils.findRequiredViewAsType(source, R.id.optimize_battery_time_second2, "field 'minute2'", TickerView.class);
    target.mResultListView = Utils.findRequiredViewAsType(source, R.id.optimize_result_card_parent_view, "field 'mResultListView'", LinearLayout.class);
    target.mBeforebg = Utils.findRequiredViewAsType(source, R.id.optimize_scan_bg_before, "field 'mBeforebg'", ImageView.class);
    target.mBeforeLoadingbg = Utils.findRequiredViewAsType(source, R.id.optimize_scan_loading_before, "field 'mBeforeLoadingbg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is nulled at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field releases the activity's references to the view hierarchy once the
    // screen is torn down.
    target.mProgressView = null;
    target.scanLoadingRoad = null;
    target.scanLoadingBattery = null;
    target.scanLoadingPercent = null;
    target.scanItemType = null;
    target.mActGoBack = null;
    target.mActTitle = null;
    target.mActBackIcon = null;
    target.mRunAppsIconList = null;
    target.mOkImage = null;
    target.mOkTimeType = null;
    target.mOkTimeData = null;
    target.mOKView = null;
    target.mResultView = null;
    target.mResultTopWaveView = null;
    target.mResultTimeType = null;
    target.mResultTime = null;
    target.mResultOkImage = null;
    target.mResultTopBg = null;
    target.mResultAdContainer = null;
    target.mResultCardParentView = null;
    target.mTrResultTopTitleView = null;
    target.mTitleView = null;
    target.mMainView = null;
    target.mScrollView = null;
    target.mTopTi = null;
    target.hours1 = null;
    target.hours2 = null;
    target.minute1 = null;
    target.minute2 = null;
    target.mResultListView = null;
    target.mBeforebg = null;
    target.mBeforeLoadingbg = null;

    // The listener is removed before the reference is dropped, so the view no longer holds a
    // callback into the activity.
    naviGoUpView.setOnClickListener(null);
    naviGoUpView = null;

    this.target = null;
  }
}
