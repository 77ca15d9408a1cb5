/*
 * Runs a priority-ordered queue of AdLoaders one at a time for a single container. Each loader
 * reports back through the FlowCallback methods: onFailure moves on to the next loader, and
 * onSuccess ends the flow. Registered listeners hear about start, overall success, and failure
 * once the queue runs out. finish marks the queued and current loaders ready so that later passes
 * skip them, and lifecycle onDestroy calls finish.
 */
package com.nq.library.ad.base;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;

import com.nq.library.ad.AdCache;
import com.nq.library.ad.lifecycle.CompositeLifecycle;
import com.nq.library.ad.lifecycle.Lifecycle;
import com.nq.library.ad.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 所有广告的请求流程
 */
public class AdRequestFlow implements Lifecycle, AdLoader.FlowCallback {
    private final LinkedList<AdLoader> pendingLoaders = new LinkedList<>();// 等待请求的加载程序
    /**
     * Cleared by finish, so listeners have to be added again for each run of the flow.
     */
    private final ArrayList<AdLoader.FlowCallback.FlowCallbackAdapter> listeners = new ArrayList<>();// 监听请求过程的回调
    private LinearLayout container;// 放置广告的容器
    private AdLoader currentLoader;// 当前正在请求广告的加载器
    private boolean loading;// 是否处于正在请求过程中
    private String contextName;

    /**
     * Registering with the lifecycle makes onDestroy call finish(). contextName is filled only
     * when Logger.debug is set.
     */
    public AdRequestFlow(Context context, CompositeLifecycle lifecycle) {
        if (lifecycle != null) {
            lifecycle.addChild(this);
        }
        if (Logger.debug) {
            contextName = context.getClass().getSimpleName();
        }
    }

    private void startRequestFlow() {
        loading = true;
        if (Logger.debug) {
            Logger.logGa("整个广告请求流程开始");
        }
        // 请求事件开始后，通知所有的监听回调
        if (!listeners.isEmpty()) {
            for (AdLoader.FlowCallback.FlowCallbackAdapter listener : listeners) {
                listener.onStart();
            }
        }
        loadNext();
    }

    /**
     * 依次请求下一个加载器
     */
    private void loadNext() {
        // Each call takes at most one loader off the queue. A ready loader is skipped by calling
        // loadNext again, so a queue made only of ready loaders ends in onFailure for every
        // listener.
        synchronized (pendingLoaders) {
            if (pendingLoaders.isEmpty()) {
                loading = false;
                if (!listeners.isEmpty()) {
                    for (AdLoader.FlowCallback.FlowCallbackAdapter listener : listeners) {
                        listener.onFailure();
                    }
                }
                if (Logger.debug) {
                    Logger.logGa("广告请求失败，整个请求流程结束");
                }
            } else {
                /** 还有加载器，弹出第一个 */
                AdLoader next = pendingLoaders.removeFirst();
                if (!next.isReady()) {
                    /** 从缓存中取出该条目 */
                    AdLoader cachedLoader = AdCache.getInstance().get(next.getAdId());
                    // A live loader in AdCache under the same ad id that is still waiting for its
                    // ads becomes current without a second loadAd and reports to this flow. One
                    // that has its ads has put them in the cache, where next reads them. remove()
                    // matches by ad id through equals, so a further queued loader with that id is
                    // dropped.
                    if (cachedLoader != null && !cachedLoader.isReleased() && cachedLoader.data.isEmpty()) {
                        cachedLoader.setFlowCallback(this);
                        cachedLoader.setContainer(container);
                        currentLoader = cachedLoader;
                        pendingLoaders.remove(next);
                    } else {
                        next.setFlowCallback(this);
                        next.setContainer(container);
                        currentLoader = next;
                        if (Logger.debug) {
                            next.setRequestSource(contextName);
                        }
                        /** 在广告加载器内完成请求过程，结果回调flowCallback */
                        next.loadAd();
                    }
                } else {
                    loadNext();
                }
            }
        }
    }

    /**
     * 添加请求流程监听回调
     */
    public AdRequestFlow addListener(AdLoader.FlowCallback.FlowCallbackAdapter callback) {
        if (callback != null) {
            listeners.add(callback);
        }
        return this;
    }

    /**
     * 根据请求需求构造一级一级的请求曲线
     */
    public AdRequestFlow addLoaders(@NonNull List<? extends AdLoader> loaders) {
        // Sorts the caller's own list in place, highest priority first. If a run is in progress,
        // finish marks the old queue ready and clears the listeners. The new loaders are then
        // appended after the old ones, and the old ones will be skipped.
        Collections.sort(loaders);
        if (isLoading()) {
            finish();
        }
        pendingLoaders.addAll(loaders);
        return this;
    }

    /**
     * 让等待中未就绪的加载器各自开始请求，并清空等待队列
     */
    public void cancelPendingLoaders() {
        // This method sets no flow callback or container. So a loader that never had them set
        // reports to no flow, and refresh sends its results to the cache instead of to a view.
        if (!pendingLoaders.isEmpty()) {
            for (AdLoader loader : pendingLoaders) {
                if (!loader.isReady()) {
                    loader.startLoad();
                }
            }
            pendingLoaders.clear();
        }
    }

    @MainThread
    public void startWithContainer(@NonNull LinearLayout container) {
        this.container = container;
        // container must be set before loadNext hands it to the loaders.
        startRequestFlow();
    }

    @Override
    public void onSuccess() {
        // Listeners are told before finish, because finish clears the listener list.
        loading = false;
        // 广告加载成功 回调
        if (!listeners.isEmpty()) {
            for (AdLoader.FlowCallback.FlowCallbackAdapter listener : listeners) {
                listener.onSuccess();
            }
        }
        if (Logger.debug) {
            Logger.logGa("广告请求成功，整个请求流程结束");
        }
        finish();
    }

    @Override
    public void onFailure() {
        loadNext();
    }

    public void restartFlow() {
        // Reuses the current container and queue. Loaders already marked ready by finish are
        // skipped, so after finish this goes straight to failure unless new loaders were added.
        startRequestFlow();
    }

    public boolean isLoading() {
        return loading;
    }

    public void finish() {
        // currentLoader is put back into the queue so that it is marked ready too. It can be null
        // if no loader has started yet, which is why the loop checks for null.
        pendingLoaders.add(currentLoader);
        for (AdLoader loader : pendingLoaders) {
            if (loader != null) {
                loader.setReady(true);
            }
        }

        loading = false;
        listeners.clear();
    }

    @Override
    public void onStart() {
        Logger.logDev("AdManager->onStart(): " + contextName);
    }

    @Override
    public void onStop() {
        Logger.logDev("AdManager->onStop(): " + contextName);
    }

    @Override
    public void onDestroy() {
        finish();
        Logger.logDev("AdManager->onDestroy(): " + contextName);
    }

    @Override
    public void onLowMemory() {
        Logger.logGa("AdManager->onLowMemory(): " + contextName);
    }
}
