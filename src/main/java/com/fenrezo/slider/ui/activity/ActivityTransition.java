/*
 * Wraps an activity's window content in a slider and runs its enter and exit transitions. attach
 * rearranges the decor view hierarchy so the slider sits between the window container and the real
 * content, then slides in if the config asks for it. slideIn and slideOut each hand one configured
 * animation resource to the window transition. They also mirror that animation's duration and
 * interpolator in a progress animator that reports to the slide listener.
 */
package com.fenrezo.slider.ui.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenrezo.slider.Slider;
import com.fenrezo.slider.SlideProgressListener;
import com.fenrezo.slider.SliderConfig;
import com.fenrezo.slider.ui.SliderTransition;

public class ActivityTransition extends SliderTransition
{
    private Activity activity;
    private boolean modernLayout = true;

    public ActivityTransition(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * The animation resource is loaded only to copy its duration and interpolator, so listener
     * progress stays in step with the window transition played by overridePendingTransition.
     * Direction comes from the first and last progress values, so 1f then 0f runs backward.
     */
    private void animateProgress(final SliderConfig controller, int transition, float... progress)
    {
        //check the progress direction of the transition
        final boolean forward = progress[0] < progress[progress.length - 1];
        Animation animation = AnimationUtils.loadAnimation(getActivity(), transition);

        final SlideProgressListener listener = controller.getListener();

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(progress);
        valueAnimator.setDuration(animation.getDuration());
        valueAnimator.setInterpolator(animation.getInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {

            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float value = (Float) animation.getAnimatedValue();
                if (listener != null)
                {
                    listener.onSlideChange(value);
                    // Opened fires on each update at or above 1 while moving forward. Closed needs
                    // an exact 0, which the end value 0f of a backward run provides.
                    if (value >= 1 && forward)
                        listener.onSlideOpened();

                    if (value == 0 && !forward)
                        listener.onSlideClosed();
                }
            }
        });
        valueAnimator.start();
    }

    private View getDecorView()
    {
        return this.activity.getWindow().getDecorView();
    }

    @Deprecated
    private void attachSliderLegacy(Slider slider)
    {
        // Moves the whole first decor child into the slider and puts the slider back at index 0.
        // The window and decor are made transparent so only the white content shows while sliding.
        ViewGroup decorView = (ViewGroup) getDecorView();

        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            decorView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        else
            decorView.setBackground(null);

        ViewGroup decorChild = (ViewGroup) decorView.getChildAt(0);
        decorView.removeView(decorChild);
        slider.addView(decorChild);
        decorChild.setBackgroundColor(Color.WHITE);
        decorView.addView(slider, 0);
    }

    private void attachSlider(Slider slider)
    {
        ViewGroup decorView = (ViewGroup) getDecorView();
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            decorView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        else
            decorView.setBackground(null);

        // Assumes a decor layout with a window container whose second child is the content frame;
        // any other hierarchy gives the wrong view or a cast or null failure.
        ViewGroup windowContainer = (ViewGroup) decorView.getChildAt(0);
        ViewGroup content = (ViewGroup) windowContainer.getChildAt(1);
        View realContent = content.getChildAt(0);
        slider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The real content is detached first because addView rejects a view that already has a
        // parent. The content frame is then replaced by the slider at index 0.
        content.removeView(realContent);
        slider.addView(realContent);
        windowContainer.removeView(content);
        windowContainer.addView(slider, 0);
        // An opaque background keeps the content visible against the now transparent window as it
        // slides.
        realContent.setBackgroundColor(Color.WHITE);
    }

    @Override
    public Activity getActivity()
    {
        return activity;
    }

    @Override
    public void attach(Slider slider)
    {
        // modernLayout is initialised true, which selects attachSlider.
        if (!modernLayout)
            attachSliderLegacy(slider);
        else
            attachSlider(slider);


        if (slider.getConfig().shouldSlideIn())
        {
            slideIn(slider);
        }
    }

    @Override
    public void slideOut(Slider slider)
    {
        // Index 1 of the configured animations is used as the exit argument of
        // overridePendingTransition. Progress runs from 1 to 0 with the same timing.
        int transition = slider.getConfig().getTransition().getAnimations()[1];
        getActivity().overridePendingTransition(0, transition);
        animateProgress(slider.getConfig(), transition, 1f, 0f);
    }

    @Override
    public void finish(Slider slider)
    {
        // Avoids finishing an activity that is already finishing.
        if (!this.activity.isFinishing())
            this.activity.finish();
    }

    public void slideIn(Slider slider)
    {
        int transition = slider.getConfig().getTransition().getAnimations()[0];
        getActivity().overridePendingTransition(transition, 0);
        animateProgress(slider.getConfig(), transition, 0f, 1f);
    }
}
