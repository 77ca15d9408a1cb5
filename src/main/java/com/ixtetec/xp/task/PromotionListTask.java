/*
 * Loads the promotion campaign list through one shared task. getInstance creates the instance
 * once, registers the listener, sets the static user-active flag and runs the task when autoStart
 * is set. On success it stores the load time and saves a non-empty list to the database. When the
 * database reports the list as updated, it writes -1 under key "011". It then broadcasts the
 * success action, stores the task time and notifies the listeners. On failure it only notifies the
 * listeners.
 */
package com.ixtetec.xp.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixtetec.common.request.Request;
import com.ixtetec.common.task.RequestTask;
import com.ixtetec.common.task.TaskBase.TaskListener;
import com.ixtetec.xp.common.SharedPrefs;
import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.common.util.Log2;
import com.ixtetec.xp.common.util.StorageUtil;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.request.PromotionListRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public final class PromotionListTask extends RequestTask {

	private static TimerTask instance;
	private static List listeners = new ArrayList();
	private long startTime;
	/**
	 * Static and overwritten by each getInstance call, so the next request sends the latest
	 * caller's value.
	 */
	private static boolean userActive = false;

	private PromotionListTask(final Context context, final ArrayList taskListeners, final int priority) {
		super(context, null, 4);
	}

	public static TimerTask getInstance(final Context context, final boolean autoStart, TaskListener listener,
			final boolean isUserActive) {

		if (instance == null) {
			Log2.info("create GetPromotionListTask instance");
			instance = new PromotionListTask(context, null, 4);
		} else {
			Log2.info("use exist GetPromotionListTask instance");
		}
		// indexOf compares with equals, so the same listener is registered only once.
		if (listener != null && -1 == listeners.indexOf(listener)) {
			listeners.add(listener);
		}

		userActive = isUserActive;
		Log2.debug("isUserActive:" + userActive);

		StorageUtil.init(context);
		if (autoStart) {
			instance.run();
		}

		return instance;
	}

	@Override
	protected final Request createRequest(Bundle data) {
		// Wall-clock start; onSuccess subtracts it, so an answer 1500 ms later stores 1500 under
		// "019".
		startTime = System.currentTimeMillis();
		return new PromotionListRequest(context, callback, data, userActive);
	}

	@Override
	protected final void onSuccess(Bundle data) {
		super.onSuccess(data);
		final long loadTime = System.currentTimeMillis() - startTime;
		Log2.warn("promotion task load time: " + loadTime);
		SharedPrefs.getInstance(context).putLong("019", loadTime);

		Log2.debug("get promotion list task success");
		final CampaignList campaignlist = (CampaignList) data.getSerializable("campaignListItems");
		if (campaignlist != null && campaignlist.size() != 0) {
			final CampaignDb db = new CampaignDb(context);
			try {
				db.savePromotionCampaigns(campaignlist);
				// Only reached when the save did not throw; a failed save skips the priority
				// reset.
				if (db.isPromotionListUpdated()) {
					Log2.info("promotion campaign list updated, display priority set to -1");
					SharedPrefs.getInstance(context).putInt("011", -1);
				}
			} catch (Exception e) {
				Log2.exception(e);
			}
		} else {
			Log2.debug("campaign list is null");
		}

		// Sent on every success, including when the list was empty or the save failed, so
		// receivers cannot assume that new campaigns were saved.
		context.sendBroadcast(new Intent("com.ixtetec.xp.action.LOAD_PROMOTION_LIST_SUCCESS"));
		Log2.debug("Send broadcast: com.ixtetec.xp.action.LOAD_PROMOTION_LIST_SUCCESS");

		SharedPrefs.getInstance(context).putLong("00006", System.currentTimeMillis()); // save task time
		Log2.debug("save task time");

		// Listeners are told only after the broadcast and the timestamp are done.
		notifyInitialized(true, listeners);
		notifyFinished(listeners);
	}

	@Override
	protected final void onFailure(Bundle data) {
		Log2.debug("get promotion list task failure");
		super.onFailure(data);

		notifyInitialized(false, listeners);
		notifyFinished(listeners);
	}
}
