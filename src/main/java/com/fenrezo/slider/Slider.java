/*
 * A FrameLayout whose touch handling moves all its children sideways with a rightward drag.
 * onInterceptTouchEvent records the down point and claims the gesture once the finger has moved
 * far enough to the right. From then on onTouchEvent shifts the children by the offset from that
 * point. On release it either hands the slider to the transition or moves the children back to
 * zero. Both methods share downX, downY and dragging.
 */
package com.fenrezo.slider;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.fenrezo.slider.state.SliderState;
import com.fenrezo.slider.ui.SliderTransition;

/**
 * Holds the host's content and lets the user drag it to the right. Let go past a third of the
 * width, the content slides out and the host finishes through the transition; short of that it
 * snaps back. The listener follows the progress, 1 in place and 0 gone.
 */
public class Slider extends FrameLayout implements SliderController
{
    private final SliderConfig config;
    private final SliderTransition transition;
    /**
     * The platform's minimum move in pixels before a drag counts, read once for this context.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public Slider(Context context, SliderConfig config, SliderTransition transition)
    {
        super(context);
        this.config = config;
        this.transition = transition;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public SliderConfig getConfig()
    {
        return config;
    }

    @Override
    public void onBackPressed()
    {
        // Back slides the content out but, unlike a release past the threshold, does not also call
        // finish.
        transition.slideOut(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            downX = event.getX();
            downY = event.getY();
            dragging = false;
        }
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
        {
            float dx = event.getX() - downX;
            // Recomputed on each move until it turns true: dx must exceed the slop and the
            // vertical move, so with slop 8, dx 20 and dy 5 claims the gesture while dx 20 and dy
            // 25 does not.
            dragging = dx > touchSlop && dx > Math.abs(event.getY() - downY);
        }
        // True hands the rest of the gesture to onTouchEvent; false leaves it with the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Computed for every action before the switch, from the recorded down point, and passed to
        // SliderState.clamp with bounds 0 and the width.
        int offset = SliderState.clamp((int) (event.getX() - downX), 0, getWidth());
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // A down that reaches here resets the origin, and returning true keeps the later
                // events coming to this view.
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveContent(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel are handled alike, so a cancelled gesture past the threshold also
                // slides out.
                dragging = false;
                // Integer division: width 900 gives 300, so offset 301 slides out and 300 snaps
                // back.
                if (offset > getWidth() / 3)
                {
                    transition.slideOut(this);
                    transition.finish(this);
                }
                else
                {
                    // Returning to zero also reports the zero-offset progress to the listener.
                    moveContent(0);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Applies the same translation to every child, then passes the listener the value
     * SliderState.alphaForOffset derives from offset and width.
     */
    private void moveContent(int offset)
    {
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setTranslationX(offset);
        if (config.getListener() != null)
            config.getListener().onSlideChange(SliderState.alphaForOffset(offset, getWidth()));
    }
}
