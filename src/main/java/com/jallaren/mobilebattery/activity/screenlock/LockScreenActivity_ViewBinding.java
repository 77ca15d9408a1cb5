/*
 * Connects the views of the lock screen layout to LockScreenActivity's fields. It routes clicks on
 * the menu icon, the disable button and the container to onClick, onDisable and onScreenClick. The
 * constructor looks up each view by id in source. ButterKnife's findRequired helpers throw when a
 * view is missing or has the wrong type, and the description string names the field in that
 * message. unbind nulls every field, removes the three listeners and clears target, so it can run
 * only once.
 */
package com.jallaren.mobilebattery.activity.screenlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallaren.mobilebattery.materialdesign.widget.SlideTextView;
import com.nqmobile.battery.R;

/**
 * The type parameter lets subclasses of LockScreenActivity reuse this binding.
 */
public class LockScreenActivity_ViewBinding<T extends LockScreenActivity> implements Unbinder {
    /**
     * Becomes null after unbind, which also marks the binding as cleared.
     */
    protected T target;

    /**
     * These click views are kept only so unbind can remove their listeners.
     */
    private View menuView;
    private View disableView;
    private View containerView;

    /**
     * Runs on the main thread because it sets fields and click listeners on views.
     */
    @UiThread
    public LockScreenActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.percent = Utils.findRequiredViewAsType(source, R.id.percent, "field 'percent'", TextView.class);
        target.per = Utils.findRequiredViewAsType(source, R.id.per, "field 'per'", TextView.class);
        target.leftTime = Utils.findRequiredViewAsType(source, R.id.left_time, "field 'leftTime'", TextView.class);
        View view;
        // A single lookup as a plain View serves two purposes. castView then types it for the
        // field, and the same view receives the click listener.
        view = Utils.findRequiredView(source, R.id.menu, "field 'menu' and method 'onClick'");
        target.menu = Utils.castView(view, R.id.menu, "field 'menu'", ImageView.class);
        menuView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks, so a fast double tap calls
        // the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.first = Utils.findRequiredViewAsType(source, R.id.first, "field 'first'", ImageView.class);
        target.second = Utils.findRequiredViewAsType(source, R.id.second, "field 'second'", ImageView.class);
        target.third = Utils.findRequiredViewAsType(source, R.id.third, "field 'third'", ImageView.class);
        // The background views and lines are bound as plain Views because the activity only
        // changes their alpha.
        target.firstBg = Utils.findRequiredView(source, R.id.first_bg, "field 'firstBg'");
        target.secondBg = Utils.findRequiredView(source, R.id.second_bg, "field 'secondBg'");
        target.thirdBg = Utils.findRequiredView(source, R.id.third_bg, "field 'thirdBg'");
        target.firstTv = Utils.findRequiredViewAsType(source, R.id.first_tv, "field 'firstTv'", TextView.class);
        target.secondTv = Utils.findRequiredViewAsType(source, R.id.second_tv, "field 'secondTv'", TextView.class);
        target.thirdTv = Utils.findRequiredViewAsType(source, R.id.third_tv, "field 'thirdTv'", TextView.class);
        target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
        target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
        // The description names both the field and the method, so an error message points at both
        // uses of this id.
        view = Utils.findRequiredView(source, R.id.disable, "field 'disable' and method 'onDisable'");
        target.disable = Utils.castView(view, R.id.disable, "field 'disable'", Button.class);
        disableView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDisable();
            }
        });
        target.chargeText = Utils.findRequiredViewAsType(source, R.id.charge_text, "field 'chargeText'", TextView.class);
        target.bubbleContainer = Utils.findRequiredViewAsType(source, R.id.bubble_conatainer, "field 'bubbleContainer'", FrameLayout.class);
        // The container stays a plain View, so no cast is needed before storing it.
        view = Utils.findRequiredView(source, R.id.container, "field 'container' and method 'onScreenClick'");
        target.container = view;
        containerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onScreenClick();
            }
        });
        // Bound last, although it is declared first. The order does not matter because each lookup
        // is independent.
        target.mLightImage = Utils.findRequiredViewAsType(source, R.id.lock_light_image, "field 'mLightImage'", ImageView.class);
        target.slide = Utils.findRequiredViewAsType(source, R.id.slide, "field 'slide'", SlideTextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.percent = null;
        target.per = null;
        target.leftTime = null;
        target.menu = null;
        target.time = null;
        target.date = null;
        target.first = null;
        target.second = null;
        target.third = null;
        target.firstBg = null;
        target.secondBg = null;
        target.thirdBg = null;
        target.firstTv = null;
        target.secondTv = null;
        target.thirdTv = null;
        target.line1 = null;
        target.line2 = null;
        target.disable = null;
        target.chargeText = null;
        target.bubbleContainer = null;
        target.container = null;
        target.mLightImage = null;
        target.slide = null;

        // Removing the listeners stops the views from holding the activity through the anonymous
        // listeners that capture target.
        menuView.setOnClickListener(null);
        menuView = null;
        disableView.setOnClickListener(null);
        disableView = null;
        containerView.setOnClickListener(null);
        containerView = null;

        // Cleared last, so the null check above can detect a repeated unbind.
        this.target = null;
    }
}
