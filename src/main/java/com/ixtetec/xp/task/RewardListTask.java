/*
 * Loads the reward campaign list through one shared task. fetch goes to a synchronized factory
 * that registers the listener, creates the instance on the first call and runs it when autoStart
 * is set. On success a non-empty list is saved to the campaign database, the fetch time is
 * recorded and the listeners are notified. On failure the listeners are only notified.
 */
package com.ixtetec.xp.task;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.request.Request;
import com.ixtetec.common.task.RequestTask;
import com.ixtetec.common.task.TaskBase.TaskListener;
import com.ixtetec.xp.common.SharedPrefs;
import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.common.util.Log2;
import com.ixtetec.xp.common.util.StorageUtil;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.request.RewardListRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public final class RewardListTask extends RequestTask {
	private static TimerTask instance; // 定义当前类的对象
	private boolean userActive; // 是否用户操作行为

	private static List listeners = new ArrayList();

	private RewardListTask(final Context context, final ArrayList list, final int priority, final boolean isUserActive) {
		super(context, null, priority);
		// Set only here, so the isUserActive from the first fetch is used for every later request
		// of the shared instance.
		userActive = isUserActive;
	}

	/**
	 * Synchronized on the class, so concurrent calls create at most one instance and add listeners
	 * one at a time.
	 */
	private static synchronized TimerTask createTask(final Context context, final int priority, final boolean autoStart,
			final TaskListener listener, final boolean isUserActive) {
		// indexOf compares with equals, so a listener that is already registered is skipped.
		if (listener != null && -1 == listeners.indexOf(listener)) {
			listeners.add(listener);
		}

		StorageUtil.init(context);

		if (instance == null) {
			Log2.info("创建reward task对象");
			// Built with priority 1 regardless of the priority argument; fetch passes 1 as well.
			instance = new RewardListTask(context, null, 1, isUserActive);
		}

		if (autoStart) {
			instance.run();
			Log2.info("run task");
		}
		return instance;
	}

	public static TimerTask fetch(final Context context, final boolean autoStart, final TaskListener listener,
			final boolean isUserActive) {
		return createTask(context, 1, autoStart, listener, isUserActive);
	}

	@Override
	protected final Request createRequest(final Bundle data) {
		return new RewardListRequest(context, callback, data, userActive);
	}

	@Override
	protected final void onSuccess(final Bundle data) {
		super.onSuccess(data);

		Log2.debug("Get reward campaign success");
		final CampaignList campaignlist = (CampaignList) data.getSerializable("campaignListItems");

		if (campaignlist != null && campaignlist.size() != 0) {
			// write campaign list to db
			final CampaignDb campaignDb = new CampaignDb(context);
			try {
				campaignDb.saveRewardCampaigns(campaignlist);
			}
			catch (final Exception e) {
				// Save errors are only logged; the timestamp and the success notifications still
				// follow.
				Log2.exception(e);
			}
		} else {
			Log2.debug("campaign list is null");
		}

		// Written on every success, even when the list was empty and nothing was saved.
		SharedPrefs.getInstance(context).putLong("LAST_GET_REWARD_LIST_TIME", System.currentTimeMillis());

		notifyInitialized(true, listeners);
		notifyFinished(listeners);
	}

	@Override
	protected final void onFailure(final Bundle data) {
		Log2.debug("Get reward campaign failure");
		super.onFailure(data);

		notifyInitialized(false, listeners);
		notifyFinished(listeners);
	}
}
