package com.fenrezo.slider.cache;

import android.support.v4.d.k;
import android.view.View;

/**
 * A simple cache mechanism that uses the view's hashCode as cache key
 */
public class ViewCache extends ViewCacheBase {

    private static ViewCache instance = new ViewCache();
    private k<View>
            views;

    private ViewCache()
    {
        views = new k<View>();
    }

    public static ViewCache getInstance()
    {
        return instance;
    }

    /**
     * A null view maps to key 0, and any two views with equal hashCode share a single entry.
     */
    private int keyOf(View view)
    {
        return view != null ? view.hashCode() : 0;
    }

    @Override
    public View get(View view) {
        return views.a(keyOf(view));
    }

    @Override
    public void remove(View view) {
        views.c(keyOf(view));
    }
}
