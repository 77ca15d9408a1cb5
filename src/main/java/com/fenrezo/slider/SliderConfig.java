/*
 * Immutable slider settings made by Builder, of which only slideIn varies. The transition is
 * always SLIDE.
 */
package com.fenrezo.slider;

/**
 * How a slider behaves: whether the activity slides in and the window animations of its
 * transition. No slider here is given a progress listener.
 */
public class SliderConfig
{
    public enum Transition
    {
        /**
         * Uses the platform's slide-in-left and slide-out-right animations.
         */
        SLIDE(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        private final int[] animations;

        Transition(int enter, int exit)
        {
            // The order is fixed: index 0 holds the enter animation and index 1 the exit
            // animation.
            animations = new int[]{enter, exit};
        }

        /**
         * @return the enter animation, then the exit animation
         */
        public int[] getAnimations()
        {
            // Returns the shared array itself, so writing into it changes the animations for every
            // caller.
            return animations;
        }
    }

    private final boolean slideIn;

    private SliderConfig(Builder builder)
    {
        // Only slideIn is copied from the builder.
        slideIn = builder.slideIn;
    }

    public SlideProgressListener getListener()
    {
        return null;
    }

    public boolean shouldSlideIn()
    {
        return slideIn;
    }

    public Transition getTransition()
    {
        return Transition.SLIDE;
    }

    public static class Builder
    {
        /**
         * Used when slideIn is never called on the builder.
         */
        private boolean slideIn = true;

        public Builder slideIn(boolean slideIn)
        {
            this.slideIn = slideIn;
            return this;
        }

        public SliderConfig build()
        {
            return new SliderConfig(this);
        }
    }
}
