/*
 * Lets the host read the slider's settings and forward back presses to it.
 */
package com.fenrezo.slider;

/**
 * What an activity keeps of its attached slider.
 */
public interface SliderController
{
    SliderConfig getConfig();

    void onBackPressed();
}
