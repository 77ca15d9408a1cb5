/*
 * Downloads one file from a URL into local storage, with at most one tracked task per URL. load
 * reuses a pending task for the same URL, giving it the new callback and restarting it when idle,
 * or else it creates a new task. A new task goes into the pending map only when it is started. The
 * constructor picks the file name and, when no path is given, a path inside the storage directory.
 * Success and failure both drop the URL from the map. For type 0 only, they pass the callback the
 * URL that the response echoes in its needData bundle.
 */
package com.ixtetec.xp.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtetec.common.http.HttpCalls;
import com.ixtetec.common.protocol.Protocol;
import com.ixtetec.common.request.Request;
import com.ixtetec.common.request.RequestRunner;
import com.ixtetec.common.task.RequestTask;
import com.ixtetec.xp.common.util.Log2;
import com.ixtetec.xp.common.util.StorageUtil;
import com.ixtetec.xp.request.FileDownloadRequest;
import com.ixtetec.xp.view.util.FileNameUtil;

import java.util.HashMap;
import java.util.Map;

public final class LogoDownloadTask extends RequestTask {

	/**
	 * Keyed by URL; holds started tasks until they succeed or fail.
	 */
	private static Map pendingTasks = new HashMap();
	public LogoCallback logoCallback;
	private String fileUrl;
	private String filePath = null;
	private String fileName;
	private int downloadType; // 0-logo 1-h5content

	private LogoDownloadTask(final Context context, final String url, final String path, final LogoCallback callback, final int type) {
		super(context, null, 1);
		fileUrl = url;
		filePath = path;
		logoCallback = callback;
		downloadType = type;
		fileName = FileNameUtil.fromUrl(url);
		// Type 1 always uses the same file name, so each content download replaces the previous
		// file.
		if (downloadType == 1) {
			fileName = "dialogcontent.html";
		}
		// isEmpty treats null and "" alike, so loadDefault, which passes null, always falls back
		// to the storage directory plus the file name.
		if (TextUtils.isEmpty(filePath)) {
			filePath = StorageUtil.getInstance(this.context).getDirectory() + "/" + fileName;
		}
	}

	public static LogoDownloadTask loadDefault(final Context context, final String url, final boolean autoStart, final LogoCallback callback, final int downloadType) {
		return LogoDownloadTask.load(context, url, null, autoStart, callback, downloadType);
	}

	public static LogoDownloadTask load(final Context context, final String url, final String path, final boolean autoStart, final LogoCallback callback,
			final int downloadType) {
		// Must run before the constructor, which calls StorageUtil.getInstance to build the
		// default path.
		StorageUtil.init(context);
		LogoDownloadTask task = (LogoDownloadTask) pendingTasks.get(url);
		if (task != null) {
			if (callback != null) {
				task.logoCallback = callback;
			}
			// A task that is still running is left alone, so repeated load calls for one URL do
			// not start a second download.
			if (autoStart && !task.isRunning()) {
				task.run();
			}
		} else {
			task = new LogoDownloadTask(context, url, path, callback, downloadType);
			// Without autoStart the new task is returned but not tracked, so the next load for
			// that URL builds another task.
			if (autoStart) {
				task.run();
				pendingTasks.put(url, task);
			}
		}
		return task;
	}

	@Override
	protected final Request createRequest(final Bundle data) {
		data.putString("file_path", filePath);
		data.putString("file_url", fileUrl);
		data.putString("file_name", fileName);
		// The request is always tagged 0; downloadType only affects the file name and whether
		// callbacks fire.
		data.putInt("download_type", 0);
		return new FileDownloadRequest(context, callback, data);
	}

	@Override
	protected final void onRetry() {
		// Clears the running flag before run, so the retry is not treated as already running.
		setRunning(false);
		run();
	}

	public final void setListener(final LogoCallback callback) {
		logoCallback = callback;
	}

	@Override
	protected final void onSuccess(final Bundle data) {
		Log2.debug("get logo onSuccess");
		pendingTasks.remove(fileUrl);

		if (downloadType == 0 && logoCallback != null) {
			String url = "";
			if (data != null) {
				// The URL is read back from the response; if there is no bundle or no needData,
				// the callback gets an empty string, and it gets null if needData lacks file_url.
				final Bundle wrappedData = data.getBundle("needData");
				if (wrappedData != null) {
					url = wrappedData.getString("file_url");
				}
			}
			Log2.info("invoke on success callback, " + url);
			logoCallback.onSuccess(url);
		}
	}

	@Override
	protected final void onFailure(final Bundle data) {
		Log2.debug("get logo onFailure");

		if (downloadType == 0 && logoCallback != null) {
			String url = "";
			if (data != null) {
				final Bundle wrappedData = data.getBundle("needData");
				if (wrappedData != null) {
					url = wrappedData.getString("file_url");
				}
			}
			Log2.debug("invoke failed callback, " + url);
			logoCallback.onFailure(url);
		}
		// Removed after the callback, whereas onSuccess removes the URL before calling back.
		pendingTasks.remove(fileUrl);
		super.onFailure(data);
	}

	@Override
	protected final boolean validate(final Protocol request) {
		boolean validated;
		if (listener != null) {
			// With a listener the call is only submitted, the Future is kept in the inherited
			// field, and validation reports true at once; without one, the request runs through
			// RequestRunner and its result is returned.
			future = listener.submit(HttpCalls.create(request));
			validated = true;
		} else {
			validated = RequestRunner.execute(request);
		}
		return validated;
	}

	public interface LogoCallback {
		void onSuccess(final String fileUrl);

		void onFailure(final String fileUrl);
	}
}
