/*
 * Builds a slider with an ActivityTransition for an activity and attaches it.
 */
package com.fenrezo.slider;

import android.app.Activity;

import com.fenrezo.slider.ui.activity.ActivityTransition;

public final class SliderFactory
{
    /**
     * Wraps the activity's content in a slider; a null config takes the defaults.
     */
    public static SliderController attach(Activity activity, SliderConfig config)
    {
        if (config == null)
            config = new SliderConfig.Builder().build();
        ActivityTransition transition = new ActivityTransition(activity);
        Slider slider = new Slider(activity, config, transition);
        // The slider has to exist before attach, which receives it; the controller returned is
        // that same slider.
        transition.attach(slider);
        return slider;
    }
}
