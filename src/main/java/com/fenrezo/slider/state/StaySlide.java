/*
 * A SliderState with id 5, shared through one lazily created instance.
 */
package com.fenrezo.slider.state;

public final class StaySlide extends SliderState
{
    private static StaySlide instance;

    public static StaySlide getInstance()
    {
        // Built on the first call, then reused.
        if (instance == null)
            instance = new StaySlide();
        return instance;
    }

    @Override
    public int getId()
    {
        return 5;
    }
}
