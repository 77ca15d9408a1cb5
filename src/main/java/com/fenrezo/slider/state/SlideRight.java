/*
 * A SliderState with id 1, shared through one lazily created instance.
 */
package com.fenrezo.slider.state;

public final class SlideRight extends SliderState
{
    private static SlideRight instance;

    public static SlideRight getInstance()
    {
        // Built on the first call, then reused.
        if (instance == null)
            instance = new SlideRight();
        return instance;
    }

    @Override
    public int getId()
    {
        return 1;
    }
}
