package com.nq.library.ad.b;

/**
 * Callbacks that LifecycleFragment forwards to each child of its CompositeLifecycle.
 */
public interface Lifecycle {
    void onStart2();
    void onStop3();
    void onDestroy2();
    void onLowMemory2();
}
