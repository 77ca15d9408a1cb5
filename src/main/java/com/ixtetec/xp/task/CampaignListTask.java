/*
 * Fetches the campaign list through one shared task instance. getInstance creates that instance on
 * the first call, adds the caller's listener to a static list, records the static user-active flag
 * and prepares storage. getInstance never calls run, so the caller has to start the task.
 * createRequest passes the flag to the request. On success the response's autoActive value is
 * saved to shared preferences, then the optional per-instance listener is told, followed by the
 * static listeners. On failure the same listeners are told, and nothing is saved.
 */
package com.ixtetec.xp.task;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.request.Request;
import com.ixtetec.common.task.RequestTask;
import com.ixtetec.common.task.TaskBase.TaskListener;
import com.ixtetec.xp.common.SharedPrefs;
import com.ixtetec.xp.common.util.Log2;
import com.ixtetec.xp.common.util.StorageUtil;
import com.ixtetec.xp.request.CampaignListRequest;

import java.util.ArrayList;
import java.util.List;

public final class CampaignListTask extends RequestTask {

	/**
	 * Static, so it outlives a single run; indexOf compares with equals, so getInstance adds a
	 * listener that is already present only once.
	 */
	private static List listeners = new ArrayList();
	private static CampaignListTask instance;
	private CampaignListListener campaignListListener;
	/**
	 * Static and overwritten by every getInstance call, so the request gets whichever value the
	 * latest caller passed.
	 */
	private static boolean userActive = false;

	private CampaignListTask(final Context context, final ArrayList taskListeners, final int priority) {
		super(context, null, 1);
	}

	public final void setListener(final CampaignListListener callback) {
		campaignListListener = callback;
	}

	public static CampaignListTask getInstance(final Context context, final boolean autoStart, TaskListener listener, final boolean isUserActive) {
		if (instance == null) {
			Log2.debug("create task");
			instance = new CampaignListTask(context, null, 1);
		}
		if (listener != null && -1 == listeners.indexOf(listener)) {
			listeners.add(listener);
		}

		userActive = isUserActive;
		Log2.info("isUserActive:" + userActive);

		StorageUtil.init(context);
		return instance;
	}

	@Override
	protected final Request createRequest(final Bundle data) {
		// Overwrites any priority already in the bundle with 3 before the request is built.
		data.putInt("priority", 3);
		return new CampaignListRequest(context, callback, data, userActive, CampaignListRequest.DEFAULT_TYPE);
	}

	@Override
	protected final void onSuccess(final Bundle data) {
		super.onSuccess(data);
		// A missing key gives null, and that null is passed on to putString unchanged.
		final String autoActive = data.getString("autoActive");
		SharedPrefs.getInstance(context).putString("017", autoActive);

		Log2.debug("get campaign list task success");

		// campaignListListener is optional. When it is null, the result only reaches the static
		// listeners.
		if (campaignListListener != null) {
			Log2.debug("listener: " + campaignListListener);
			campaignListListener.onSuccess(data);
		} else {
			Log2.debug("campaign list task listener is null");
		}

		// Initialized is notified before finished, in the same order as in onFailure.
		notifyInitialized(true, listeners);
		notifyFinished(listeners);
	}

	@Override
	protected final void onFailure(final Bundle data) {
		Log2.debug("get campaign failed");
		super.onFailure(data);
		if (campaignListListener != null) {
			Log2.debug("listener: " + campaignListListener);
			campaignListListener.onFailure();
		} else {
			Log2.debug("campaign list task listener is null");
		}
		notifyInitialized(false, listeners);
		notifyFinished(listeners);
	}

	public interface CampaignListListener {
		void onSuccess(final Bundle data);

		void onFailure();
	}
}
