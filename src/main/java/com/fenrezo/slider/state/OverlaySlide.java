/*
 * A SliderState with id 6, shared through one lazily created instance.
 */
package com.fenrezo.slider.state;

public final class OverlaySlide extends SliderState
{
    private static OverlaySlide instance;

    public static OverlaySlide getInstance()
    {
        // Built on the first call, then reused.
        if (instance == null)
            instance = new OverlaySlide();
        return instance;
    }

    @Override
    public int getId()
    {
        return 6;
    }
}
