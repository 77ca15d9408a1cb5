/*
 * Loads cached native campaigns from the campaign database, keeps those that belong to the
 * requested placements and can still be shown, and hands them to the callback grouped by placement
 * id. It runs on the manager's executor, so the callback is invoked on that worker thread. A query
 * failure reports onFailure instead; an exception thrown by the callback's onSuccess is only
 * logged.
 */
package com.ixtetec.xp.nativead;

import android.content.Context;

import com.ixtetec.xp.NativeSdk;
import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.common.util.AppUtils;
import com.ixtetec.xp.common.util.Log2;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.model.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CachedAdsQueryTask implements Runnable {

    final Context context;
    final String[] placementIds;
    final NativeSdk.AdsCallback callback;

    CachedAdsQueryTask(Context context, String[] placementIds,
            NativeSdk.AdsCallback callback) {
        this.context = context;
        this.placementIds = placementIds;
        this.callback = callback;
    }

    @Override
    public final void run() {
        List<NativeAd> ads = null;

        try {
            CampaignList campaigns = NativeAdManager.getCampaignDb(this.context)
                    .query(CampaignDb.TYPE_NATIVE, "display_order desc");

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
        } catch (Exception e) {
            Log2.error(e);
            NativeAdManager.notifyFailure(callback);
            return;
        }

        // A placement with no matching ads gets no key, so an empty result is an empty map rather
        // than a map of empty lists.
        Map<String, List<NativeAd>> callbackData = new HashMap<String, List<NativeAd>>();

        for (NativeAd ad : ads) {
            if (!callbackData.containsKey(ad.getPlacementId())) {
                callbackData.put(ad.getPlacementId(),
                        new ArrayList<NativeAd>());
            }

            callbackData.get(ad.getPlacementId()).add(ad);
        }

        if (callback != null) {
            try {
                Log2.debug("invoke callback onSuccess");
                callback.onSuccess(callbackData);
            } catch (Exception e) {
                Log2.error(e);
            }
        }
    }
}
