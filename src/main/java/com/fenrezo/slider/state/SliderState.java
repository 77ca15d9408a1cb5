/*
 * Defines the base for a set of shared slide states. Each concrete state is a singleton exposed as
 * a static field, and the base supplies neutral defaults for the offset, bound, snapping, layout
 * and progress hooks that subclasses override. Static helpers map a numeric id back to a state,
 * pick a direction from two successive positions, and derive alpha and clamped values. Each
 * instance also carries a mutable next state and a snapped flag, shared by every user of that
 * singleton.
 */
package com.fenrezo.slider.state;

import android.graphics.Rect;
import android.view.View;

public abstract class SliderState implements SliderStateBehavior
{
    public static SliderState slideRight = SlideRight.getInstance();
    public static SliderState slideLeft = SlideLeft.getInstance();
    public static SliderState slideDown = SlideDown.getInstance();
    public static SliderState slideUp = SlideUp.getInstance();
    public static SliderState stay = StaySlide.getInstance();
    public static SliderState overlay = OverlaySlide.getInstance();
    public static SliderState idle = IdleSlide.getInstance();
    private SliderState next;
    //holds the current snapping state
    private boolean snapped;
    /**
     * Declared after the singleton fields so static initialisation has already filled them in.
     * directionFrom relies on this order, with indices 0 to 3 being right, left, down and up.
     */
    public static final SliderState[] ALL_STATES = {slideRight, slideLeft, slideDown, slideUp, stay, overlay,
            idle};

    /**
     * Unknown ids fall back to slide-right rather than null. Because the base getId returns 0, any
     * state that does not override it matches id 0, and the first such state in array order wins.
     */
    public static SliderState fromId(int id)
    {
        for (SliderState state : ALL_STATES)
            if (state.getId() == id)
                return state;

        return SlideRight.getInstance();
    }

    public int getId()
    {
        return 0;
    }

    /**
     * Only a purely horizontal or purely vertical move gives a state. Previous 100 and current 40
     * with equal Y gives slide-right, while a move on both axes, or no move at all, returns null.
     */
    public static SliderState directionFrom(int previous, int current, int previousY, int currentY)
    {
        if (previous != current && previousY == currentY)
            return previous > current ? ALL_STATES[0] : ALL_STATES[1];
        else if (previousY != currentY && previous == current)
            return previousY > currentY ? ALL_STATES[2] : ALL_STATES[3];
        else
            return null;
    }

    protected final int passThrough(int value)
    {
        return value;
    }

    /**
     * Fades linearly with distance: offset 270 on a 1080 screen gives 0.75, and any offset at
     * least the screen size gives 0.
     */
    public static float alphaForOffset(float offset, float screenSize)
    {
        return Math.max(Math.min(1, 1 - (Math.abs(offset) / screenSize)), 0);
    }

    /**
     * Bounds value to the range a to b: clamp(150, 0, 100) is 100, and if a exceeds b the result
     * is a.
     */
    public static int clamp(int value, int a, int b)
    {
        return Math.max(a, Math.min(b, value));
    }

    public SliderState getNext()
    {
        return next;
    }

    public void setNext(SliderState next)
    {
        this.next = next;
    }

    public int computeOffset(boolean canSwipe, int initialOffset, int initialX, int currentX,
                             float currentX2, int viewWidth,
                             boolean hasLeftSibling, float xVelocity)
    {
        return currentX;
    }

    public int computeBound(boolean canSwipe, int initialTop, int initialY, int currentY,
                            float currentY2, int viewHeight,
                            boolean hasUpperSibling, float yVelocity)
    {
        return currentY;
    }

    public boolean isSnapped()
    {
        return snapped;
    }

    public void setSnapped(boolean snapped)
    {
        this.snapped = snapped;
    }

    public boolean canSnap(int currentOffset, int current, float velocity, float min, float velocityCarry, float velocityAdd)
    {
        return false;
    }

    public void layoutView(View view, int left, int right, Rect parentRect)
    {

    }

    public int adjustPosition(int position, int initial, int wrapperSize, boolean animating)
    {
        return wrapperSize;
    }

    public int adjustBound(int position, int initial, int wrapperSize, boolean animating)
    {
        return wrapperSize;
    }

    public int stepFor(int position)
    {
        return 0;
    }

    public float progressAt(int position, int initial, int current, int wrapperSize)
    {
        return 0;
    }

    public int offsetAt(float previousProgress, float progress, int swipedContent, int itemWidth,
                        int wrapperSize, int position)
    {
        return 0;
    }

    public boolean isInBounds(int position, int initialPosition, int wrapperSize, int velocity)
    {
        return false;
    }

    public boolean canSwipe(boolean canSwipe, boolean animating)
    {
        return false;
    }

    public int sizeFor(int size)
    {
        return 0;
    }
}
