package com.jallaren.mobilebattery.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Layout that swallows the touches reaching it while clicking is disabled.
 */
@SuppressWarnings("unused")
public class NoTouchRelativeLayout extends RelativeLayout {

    /**
     * False by default, so touches are swallowed until setCanBeClicked(true) is called.
     */
    private boolean canBeClicked;

    public NoTouchRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor installs the listener; a view built with the one-argument constructor
     * lets every touch through.
     */
    public NoTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Consume the touch while clicks are not allowed.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !canBeClicked;
            }
        });
    }

    /**
     * Never consumes, so touches the listener lets through fall back to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Sets whether touches on this view are let through.
     */
    public void setCanBeClicked(boolean canBeClicked) {
        this.canBeClicked = canBeClicked;
    }
}
