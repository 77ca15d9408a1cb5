/*
 * Loads native ads for a set of campaign keys and shares one in-flight task for each distinct key
 * set. fetch looks up or creates the task, sets the static user-active flag and always calls run,
 * whatever autoStart is. createRequest stamps the start time. onSuccess stores the elapsed time,
 * saves a non-empty result for those keys and gives the listener the saved list, or null. Both
 * outcomes remove the task from the map, so the next fetch with the same keys builds a new task.
 */
package com.ixtetec.xp.task;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.ixtetec.common.request.Request;
import com.ixtetec.common.task.RequestTask;
import com.ixtetec.xp.common.SharedPrefs;
import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.common.util.Log2;
import com.ixtetec.xp.common.util.StorageUtil;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.request.NativeAdListRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public final class NativeAdListTask extends RequestTask {

	/**
	 * Keys are Arrays.asList views, which compare their elements in order, so {"a","b"} and
	 * {"b","a"} map to different tasks.
	 */
	private static final Map tasksByKey = new ConcurrentHashMap();
	/**
	 * Static and shared by every task, so whatever the latest fetch set is what any task's next
	 * createRequest sends.
	 */
	private static boolean userActive = false;
	private long startTime;

	private NativeAdListener nativeAdListener;
	private String[] keys;

	private NativeAdListTask(final Context context, final ArrayList taskListeners, final String[] campaignKeys,
			final NativeAdListener listener) {
		super(context, null, 5);
		keys = campaignKeys;
		nativeAdListener = listener;
	}

	public static TimerTask fetch(final Context context, final boolean autoStart, final boolean isUserActive,
			final String[] keys, final NativeAdListener listener) {
		// When a task already exists, the listener passed here is not applied; the first caller's
		// listener gets the result.
		// Keyed by the keys' contents, so equal arrays share one task.
		TimerTask task = (TimerTask) tasksByKey.get(Arrays.asList(keys));
		if (task == null) {
			Log2.info("create SdkGetNativeAdListTask instance");
			task = new NativeAdListTask(context, null, keys, listener);
			tasksByKey.put(Arrays.asList(keys), task);
		} else {
			Log2.info("use exist SdkGetNativeAdListTask instance");
		}

		userActive = isUserActive;
		Log2.debug("isUserActive:" + userActive);

		StorageUtil.init(context);
		task.run();
		return task;
	}

	@Override
	protected final Request createRequest(final Bundle data) {
		// elapsedRealtime is monotonic, so the measured load time does not shift when the wall
		// clock changes.
		startTime = SystemClock.elapsedRealtime();
		return new NativeAdListRequest(context, callback, data, userActive, keys);
	}

	@Override
	protected final void onSuccess(final Bundle data) {
		super.onSuccess(data);
		long now = SystemClock.elapsedRealtime();
		// For example, a start of 10000 and a now of 10450 give 450 ms, which is logged and
		// stored.
		final long elapsedTime = now - startTime;
		Log2.warn("native ad task load time: " + elapsedTime);
		SharedPrefs.getInstance(context).putLong("021", elapsedTime);

		Log2.debug("SdkGetNativeAdListTask success");
		final CampaignList campaignlist = (CampaignList) data.getSerializable("campaignListItems");

		// Stays null when the response is empty or the save throws, so in those cases the listener
		// receives null.
		CampaignList list = null;
		if (campaignlist != null && campaignlist.size() != 0) {
			final CampaignDb db = new CampaignDb(context);
			try {
				// The listener gets the list that the database save returns, not the raw response
				// list.
				list = db.saveNativeCampaigns(keys, campaignlist);
			} catch (Exception e) {
				Log2.exception(e);
			}
		} else {
			Log2.debug("campaign list is null");
		}

		if (nativeAdListener != null) {
			Log2.debug("invoke listener");
			nativeAdListener.onSuccess(list);
		} else {
			Log2.error("task listener is null");
		}

		// Removed only after the listener has been called.
		tasksByKey.remove(Arrays.asList(keys));
	}

	@Override
	protected final void onFailure(final Bundle data) {
		Log2.debug("get native add list task failure");
		super.onFailure(data);
		// Removed before the listener runs, so a fetch made from onFailure creates a fresh task.
		tasksByKey.remove(Arrays.asList(keys));

		if (nativeAdListener != null) {
			nativeAdListener.onFailure();
		}
	}

	public interface NativeAdListener {
		public void onSuccess(CampaignList list);

		public void onFailure();
	}
}
