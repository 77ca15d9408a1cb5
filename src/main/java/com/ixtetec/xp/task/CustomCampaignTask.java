/*
 * Fetches custom campaigns for a list the caller supplies and stores them. fetch puts the list on
 * a shared instance, runs it at once and returns it. When the list is null or empty, fetch returns
 * null and nothing runs. On success a non-empty result is saved to the campaign database, a
 * timestamp is written and all static listeners are notified; on failure the listeners are only
 * notified.
 */
package com.ixtetec.xp.task;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.request.Request;
import com.ixtetec.common.task.RequestTask;
import com.ixtetec.common.task.TaskBase;
import com.ixtetec.common.task.TaskBase.TaskListener;
import com.ixtetec.xp.common.SharedPrefs;
import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.common.util.Log2;
import com.ixtetec.xp.common.util.StorageUtil;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.request.CustomCampaignRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public final class CustomCampaignTask extends RequestTask {
	private static TaskBase instance;
	/**
	 * Set by fetch before each run, so a later fetch replaces the list that the shared instance
	 * sends.
	 */
	private List requestList;
	private static List listeners = new ArrayList();

	private CustomCampaignTask(final Context context, final ArrayList taskListeners, final int priority) {
		super(context, null, 3);
	}

	public static synchronized TimerTask fetch(final Context context, final boolean autoStart, final List list, final TaskListener listener) {
		// Added before the list check, so it is registered even when no run follows; with no
		// duplicate check, a listener passed on two calls is held twice.
		if (listener != null) {
			listeners.add(listener);
		}

		if (list != null && list.size() != 0) {
			StorageUtil.init(context);

			if (instance == null) {
				Log2.info("create GetCustomList task");
				instance = new CustomCampaignTask(context, null, 3);
			}
			((CustomCampaignTask) instance).requestList = list;

			Log2.info("run task");
			instance.run();
			return instance;
		}

		return null;
	}

	@Override
	protected final Request createRequest(final Bundle data) {
		return new CustomCampaignRequest(context, callback, data, requestList);
	}

	@Override
	protected final void onSuccess(final Bundle data) {
		super.onSuccess(data);
		Log2.debug("Get custom campaign success");
		final CampaignList campaignlist = (CampaignList) data.getSerializable("campaignListItems");
		// Database errors are logged and swallowed, so the timestamp and the success notifications
		// still happen.
		if (campaignlist != null && campaignlist.size() != 0) {
			try {
				final CampaignDb campaignDb = new CampaignDb(context);
				campaignDb.saveCustomCampaigns(campaignlist);
			} catch (final Exception e) {
				Log2.exception(e);
			}
		} else {
			Log2.debug("campaign list is null");
		}

		// Written on every success, even when nothing was saved.
		SharedPrefs.getInstance(context).putLong("00005", System.currentTimeMillis());
		notifyInitialized(true, listeners);
		notifyFinished(listeners);
	}

	@Override
	protected final void onFailure(final Bundle data) {
		Log2.debug("Get custom campaign failure");
		super.onFailure(data);
		notifyInitialized(false, listeners);
		notifyFinished(listeners);
	}
}
