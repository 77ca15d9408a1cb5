/*
 * A LinearLayout that hands ripple drawing and click handling to a RippleHelper set up from the
 * view's attributes. Touches go to normal handling first, then to the helper. A plain background
 * is folded into an existing ripple background. Any click listener is stored in the helper, which
 * becomes the view's real listener.
 */
package com.jallaren.mobilebattery.materialdesign.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jallaren.mobilebattery.materialdesign.RippleHelper;
import com.jallaren.mobilebattery.materialdesign.drawable.RippleBackgroundDrawable;

public class RippleLayout extends LinearLayout {

    private RippleHelper rippleHelper = new RippleHelper();

    public RippleLayout(Context context) {
        super(context);
        // Both constructors pass zero for the default style attribute and resource.
        initRipple(context, null, 0, 0);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRipple(context, attrs, 0, 0);
    }

    private void initRipple(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        applyRipple(context, attrs, defStyle, defStyleRes);
    }

    private void applyRipple(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        rippleHelper.init(this, context, attrs, defStyle, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Calls super first, so pressed state and normal click detection run even when the helper
        // claims the event.
        boolean superHandled = super.onTouchEvent(event);
        if (rippleHelper.onTouch(event)) {
            return true;
        }
        return superHandled;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        Drawable old = getBackground();
        // Keeps an installed ripple background and swaps only its content, so a plain background
        // does not remove the ripple.
        if (old instanceof RippleBackgroundDrawable
                && !(background instanceof RippleBackgroundDrawable)) {
            ((RippleBackgroundDrawable) old).setContent(background);
        } else {
            super.setBackgroundDrawable(background);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        if (l == rippleHelper) {
            super.setOnClickListener(l);
        } else {
            // clicks are routed through the ripple helper
            rippleHelper.setClickListener(l);
            // Recurses once: the second call passes the helper itself and takes the first branch.
            setOnClickListener(rippleHelper);
        }
    }
}
