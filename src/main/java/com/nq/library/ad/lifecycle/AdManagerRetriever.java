/*
 * Process-wide singleton that gives each FragmentManager one headless LifecycleFragment, found by
 * tag or created and committed. It also hands out that fragment's AdRequestFlow. A commit does not
 * make the fragment findable by tag straight away, so new fragments wait in pendingFragments until
 * the handler message runs after the commit. A flow that is still loading is finished and
 * replaced, and each new flow is registered with the fragment's CompositeLifecycle.
 */
package com.nq.library.ad.lifecycle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.nq.library.ad.base.AdRequestFlow;
import com.nq.library.ad.util.ThreadActivityChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * 按FragmentManager获取生命周期fragment及其广告请求流程
 */
public class AdManagerRetriever implements Handler.Callback {
    private final Map<FragmentManager, LifecycleFragment> pendingFragments = new HashMap<>();
    private final Handler handler;

    private AdManagerRetriever() {
        // Handler(Callback) binds to the Looper of the thread that first calls getInstance, and
        // that is where handleMessage runs.
        handler = new Handler(this);
    }

    public static AdManagerRetriever getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public LifecycleFragment getLifecycleFragment(FragmentManager manager) {
        LifecycleFragment current = (LifecycleFragment) manager.findFragmentByTag("com.nq.library.ad");
        if (current == null) {
            // Without this lookup, a second call made before the commit lands would create and add
            // a second fragment under the same tag.
            current = pendingFragments.get(manager);
            if (current == null) {
                current = new LifecycleFragment();
                pendingFragments.put(manager, current);
                manager.beginTransaction().add(current, "com.nq.library.ad").commitAllowingStateLoss();
                handler.obtainMessage(1, manager).sendToTarget();
            }
        }
        return current;
    }

    public AdRequestFlow getAdRequestFlow(Context context, FragmentManager manager) {
        LifecycleFragment current = getLifecycleFragment(manager);
        AdRequestFlow requestFlow = current.getRequestFlow();
        // An idle flow is reused. A loading one is finished so it won't be reused, and a new flow
        // is created in its place.
        if (requestFlow == null || requestFlow.isLoading()) {
            if (requestFlow != null) {
                requestFlow.finish();
            }

            requestFlow = new AdRequestFlow(context, current.getListeners());
            current.setRequestFlow(requestFlow);
        }
        return requestFlow;
    }

    public AdRequestFlow getAdRequestFlow(FragmentActivity activity) {
        // Both checks run before any fragment transaction is attempted.
        ThreadActivityChecker.assertMainThread();
        ThreadActivityChecker.checkActivityNotDestroyed(activity);
        return getAdRequestFlow(activity, activity.getSupportFragmentManager());
    }

    @Override
    public boolean handleMessage(Message msg) {
        FragmentManager key = null;
        boolean handled = true;
        final Object removed;
        switch (msg.what) {
            case 1:
                // fragment已提交，移除临时保存的记录
                key = (FragmentManager) msg.obj;
                // Message 1 runs after the transaction posted just before it, so the fragment can
                // be found by tag from then on.
                removed = pendingFragments.remove(key);
                break;
            default:
                handled = false;
                removed = null;
                break;
        }

        // A warning is logged if a handled message found no pending entry for its manager.
        if (handled && removed == null) {
            Log.w("ManagerRetriever", "Failed to remove expected request manager fragment, manager: " + key);
        }
        return handled;
    }

    private static final class InstanceHolder {
        private static final AdManagerRetriever INSTANCE = new AdManagerRetriever();
    }
}
