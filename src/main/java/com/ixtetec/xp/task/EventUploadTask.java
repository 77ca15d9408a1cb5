/*
 * Uploads pending event records from the stats database through one shared task. fetch creates the
 * instance once, registers the listener and runs the task when autoStart is set. createRequest
 * loads the pending events into the bundle, or stops early when there are none. After the server
 * answers, success marks the upload state in the database and stores the upload time, while
 * failure calls restoreUploadState. Both paths notify finished first and initialized last.
 */
package com.ixtetec.xp.task;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.request.Request;
import com.ixtetec.common.task.RequestTask;
import com.ixtetec.common.task.TaskBase.TaskListener;
import com.ixtetec.xp.common.SharedPrefs;
import com.ixtetec.xp.common.db.StatsDb;
import com.ixtetec.xp.common.util.Log2;
import com.ixtetec.xp.common.util.StorageUtil;
import com.ixtetec.xp.model.EventItemList;
import com.ixtetec.xp.request.EventUploadRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

public final class EventUploadTask extends RequestTask {
	private static TimerTask instance; // 定义当前类的对象

	private static List listeners = new ArrayList();

	private EventUploadTask(final Context context, final ArrayList list, final int priority) {
		super(context, null, priority);
	}

	/**
	 * Synchronized on the class, so concurrent fetch calls create at most one instance and add to
	 * the listener list one at a time.
	 */
	private static synchronized TimerTask createTask(final Context context, final int priority, final boolean autoStart,
			final TaskListener listener) {

		// indexOf compares with equals, so a listener that is already registered is not added
		// again.
		if (listener != null && -1 == listeners.indexOf(listener)) {
			listeners.add(listener);
		}

		StorageUtil.init(context);

		if (instance == null) {
			Log2.info("创建upload task对象");
			instance = new EventUploadTask(context, null, 2);
		}

		if (autoStart) {
			Log2.info("run task");
			instance.run();
		}
		return instance;
	}

	public static TimerTask fetch(final Context context, final boolean autoStart, final TaskListener listener) {
		return createTask(context, 2, autoStart, listener);
	}

	@Override
	protected final Request createRequest(final Bundle data) {
		// Returns null when there is nothing to send or reading fails. In that case it clears the
		// running flag and notifies initialized here, without notifying finished.
		// load events
		final StatsDb statsDb = new StatsDb(context);
		try {
			// Read inside the try, so a database failure ends the run with initialized(false)
			// instead of throwing out of createRequest.
			final EventItemList itemlist = statsDb.getPendingEvents();
			if (itemlist == null || itemlist.size() == 0) {
				setRunning(false);
				Log2.debug("no events need to upload, finish");
				notifyInitialized(true, listeners);
				return null;
			}
			// The events travel in the same bundle that is handed to EventUploadRequest.
			data.putSerializable("eventData", itemlist);
		}
		catch (final Exception e) {
			Log2.exception(e);
			setRunning(false);
			notifyInitialized(false, listeners);
			return null;
		}

		return new EventUploadRequest(context, callback, data);
	}

	@Override
	protected final void onSuccess(final Bundle data) {
		super.onSuccess(data);

		Log2.debug("Upload event success");

		notifyFinished(listeners);

		final StatsDb statsDb = new StatsDb(context);
		try {
			// Failures here are only logged; the upload time is still saved and listeners still
			// receive initialized(true).
			statsDb.updateUploadState(1);
		} catch (final Exception e) {
			Log2.exception(e);
		}

		// update data upload timestamp
		SharedPrefs.getInstance(context).setUploadTime(new Date().getTime());

		notifyInitialized(true, listeners);
	}

	@Override
	protected final void onFailure(final Bundle data) {
		Log2.debug("Upload Event failure");

		super.onFailure(data);
		notifyFinished(listeners);

		final StatsDb statsDb = new StatsDb(context);
		try {
			// Failures are logged, and listeners still receive initialized(false).
			statsDb.restoreUploadState();
		} catch (final Exception e) {
			Log2.exception(e);
		}
		notifyInitialized(false, listeners);
	}
}
