/*
 * Butter Knife binding for DeepSaveLayerLayout. The constructor finds each annotated view by id in
 * source, writes it into the target's fields and wires both the cancel and close views to
 * onCancel. unbind reverses this by clearing the fields and click listeners, and may run only
 * once.
 */
package com.jallaren.mobilebattery.materialdesign.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nqmobile.battery.R;

public class DeepSaveLayerLayout_ViewBinding<T extends DeepSaveLayerLayout> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to detect a second call.
     */
    protected T target;

    /**
     * Kept so that unbind can remove the click listeners set here.
     */
    private View cancelView;
    private View closeView;

    @UiThread
    public DeepSaveLayerLayout_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException naming the field if the id is
        // missing or the view has the wrong type, so the layout and these fields must stay in
        // step.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'",
                TextView.class);
        target.cpv = Utils.findRequiredViewAsType(source, R.id.cpv,
                "field 'cpv'", CloseProcessView.class);
        target.stoppedCount = Utils.findRequiredViewAsType(source,
                R.id.stoped_count, "field 'stoppedCount'", TextView.class);
        target.allCount = Utils.findRequiredViewAsType(source,
                R.id.all_count, "field 'allCount'", TextView.class);
        target.ringIn = Utils.findRequiredViewAsType(source, R.id.ring_in,
                "field 'ringIn'", ImageView.class);
        target.circle = Utils.findRequiredView(source, R.id.circle,
                "field 'circle'");
        target.middle = Utils.findRequiredView(source, R.id.middle_layout,
                "field 'middle'");
        target.bottom = Utils.findRequiredView(source, R.id.bottom_layout,
                "field 'bottom'");
        View view;
        view = Utils.findRequiredView(source, R.id.cancel,
                "method 'onCancel'");
        cancelView = view;
        // DebouncingOnClickListener ignores further clicks until it is re-enabled on the main
        // thread, so a quick double tap calls onCancel once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.close,
                "method 'onCancel'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancel();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }


        target.title = null;
        target.cpv = null;
        target.stoppedCount = null;
        target.allCount = null;
        target.ringIn = null;
        target.circle = null;
        target.middle = null;
        target.bottom = null;

        // Each view's click listener is removed before the reference is dropped, so the view no
        // longer holds the target through it.
        cancelView.setOnClickListener(null);
        cancelView = null;
        closeView.setOnClickListener(null);
        closeView = null;

        this.target = null;
    }
}
