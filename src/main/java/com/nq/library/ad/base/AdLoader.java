/*
 * Base for one ad source. loadAd serves a still-valid cached entry for the ad id if there is one;
 * otherwise it has the subclass start a network request, guarded by a timeout, and reports the
 * outcome to a FlowCallback. When data arrives, the subclass calls refresh. That either fills an
 * empty container with views built by reflection from viewClass or stores the data in AdCache with
 * an expiry. Every failure path ends in failRequest, and release then drops the callbacks, the
 * container and the pending timeout. Loaders compare by priority, so a sorted list puts the
 * highest priority first.
 */
package com.nq.library.ad.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.nq.library.ad.AdCache;
import com.nq.library.ad.cache.CacheEntry;
import com.nq.library.ad.util.Logger;
import com.nq.library.ad.util.NetworkUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告加载程序。
 * 还包括了优先级，以及一级一级优先递进请求的顺序
 */
public abstract class AdLoader<AdData> implements Comparable {
    protected final String adId;// 广告id
    protected final List<AdData> data = new ArrayList<>();// 请求的数据
    protected int batchSize = 1;// 一次请求的数量
    protected int displayCount = 1;// 广告的展示数量，默认1个
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected BaseAdView.AdEventListener adEventListener;
    protected AdLoader.FlowCallback flowCallback;
    protected String requestSource;
    /**
     * A value of zero or less means loadAd posts no timeout at all.
     */
    private long timeoutMillis = 10000;
    private boolean cacheOnly;// 是否只从缓存中取得数据
    private long cacheDuration;// 缓存有效时长，为0时不缓存
    private LinearLayout container;// 指定放置广告的容器
    private Class<?> viewClass;// 广告视图的类
    private CacheSaver<AdData> cacheSaver;// 缓存的保存
    private DisplayCallback<AdData> displayCallback;// 数据显示到界面上得回调
    private int priority;// 优先级
    /**
     * Set by AdRequestFlow.finish. AdRequestFlow.loadNext and cancelPendingLoaders skip loaders
     * that have this flag set.
     */
    private boolean ready;
    /**
     * Set only by release. AdRequestFlow.loadNext will not hand the flow to a released loader it
     * finds in AdCache.
     */
    private boolean released;
    /**
     * Runs on the main looper once timeoutMillis has passed after a network request starts.
     * release removes it, so it fires only if nothing has released the loader first.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (Logger.debug) {
                Logger.logGa("请求超时" + getClass().getSimpleName() + ", 广告id是:" + adId + ", 请求来自:" + requestSource);
            }
            failRequest();
        }
    };


    public AdLoader(@NonNull String adId, Class<?> viewClass) {
        this.adId = adId;
        this.viewClass = viewClass;
    }

    /**
     * Does nothing when cacheDuration is 0. If no entry is passed, it first lets cacheSaver
     * persist the data and then wraps the data with an absolute expiry. For example, with
     * cacheDuration 60000 and the time now at T, the expiry becomes T+60000. A passed entry is
     * stored unchanged and keeps its old expiry.
     */
    private void cacheResult(CacheEntry<?> cachedResult) {
        long curTime = System.currentTimeMillis();
        if (cacheDuration != 0) {
            if (cachedResult == null) {
                if (cacheSaver != null) {
                    cacheSaver.save(data);
                }
                // The entry holds this loader's own data list, not a copy. Later clear or addAll
                // calls on data therefore show through the cached entry.
                cachedResult = new CachedResult(data, cacheDuration + curTime);
            }
            if (Logger.debug) {
                Logger.logGa("数据放入缓存中" + getClass().getSimpleName() + ", 广告id是:" + adId + ", 请求来自:" + requestSource
                        + ", 存入时间：" + curTime + ",过期时间=" + cachedResult.getExpiryTime());
            }
            AdCache.getInstance().store(getAdId(), cachedResult);
        }
    }

    private CacheEntry<?> readCache() {
        return AdCache.getInstance().readAndRemove(getAdId());
    }

    /**
     * 通过反射用容器的Context创建广告视图
     */
    private BaseAdView<AdData> createView() {
        BaseAdView<AdData> view = null;
        try {
            // viewClass must declare a constructor that takes exactly one Context. If it doesn't,
            // or if any reflection step throws, the exception is printed and null is returned, so
            // addViews skips that item.
            Constructor<?> constructor = viewClass.getDeclaredConstructor(new Class[]{Context.class});
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            // The view is built with the container's Context, so container must already be set by
            // AdRequestFlow.
            view = (BaseAdView<AdData>) constructor.newInstance(container.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * 请求失败，触发FlowCallback的onFailure则触发loadNext进行流程延续
     */
    private void failRequest() {
        // onFailure must run before release, because release nulls flowCallback. The flow then
        // moves on to its next loader.
        if (flowCallback != null) {
            flowCallback.onFailure();
        }
        release();
    }

    /**
     * 优先级比较
     */
    public int compareByPriority(@NonNull AdLoader loader) {
        // Higher priority sorts first. For this=5 and loader=2, the result is 2-5=-3, so this
        // loader comes before the other.
        return loader.priority - priority;
    }

    public AdLoader setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public AdLoader setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
        return this;
    }

    public AdLoader setAdEventListener(BaseAdView.AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
        return this;
    }

    public AdLoader setDisplayCallback(DisplayCallback<AdData> displayCallback) {
        this.displayCallback = displayCallback;
        return this;
    }

    public AdLoader setCacheOnly(boolean cacheOnly) {
        this.cacheOnly = cacheOnly;
        return this;
    }

    void setContainer(LinearLayout container) {
        this.container = container;
    }

    protected void addViews(LinearLayout container, List<AdData> data) {
        // Shows at most displayCount items. For example, with displayCount 3 and 2 items in data,
        // two views are made, at positions 0 and 1. A null item or a failed view is skipped, but
        // the positions of later views still follow their index in data.
        int myDisplayCount = Math.min(displayCount, data.size());
        for (int i = 0; i < myDisplayCount; i++) {
            AdData adData = data.get(i);
            BaseAdView<AdData> adView = createView();
            if (adData != null && adView != null) {
                adView.setPosition(i);
                adView.bindAdData(adData);
                adView.setAdEventListener(adEventListener);// 绑定广告的事件监听
                // 添加到父容器
                container.addView(adView);
            }
        }
    }

    void setFlowCallback(FlowCallback loaderCallback) {
        this.flowCallback = loaderCallback;
    }

    void setRequestSource(String source) {
        this.requestSource = source;
    }

    /**
     * 开始网络请求
     */
    protected abstract boolean startNetworkRequest();

    /**
     * 处理显示数目
     */
    public AdLoader setDisplayCount(int displayCount) {
        // Values of 1 or less are ignored, so the count stays at its current value, which starts
        // at 1.
        if (displayCount > 1) {
            this.displayCount = displayCount;
        }
        return this;
    }

    public AdLoader setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public String getAdId() {
        return adId;
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    boolean isReady() {
        return ready;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        return compareByPriority((AdLoader) another);
    }

    boolean isReleased() {
        return released;
    }

    void startLoad() {
        loadAd();
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode both go by ad id alone, which lets List.remove in AdRequestFlow
        // drop any loader with the same id. An empty id only ever equals the same instance.
        return this == o || o instanceof AdLoader && !TextUtils.isEmpty(getAdId()) && getAdId().equals(((AdLoader) o).getAdId());
    }

    protected void release() {
        // Once released, the loader has no container, callbacks or timeout left. A later showAd or
        // failRequest then has nothing to report to.
        AdCache.getInstance().remove(adId);
        released = true;
        container = null;
        adEventListener = null;
        flowCallback = null;
        cacheSaver = null;
        displayCallback = null;
        mainHandler.removeCallbacks(timeoutTask);
    }

    public boolean hasCache() {
        return AdCache.getInstance().isValid(getAdId());
    }

    /**
     * 返回true时，无网络则直接请求失败
     */
    protected boolean shouldLoadAd() {
        return true;
    }

    @Override
    public int hashCode() {
        return getAdId().hashCode();
    }

    /**
     * 请求加载广告模块开始
     */
    void loadAd() {
        // Registers this loader in AdCache before anything else, so another flow's loadNext can
        // find it by ad id and reuse it while it is still waiting for data.
        AdCache.getInstance().put(this);

        // 符合需求 并且 无网况条件执行对应回调
        if (shouldLoadAd() && !NetworkUtil.isNetworkConnected()) {
            failRequest();
        } else {
            if (Logger.debug) {
                StringBuilder sb = new StringBuilder("开始请求:" + getClass().getSimpleName() + ", 广告id是:" + adId + ", 请求来自:" + requestSource);
                if (cacheOnly) {
                    sb.append(" 只从缓存中取数据");
                }
                Logger.logGa(sb.toString());
            }

            CacheEntry<List<AdData>> cachedData = (CacheEntry<List<AdData>>) readCache();// 读缓存
            // An entry counts as valid only while its expiry is still later than the current time.
            // An entry that has expired is treated exactly like a missing one.
            if (cachedData != null && cachedData.getExpiryTime() > System.currentTimeMillis()) {
                if (Logger.debug) {
                    Logger.logGa("请求成功：数据来自缓存，广告id是：" + adId + ", 缓存存入的时间是："
                            + (cachedData.getExpiryTime() - cacheDuration));
                }
                List<AdData> cachedResult = cachedData.getData();
                data.clear();
                data.addAll(cachedResult);
                // If the container already has children or is not set, the cached entry is handed
                // back to cacheResult. That stores it again with its old expiry, as long as
                // cacheDuration is not 0.
                if (container != null && container.getChildCount() == 0) { // 显示广告
                    showAd();
                } else {
                    cacheResult(cachedData);
                }
                // A loader that was started without a flow callback, as cancelPendingLoaders does,
                // is not released here.
                if (flowCallback != null) {
                    flowCallback.onSuccess();
                    release();
                }
            } else {
                Logger.logGa("缓存不存在或已过期,过期时间：" + (cachedData == null ? "" : cachedData.getExpiryTime()) + ",id = " + adId);
                // In cache-only mode, a missing or expired entry fails at once and no network
                // request is made.
                if (cacheOnly) {
                    // 只从缓存取去数据，再触发下次请求
                    Logger.logGa("只从缓存取数据失败,id = " + adId);
                    failRequest();
                } else {
                    // 在子类中完成网络请求，将请求结果展示出来
                    boolean startReq = startNetworkRequest();
                    // The timeout is posted only if the subclass reports that it actually started
                    // a request and timeoutMillis is positive.
                    if (timeoutMillis > 0 && startReq) {
                        if (Logger.debug) {
                            Logger.logGa(getClass().getSimpleName() + "设置请求超时时长:" + timeoutMillis);
                        }
                        mainHandler.postDelayed(timeoutTask, timeoutMillis);
                    }
                }
            }
        }
    }

    /**
     * 请求成功后刷新当前广告界面，如果container已经显示则缓存数据
     */
    protected final void refresh() {
        // Subclasses call this when their network data is in data. The data is shown only when the
        // container is set and still empty. Otherwise it goes to requestAd, which stores it in the
        // cache.
        if (container != null && container.getChildCount() == 0) { // 显示广告
            showAd();
        } else { // 放置到缓存
            requestAd();
        }
    }

    /**
     * 先放到缓存中
     */
    protected void requestAd() {
        // Passing null makes cacheResult build a fresh entry from data with a new expiry.
        // Subclasses may override this to do something else with results that are not shown.
        cacheResult(null);
    }

    /**
     * 显示广告到指定容器里，并回调
     */
    @MainThread
    protected final void showAd() {
        // displayCallback sees the whole list before the views are added. The view count is still
        // capped by displayCount.
        if (displayCallback != null) {
            displayCallback.onDisplay(data);
        }
        if (Logger.debug) {
            Logger.logGa("数据显示到界面上" + getClass().getSimpleName() + ", 广告id是:" + adId + ", 请求来自:" + requestSource);
        }
        // 数据源相关的子布局
        addViews(container, data);
    }

    public interface FlowCallback {
        void onSuccess();
        void onFailure();

        /**
         * onStart is called only by AdRequestFlow, on its registered listeners. Subclasses
         * override only the events they need.
         */
        abstract class FlowCallbackAdapter implements FlowCallback {
            public void onStart() {

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        }
    }

    public interface DisplayCallback<AdData>  {
        void onDisplay(List<AdData> data);
    }

    public interface CacheSaver<AdData> {
        void save(List<AdData> data);
    }

    /**
     * getData and getItems return the same list that was passed to the constructor.
     */
    private class CachedResult implements CacheEntry<List<AdData>> {
        private final List<AdData> data;
        private final long expiry;

        CachedResult(List<AdData> data, long expiry) {
            this.data = data;
            this.expiry = expiry;
        }

        public List<AdData> getItems() {
            return data;
        }

        @Override
        public long getExpiryTime() {
            return expiry;
        }

        @Override
        public List<AdData> getData() {
            return getItems();
        }
    }
}
