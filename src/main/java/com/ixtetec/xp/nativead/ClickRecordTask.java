/*
 * Persists one ad click in the background: marks the campaign as clicked with the current time,
 * saves it to the campaign database, adds a click record and a stats record, then starts a stats
 * upload. Any exception stops the remaining steps and is only logged.
 */
package com.ixtetec.xp.nativead;

import android.content.Context;

import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.common.db.ClickDb;
import com.ixtetec.xp.common.db.StatsDb;
import com.ixtetec.xp.common.util.AppUtils;
import com.ixtetec.xp.common.util.Log2;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.task.EventUploadTask;

final class ClickRecordTask implements Runnable {

    final CampaignItem item;
    final Context context;

    ClickRecordTask(CampaignItem item, Context applicationContext) {
        this.item = item;
        this.context = applicationContext;
    }

	@Override
	public final void run() {
		try {
            // set ad clicked status
            item.setClickStatus(1);

            // set clicked time
            item.setClickTime(System.currentTimeMillis());

            // update campaign info
            CampaignDb campaignDb = NativeAdManager.getCampaignDb(context);
            // The click status and time set above must be in place before this update so that they
            // are stored.
            campaignDb.update(item);

            // save click info
            ClickDb clickDb = NativeAdManager.getClickDb(context);
            clickDb.insert(item);

            // save stats info
            StatsDb statsDb = NativeAdManager.getStatsStore(context);

            // Same fields as the show record in ShowRecordTask except the third argument, 1 here
            // versus 0 there.
            statsDb.insert(item.getCampaignId(), item.getAppId(), 1, 0,
                    item.getName(), AppUtils.getClientInfo(context),
                    item.getSessionId(), item.getExtraData());

            // upload stats info in background
            EventUploadTask.fetch(context, true, null);

        } catch (Exception e) {
            Log2.error(e);
        }		
	}
}
