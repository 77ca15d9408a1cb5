/*
 * Adds a touch ripple to a view. init wraps the view's background in a RippleBackgroundDrawable,
 * and onClick forwards clicks to the listener set with setClickListener. The caller must feed the
 * view's touch events to onTouch, and init must run first, because onTouch uses the drawable that
 * init creates.
 */
package com.jallaren.mobilebattery.materialdesign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jallaren.mobilebattery.materialdesign.drawable.RippleBackgroundDrawable;
import com.jallaren.mobilebattery.materialdesign.util.ThemeUtils;

/**
 * Puts a ripple under a view's background, spreads it from each touch and passes the view's
 * clicks on to the listener set with setClickListener.
 */
public class RippleHelper implements View.OnClickListener {

    private RippleBackgroundDrawable ripple;
    private View.OnClickListener clickListener;

    /**
     * The view's current background becomes the ripple's content.
     */
    public void init(View view, Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        ripple = new RippleBackgroundDrawable(ThemeUtils.getHighlightColor(context, 0x33000000));
        ripple.setContent(view.getBackground());
        // The old background survives only as the ripple's content.
        view.setBackgroundDrawable(ripple);
    }

    /**
     * Never consumes the event, so the view's own click handling goes on.
     */
    public boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ripple.press(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the ripple like an up, so a gesture taken over elsewhere does not
                // leave the ripple shown.
                ripple.release();
                break;
            default:
                break;
        }
        return false;
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are dropped.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
