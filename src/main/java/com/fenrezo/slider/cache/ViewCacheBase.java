/*
 * Abstract lookup and removal of a view stored against another view.
 */
package com.fenrezo.slider.cache;

import android.view.View;

/**
 * A cache of views kept for other views.
 */
public abstract class ViewCacheBase
{
    public abstract View get(View view);

    public abstract void remove(View view);
}
