// Stand-in for the Facebook Audience Network SDK (an ad service, not served here): a load
// answers with one plain ad made from the request.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final String placementId;
    private final LinkedList<NativeAd> ads = new LinkedList<NativeAd>();
    private Listener listener;

    /**
     * Count is ignored: each load adds one ad and never fails, where the SDK requests up to count
     * ads.
     */
    public NativeAdsManager(Context context, String placementId, int count) {
        this.placementId = placementId;
    }

    public void disableAutoRefresh() {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread with one ad for the placement. */
    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ads.add(new NativeAd(placementId));
                if (listener != null) {
                    listener.onAdsLoaded();
                }
            }
        });
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    public NativeAd nextNativeAd() {
        return ads.poll();
    }
}
