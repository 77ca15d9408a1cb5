/*
 * Receives the server's campaign list and turns it into the same per-placement map that the cached
 * query produces, using the same placement, display-count and installed-app filters. A fetch
 * failure is forwarded to the app as onFailure. With no app callback, a success is only logged.
 */
package com.ixtetec.xp.nativead;

import android.content.Context;

import com.ixtetec.xp.NativeSdk;
import com.ixtetec.xp.common.util.AppUtils;
import com.ixtetec.xp.common.util.Log2;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.model.NativeAd;
import com.ixtetec.xp.task.NativeAdListTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class NativeAdsTaskCallback implements NativeAdListTask.NativeAdListener {
    final NativeSdk.AdsCallback callback;
    /**
     * Holds the application context that NativeAdManager passes in.
     */
    final Context context;
    final String[] placementIds;

    NativeAdsTaskCallback(NativeSdk.AdsCallback callback, Context context, String[] placementIds) {
        this.callback = callback;
        this.context = context;
        this.placementIds = placementIds;
    }

    @Override
    public final void onFailure() {
        NativeAdManager.notifyFailure(callback);
    }

    @Override
    public final void onSuccess(CampaignList campaigns) {
        // All work is skipped when nobody will receive the result; because callback is final, the
        // inner null check below then always passes.
        if (callback != null) {
            Log2.info("invoke onSuccess");

            List<NativeAd> ads;

            if (campaigns == null) {
                ads = new ArrayList<NativeAd>();
            } else {

                ads = new ArrayList<NativeAd>(campaigns.size());

                for (CampaignItem c : campaigns) {
                    if (NativeAdManager.containsPlacement(c.getPlacementId(), placementIds)) {

                        // a display count of -1 means unlimited
                        if (c.getDisplayCount() <= 0 && c.getDisplayCount() != -1 || AppUtils.isAppInstalled(context, c.getPackageName())) {
                            Log2.debug("ad " + c.getName() + " display time now is 0, hide");
                        } else {
                            NativeAd ad = new NativeAd(c);
                            ads.add(ad);
                        }
                    }
                }

                if (ads.size() == 0) {
                    Log2.debug("ad is empty");
                }
            }

            // Grouping by placement id keeps server order within each list; placements with no ads
            // get no key.
            Map<String, List<NativeAd>> callbackData = new HashMap<String, List<NativeAd>>();

            for (NativeAd ad : ads) {
                if (!callbackData.containsKey(ad.getPlacementId())) {
                    callbackData.put(ad.getPlacementId(), new ArrayList<NativeAd>());
                }

                callbackData.get(ad.getPlacementId()).add(ad);
            }

            if (callback != null) {
                try {
                    Log2.debug("invoke callback onSuccess");
                    // Exceptions from the app's onSuccess are logged here instead of reaching the
                    // fetch task.
                    callback.onSuccess(callbackData);
                } catch (Exception e) {
                    Log2.error(e);
                }
            }

        } else {
            Log2.debug("onSuccess, listener is null");
        }     
    }

}
