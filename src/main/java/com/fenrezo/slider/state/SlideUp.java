/*
 * A SliderState with id 4, shared through one lazily created instance.
 */
package com.fenrezo.slider.state;

public final class SlideUp extends SliderState
{
    private static SlideUp instance;

    public static SlideUp getInstance()
    {
        // Built on the first call, then reused.
        if (instance == null)
            instance = new SlideUp();
        return instance;
    }

    @Override
    public int getId()
    {
        return 4;
    }
}
