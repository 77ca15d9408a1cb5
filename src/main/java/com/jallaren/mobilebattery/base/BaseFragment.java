/*
 * Base for the app's fragments. Each subclass supplies a layout id and fills in the inflated view
 * in initViews. It keeps a reference to its host activity, which must be a BaseActivity.
 */
package com.jallaren.mobilebattery.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so initViews can use
     * it.
     */
    protected BaseActivity activity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false keeps the view out of the container; the fragment manager adds it later.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // Set the view
        initViews(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not extend BaseActivity.
        activity = (BaseActivity)context;
    }

    /**
     * Get layoutid
     * @return layoutId
     */
    protected abstract int getLayoutId();

    /**
     * Initialization
     * @param rootView main View
     * @param savedInstanceState Saved data
     */
    protected abstract void initViews(View rootView, Bundle savedInstanceState);
}
