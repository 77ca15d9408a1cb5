/*
 * Loads one AdMob native ad, in either the app-install or the content format, and hands it to the
 * shared loader base class. startNetworkRequest builds a Google AdLoader that reports back to this
 * object through the two format callbacks and through mAdListener. Both format callbacks funnel
 * into handleLoadedAd, which stores the ad as a Pair with exactly one non-null side. data,
 * flowCallback, adEventListener and requestSource come from the base class.
 */
package com.jallaren.mobilebattery.ad.admob;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.google.android.gms.ads.AdListener;
import com.nq.library.ad.base.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.nq.library.ad.AdContextHolder;
import com.nq.library.ad.util.Logger;

public class AdMobAdvanceLoader extends AdLoader<Pair<NativeAppInstallAd, NativeContentAd>>
        implements NativeAppInstallAd.OnAppInstallAdLoadedListener, NativeContentAd.OnContentAdLoadedListener {

    /**
     * Both flags start false, and while they are equal both formats are requested.
     */
    private boolean mAppInstallDisabled;
    private boolean mContentDisabled;

    private final AdListener mAdListener = new AdListener() {

        // A failure is reported, and release is called, only when a flow callback is waiting;
        // otherwise it is only logged.
        @Override
        public void onAdFailedToLoad(int errorCode) {
            if (Logger.debug) {
                Logger.logGa("AdMob高级原生广告请求失败, errorCode: " + errorCode + " ,请求来自:" + requestSource);
            }
            if (flowCallback != null) {
                flowCallback.onFailure();
                release();
            }
        }

        // Opening the ad is forwarded to the event listener as a click with index 0.
        @Override
        public void onAdOpened() {
            if (adEventListener != null) {
                adEventListener.onAdClicked(0);
            }
        }
    };

    public AdMobAdvanceLoader(@NonNull String adId, Class<?> viewClass) {
        super(adId, viewClass);
    }

    @Override
    protected boolean startNetworkRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(AdContextHolder.getApplication(), adId);
        // Request both ad types unless exactly one of them is disabled.
        if (mContentDisabled == mAppInstallDisabled) {
            builder.forContentAd(this).forAppInstallAd(this);
        } else if (mContentDisabled) {
            builder.forAppInstallAd(this);
        } else {
            builder.forContentAd(this);
        }
        builder.withAdListener(mAdListener).build().loadAd(adRequest);
        // Returns true as soon as the load is dispatched; the ad or the failure arrives later
        // through the listeners.
        return true;
    }

    private void handleLoadedAd(NativeAppInstallAd appInstallAd, NativeContentAd contentAd) {
        if (Logger.debug) {
            // The format label is inferred from which side of the pair is null.
            String type = appInstallAd == null ? "内容广告" : "app安装广告";
            Logger.logGa("AdMob高级原生广告类型是:" + type + ",请求来自:" + requestSource);
        }
        data.add(Pair.create(appInstallAd, contentAd));
        if (flowCallback != null) {
            refresh();
            flowCallback.onSuccess();
            release();
        } else {
            requestAd();
        }
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
        handleLoadedAd(appInstallAd, null);
    }

    @Override
    public void onContentAdLoaded(NativeContentAd contentAd) {
        handleLoadedAd(null, contentAd);
    }
}
