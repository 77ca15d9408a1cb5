/*
 * Loads a batch of Facebook native ads through NativeAdsManager and reports the outcome through
 * the base loader's flow callback. startNetworkRequest can first require a social app to be
 * installed, then loadNativeAds builds a manager with this object as its listener. The manager
 * answers through onAdsLoaded, which moves its ads into the shared data list, or through
 * onAdError.
 */
package com.nq.library.ad.request.facebook;

import android.os.Build;
import android.webkit.CookieSyncManager;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.nq.library.ad.AdContextHolder;
import com.nq.library.ad.base.AdLoader;
import com.nq.library.ad.util.Logger;
import com.nq.library.ad.util.SocialAppChecker;

public class FacebookNativeAdRequest extends AdLoader<NativeAd> implements NativeAdsManager.Listener
{
    private boolean checkInstalledFirst;
    private NativeAdsManager adsManager;

    public FacebookNativeAdRequest(String placementId, Class<?> viewClass)
    {
        super(placementId, viewClass);
    }

    private void loadNativeAds()
    {
        // Never asks for fewer ads than will be displayed: batchSize 1 with displayCount 3
        // requests 3.
        batchSize = Math.max(batchSize, displayCount);
        try
        {
            // Below API 21 the CookieSyncManager is created manually before loading
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(AdContextHolder.getApplication());
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Each request builds a new manager that replaces any earlier one, and auto refresh is
        // switched off.
        adsManager = new NativeAdsManager(AdContextHolder.getApplication(), adId, batchSize);
        adsManager.disableAutoRefresh();
        adsManager.setListener(this);
        adsManager.loadAds();
    }

    @Override
    protected boolean startNetworkRequest()
    {
        // Stays true unless the install check fails, telling the caller whether a real request
        // went out.
        boolean started = true;
        // 先判断是否有安装Facebook,没有安装直接返回失败
        if(checkInstalledFirst)
        {
            started = SocialAppChecker.isSocialAppInstalled();
            if(started)
            {
                loadNativeAds();
            }
            else
            {
                if(Logger.debug) {
                    Logger.logGa("没有安装Facebook,不发起真实请求,请求来自:" + requestSource);
                }
                // Passing null takes the failure path but skips the error log, which only runs for
                // non-null errors.
                onAdError(null);
            }
        }
        else
        {
            loadNativeAds();
        }

        return started;
    }

    @Override
    public void onAdError(AdError adError)
    {
        if(Logger.debug && adError != null) {
            Logger.logGa("Facebook广告请求失败,请求来自:" + requestSource + " ,adError: " + adError.getErrorMessage());
        }

        // Without a callback the failure is dropped and release() is not called.
        if(flowCallback != null)
        {
            flowCallback.onFailure();
            release();
        }
    }

    @Override
    public void onAdsLoaded()
    {
        if(adsManager != null)
        {
            // Pulls one ad with nextNativeAd for each unique ad the manager reports.
            for(int i = 0; i < adsManager.getUniqueNativeAdCount(); i++)
            {
                data.add(adsManager.nextNativeAd());
            }

            if(flowCallback != null)
            {
                refresh();
                flowCallback.onSuccess();
                release();
            }
            else
            {
                // With no callback, the loaded ads go to requestAd instead of being reported.
                requestAd();
            }
        }
    }
}
