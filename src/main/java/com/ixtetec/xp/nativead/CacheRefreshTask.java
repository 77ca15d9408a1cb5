/*
 * Background job that starts an upload of stored stats events only when the stats store reports
 * pending records; otherwise it does nothing.
 */
package com.ixtetec.xp.nativead;

import android.content.Context;

import com.ixtetec.xp.task.EventUploadTask;

final class CacheRefreshTask implements Runnable {

    final Context context;

    CacheRefreshTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        boolean uploadEvents = NativeAdManager.getStatsStore(context).hasPendingRecords();

        if (uploadEvents) {
            // upload cached stats in background
            EventUploadTask.fetch(context, true, null);
        }
    }
}
