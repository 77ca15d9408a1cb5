/*
 * Callbacks for a slider's progress and for it settling open or closed.
 */
package com.fenrezo.slider;

/**
 * Told how far the content shows: 1 fully in place, 0 slid away.
 */
public interface SlideProgressListener
{
    void onSlideChange(float progress);

    void onSlideOpened();

    void onSlideClosed();
}
