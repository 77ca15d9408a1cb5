/*
 * A SliderState with id 2, shared through one lazily created instance.
 */
package com.fenrezo.slider.state;

public final class SlideLeft extends SliderState
{
    private static SlideLeft instance;

    public static SlideLeft getInstance()
    {
        // Built on the first call, then reused.
        if (instance == null)
            instance = new SlideLeft();
        return instance;
    }

    @Override
    public int getId()
    {
        return 2;
    }
}
