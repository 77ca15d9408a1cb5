/*
 * Persists one ad impression in the background: flags the campaign as shown, adds a stats record,
 * saves the campaign, then starts a stats upload. Any exception stops the remaining steps and is
 * only logged.
 */
package com.ixtetec.xp.nativead;

import android.content.Context;

import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.common.db.StatsDb;
import com.ixtetec.xp.common.util.AppUtils;
import com.ixtetec.xp.common.util.Log2;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.task.EventUploadTask;

final class ShowRecordTask implements Runnable {

    final CampaignItem item;
    final Context context;

    ShowRecordTask(CampaignItem item, Context applicationContext) {
        this.item = item;
        this.context = applicationContext;
    }

	@Override
	public final void run() {
		try {
            // mark ad as shown
            item.setShown(true);

            // save stats info
            StatsDb statsDb = NativeAdManager.getStatsStore(context);

            statsDb.insert(item.getCampaignId(), item.getAppId(), 0, 0, item.getName(),
                    AppUtils.getClientInfo(context), item.getSessionId(), item.getExtraData());

            // update campaign info
            CampaignDb campaignDb = NativeAdManager.getCampaignDb(context);
            // This update also stores the display count the caller already reduced, which the ad
            // filters read back to hide the ad once it reaches 0.
            campaignDb.update(item);

            // upload stats info in background
            EventUploadTask.fetch(context, true, null);

        } catch (Exception e) {
            Log2.error(e);
        }
	}	
}
