/*
 * Headless fragment that forwards its own start, stop, low-memory and destroy callbacks to a
 * CompositeLifecycle. It also holds the AdRequestFlow that AdManagerRetriever most recently
 * created for it.
 */
package com.nq.library.ad.lifecycle;

import android.support.v4.app.Fragment;

import com.nq.library.ad.base.AdRequestFlow;

/**
 * 生命周期的fragment
 *  -> 保存生命周期的组合
 *
 *  + 持有当前的广告请求流程
 */
public class LifecycleFragment extends Fragment {
    /**
     * AdRequestFlow instances add themselves here, so every flow created for this fragment is
     * finished by onDestroy.
     */
    private final CompositeLifecycle listeners = new CompositeLifecycle();

    /**
     * Replaced by AdManagerRetriever whenever the previous flow is still loading.
     */
    private AdRequestFlow requestFlow;

    public CompositeLifecycle getListeners() {
        return listeners;
    }

    public AdRequestFlow getRequestFlow() {
        return requestFlow;
    }

    public void setRequestFlow(AdRequestFlow requestFlow) {
        this.requestFlow = requestFlow;
    }

    @Override
    public void onStart() {
        super.onStart();
        listeners.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        listeners.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        listeners.onLowMemory();
    }

    @Override
    public void onDestroy() {
        // The base class handles destroy first. Every registered flow is then finished, which
        // marks its loaders ready.
        super.onDestroy();
        listeners.onDestroy();
    }
}
