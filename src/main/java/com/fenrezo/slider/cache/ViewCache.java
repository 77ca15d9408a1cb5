/*
 * Keeps one shared cache that looks views up in a sparse int-keyed array by their hashCode.
 */
package com.fenrezo.slider.cache;

import android.support.v4.util.SparseArrayCompat;
import android.view.View;

/**
 * A simple cache mechanism that uses the view's hashCode as cache key
 */
public class ViewCache extends ViewCacheBase {

    private static ViewCache instance = new ViewCache();
    private SparseArrayCompat<View>
            views;

    private ViewCache()
    {
        views = new SparseArrayCompat<View>();
    }

    public static ViewCache getInstance()
    {
        return instance;
    }

    /**
     * A null view maps to key 0, so get and remove on null act on whatever is stored under 0; get
     * returns null when the key is absent.
     */
    private int keyOf(View view)
    {
        return view != null ? view.hashCode() : 0;
    }

    @Override
    public View get(View view) {
        return views.get(keyOf(view));
    }

    @Override
    public void remove(View view) {
        views.remove(keyOf(view));
    }
}
