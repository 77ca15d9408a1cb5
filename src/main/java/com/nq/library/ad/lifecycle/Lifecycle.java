/*
 * The four callbacks that LifecycleFragment forwards to its CompositeLifecycle.
 */
package com.nq.library.ad.lifecycle;

public interface Lifecycle {
    void onStart();
    void onStop();
    void onDestroy();
    void onLowMemory();
}
