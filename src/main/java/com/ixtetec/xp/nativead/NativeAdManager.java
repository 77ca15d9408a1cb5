/*
 * Entry point for native ads. requestAds serves ads from the local campaign cache until the
 * refresh interval has passed. After that, if the network is up, it stamps the refresh time,
 * fetches from the server with NativeAdsTaskCallback filtering and grouping the result, and queues
 * an upload of pending stats. Shows and clicks update the campaign and record stats on a shared
 * thread pool, and send an analytics event right away. The executor and the three database
 * accessors are lazily created static singletons, guarded by the class lock and built on the
 * application context.
 */
package com.ixtetec.xp.nativead;

import android.content.Context;

import com.ixtetec.common.net.NetworkUtils;
import com.ixtetec.xp.NativeSdk;
import com.ixtetec.xp.analytics.AnalyticsProvider;
import com.ixtetec.xp.common.SharedPrefs;
import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.common.db.ClickDb;
import com.ixtetec.xp.common.db.StatsDb;
import com.ixtetec.xp.common.event.AnalyticsEvent;
import com.ixtetec.xp.common.util.Log2;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.NativeAd;
import com.ixtetec.xp.task.NativeAdListTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NativeAdManager {

    /**
     * A cached thread pool creates threads on demand and reuses idle ones, so submitted tasks run
     * concurrently, not in submission order.
     */
    private static ExecutorService executor;
    private static StatsDb statsStore;
    private static CampaignDb campaignDb;
    private static ClickDb clickDb;

    private static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        return executor;
    }
	
	/**
     * 统计广告的显示
     */
    public static void recordAdShow(Context context, NativeAd ad) {

        if (ad != null) {
            
            Log2.debug("record and upload show: " + ad.getTitle());
            // The count is reduced on the caller's thread before the task is queued, so the
            // campaign already holds the new count when ShowRecordTask saves it.
            int displayCount = ad.campaign().getDisplayCount();

            /**
             * 处理广告显示次数
             */
            CampaignItem campaign = ad.campaign();
            // Only a positive, limited count is decremented: 3 becomes 2, while -1 (unlimited) and
            // 0 stay unchanged.
            if (displayCount != -1 && displayCount > 0) {
                displayCount = displayCount - 1;
                Log2.debug("update display count: " + displayCount);
                campaign.setDisplayCount(displayCount);
            }

            ShowRecordTask task = new ShowRecordTask(campaign, context);
            getExecutor().submit(task);

            try {
                AnalyticsEvent analyticsEvent = new AnalyticsEvent(
                        "Ad Impressions", "Implanted Ad Show",
                        AnalyticsEvent.buildLabel(campaign.getLabelName(), campaign.getLabelDetail()), null);

                // Analytics failures are caught here so they cannot affect the show record that is
                // already queued.
                AnalyticsProvider.getTracker().sendEvent(context,
                        analyticsEvent);

            } catch (Exception e) {
                Log2.error(e);
            }

        }        
    }
    /**
     * 刷新数据并返回广告数据
     */
    public static void requestAds(Context context, String[] placementIds, NativeSdk.AdsCallback callback) {
        Log2.debug("invoke requestNativeAds, try to get ads from internet or db");
        
        // A null context still answers a non-null callback with onFailure.
        if (context == null) {
            notifyFailure(callback);
            Log2.error("context is null, return");
            return;
        }        
        
       
        Context applicationContext = context.getApplicationContext();
        
        //not time query from server
        if (!isRefreshDue(applicationContext)) {
            
            Log2.debug("not time query form server,query cached ads");
            /* query cached ads */
            queryCachedAds(placementIds, callback, applicationContext);
            return;
        }
        
        if (!NetworkUtils.isNetworkAvailable(applicationContext)) {
            notifyFailure(callback);
            Log2.debug("network isn't available, return");
            return;
        }

        Log2.debug("try to get form server");
        // The timestamp is written before the fetch is known to succeed, so even a failed fetch
        // defers the next server request for a full interval; requests made in that time are
        // answered from the cache.
        SharedPrefs.getInstance(applicationContext).putLong("00008", System.currentTimeMillis());
        Log2.debug("update native task time");
        
        NativeAdListTask.fetch(applicationContext, true, true,
                placementIds, new NativeAdsTaskCallback(callback, applicationContext, placementIds));
        
        getExecutor().submit(new CacheRefreshTask(applicationContext));
        
    }
    
    private static void queryCachedAds(String[] placementIds, NativeSdk.AdsCallback callback, Context applicationContext) {
        // Without a callback there is nobody to return results to, so the database query is
        // skipped.
        if (callback != null) {
            Log2.debug("query from DB");
            CachedAdsQueryTask task = new CachedAdsQueryTask(applicationContext, placementIds, callback);
            getExecutor().submit(task);
            
        } else {
            Log2.debug("listener is null");
        }
    }
    
    /**
     * 检查在指定的广告位列表中是否包含了指定的广告位id
     */
    static boolean containsPlacement(String placementId, String[] placementIds) {
        boolean result = false;
        
        // Null or empty arguments give false, so a campaign with no placement id, or a request
        // with no placement ids, matches nothing.
        if (placementId != null && placementIds != null
                && placementIds.length != 0) {
            for (String pid : placementIds) {
                if (placementId.equals(pid)) {
                    result = true;
                    break;
                }
            }
        }
        
        return result;
    }    
  
    /**
     * 统计广告的点击
     */
    public static void recordAdClick(Context context, NativeAd ad) {
        if (ad != null) {
            
            Log2.debug("record and upload click: " + ad.getTitle());

            CampaignItem campaign = ad.campaign();
            // Passing the application context means the queued task does not hold the caller's
            // context while it runs.
            ClickRecordTask task = new ClickRecordTask(campaign, context.getApplicationContext());
            getExecutor().submit(task);

            try {
                AnalyticsEvent analyticsEvent = new AnalyticsEvent(
                        "Ad Clicks", "Implanted Ad Clicks",
                        AnalyticsEvent.buildLabel(campaign.getLabelName(), campaign.getLabelDetail()), null);

                AnalyticsProvider.getTracker().sendEvent(context,
                        analyticsEvent);

            } catch (Exception e) {
                Log2.error(e);
            }

        }        
    }

    /**
     * 
     * 仅仅从数据库获取广告数据
     */
    public static void requestCachedAds(Context context, String[] placementIds, NativeSdk.AdsCallback callback) {      
       
        if (context == null) {
            notifyFailure(callback);
            Log2.error("context is null, return");
            return;
        }
        
        Log2.debug("invoke requestCachedNativeAds, try to get ads from db");
        Context applicationContext = context.getApplicationContext();
        queryCachedAds(placementIds, callback, applicationContext);
    }   
    
    /**
     * These accessors share one instance per process with every task; the first call creates it
     * from the application context.
     */
    static synchronized StatsDb getStatsStore(Context context) {
        if (statsStore == null) {
            statsStore = new StatsDb(context.getApplicationContext());
        }

        return statsStore;
    }

    /**
     * 获取广告数据存取数据对象
     */
    static synchronized CampaignDb getCampaignDb(Context context) {
        if (campaignDb == null) {
            campaignDb = new CampaignDb(context.getApplicationContext());
        }

        return campaignDb;
    }

    /**
     * 获取广告点击数据存取数据对象
     */
    static synchronized ClickDb getClickDb(Context context) {
        if (clickDb == null) {
            clickDb = new ClickDb(context.getApplicationContext());
        }

        return clickDb;
    }
    
    /**
     * 检测是否时间间隔到必须重新访问服务器拉取广告数据
     */
    private static boolean isRefreshDue(Context context) {
        boolean result = false;

        try {
            // With no stored timestamp the value reads as 0, so the first request is due.
            long lastNativeTime = SharedPrefs.getInstance(context).getLong("00008", 0l);

            // interval in minutes
            long timeGap = SharedPrefs.getInstance(context).getLong("10005", 120L);

            if (System.currentTimeMillis() - lastNativeTime > timeGap * 60L * 1000L) {
                result = true;
            } else {
                result = false;
            }

        } catch (Exception e) {
            // On a prefs error the result stays false, so ads come from the cache.
            Log2.error(e);
        }

        return result;
    }

    /**
     * Callback exceptions are logged and swallowed so they do not reach the caller or a worker
     * thread.
     */
    static void notifyFailure(NativeSdk.AdsCallback callback) {
        if (callback != null) {
            try {
                Log2.debug("invoke callback onFailure");
                callback.onFailure();                
            } catch (Exception e) {
                Log2.error("invoke callback exception");
                Log2.error(e);
            }
        }
    }

}
