package com.fenrezo.slider;

/**
 * How a slider behaves: whether the activity slides in, the listener of its progress and the
 * window animations of its transition.
 */
public class SliderConfig
{
    public enum Transition
    {
        SLIDE(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        private final int[] animations;

        Transition(int enter, int exit)
        {
            animations = new int[]{enter, exit};
        }

        /**
         * @return the enter animation, then the exit animation
         */
        public int[] getAnimations()
        {
            return animations;
        }
    }

    private final boolean slideIn;
    private final SlideProgressListener listener;

    private SliderConfig(Builder builder)
    {
        slideIn = builder.slideIn;
        listener = builder.listener;
    }

    public SlideProgressListener getListener()
    {
        return listener;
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
        private boolean slideIn = true;
        private SlideProgressListener listener;

        public Builder slideIn(boolean slideIn)
        {
            this.slideIn = slideIn;
            return this;
        }

        public Builder listener(SlideProgressListener listener)
        {
            this.listener = listener;
            return this;
        }

        public SliderConfig build()
        {
            return new SliderConfig(this);
        }
    }
}
