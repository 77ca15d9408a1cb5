/*
 * A SliderState with id 3, shared through one lazily created instance.
 */
package com.fenrezo.slider.state;

public final class SlideDown extends SliderState
{
    private static SlideDown instance;

    public static SlideDown getInstance()
    {
        // Built on the first call, then reused.
        if (instance == null)
            instance = new SlideDown();
        return instance;
    }

    @Override
    public int getId()
    {
        return 3;
    }
}
