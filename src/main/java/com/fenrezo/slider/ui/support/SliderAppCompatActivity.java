/*
 * Attaches a slider whenever content is set through any of the three setContentView overloads, and
 * forwards back presses to the resulting controller.
 */
package com.fenrezo.slider.ui.support;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.fenrezo.slider.SliderConfig;
import com.fenrezo.slider.SliderController;
import com.fenrezo.slider.SliderFactory;

public class SliderAppCompatActivity extends AppCompatActivity
{
    protected SliderController helper;
    protected SliderConfig config;

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        initSlider();

    }

    /**
     * A config assigned by a subclass before setContentView is passed to the factory. Otherwise
     * the controller's own config is stored back into the field.
     */
    private void initSlider()
    {
        helper = SliderFactory.attach(this, config);

        if (config == null)
            config = helper.getConfig();
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        initSlider();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        initSlider();
    }

    /**
     * helper is set only once setContentView has run, so a back press before that would fail.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        helper.onBackPressed();

    }
}
