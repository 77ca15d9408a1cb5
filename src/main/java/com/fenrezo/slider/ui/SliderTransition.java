/*
 * Abstract hooks: SliderFactory calls attach once; Slider calls slideOut on back or a far release,
 * and finish only after a far release.
 */
package com.fenrezo.slider.ui;

import android.app.Activity;

import com.fenrezo.slider.Slider;

/**
 * Puts a slider into its host and takes the host away once the slider is dragged off.
 */
public abstract class SliderTransition
{
    public abstract Activity getActivity();

    public abstract void attach(Slider slider);

    public abstract void slideOut(Slider slider);

    public abstract void finish(Slider slider);
}
