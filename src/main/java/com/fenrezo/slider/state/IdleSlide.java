/*
 * A SliderState with id 7, shared through one lazily created instance.
 */
package com.fenrezo.slider.state;

public final class IdleSlide extends SliderState
{
    private static IdleSlide instance;

    public static IdleSlide getInstance()
    {
        // Built on the first call, then reused.
        if (instance == null)
            instance = new IdleSlide();
        return instance;
    }

    @Override
    public int getId()
    {
        return 7;
    }
}
