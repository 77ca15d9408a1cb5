/*
 * Base for timer-driven backend requests. run() builds a Protocol through the subclass's
 * createRequest and hands it to RequestRunner through validate; an accepted request is kept in
 * request. The RequestCallback created in the constructor reports completion back to onSuccess,
 * onFailure or onRetry. Those store server-sent device id, protocol and interval values in
 * SharedPrefs. The running flag inherited from TaskBase prevents overlapping runs and is cleared
 * by the callback or when validation fails.
 */
package com.ixtetec.common.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.ixtetec.common.http.HttpDispatcher;
import com.ixtetec.common.protocol.Protocol;
import com.ixtetec.common.protocol.ProtocolCallback;
import com.ixtetec.common.request.RequestRunner;
import com.ixtetec.xp.common.SharedPrefs;
import com.ixtetec.xp.common.device.DeviceInfo;
import com.ixtetec.xp.common.util.Log2;
import com.ixtetec.xp.common.util.RequestListener;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * 请求后台的父类
 * 
 */
public abstract class RequestTask extends TaskBase {
	protected Handler handler = null;
	public Protocol request;
	protected ProtocolCallback callback;
	protected Future future;
	/**
	 * Mode 2 skips all interval storage, and mode 4 writes successInterval under key "10001"
	 * instead of "0050".
	 */
	private int mode;

	protected Context context;
	protected RequestListener listener;

	protected abstract Protocol createRequest(Bundle params);

	protected static void onProgress() {
	}

	/**
	 * A null or keyless bundle causes no writes at all; otherwise each value is written only when
	 * it is present.
	 */
	protected void onSuccess(Bundle bundle) {
		boolean empty = bundle == null || bundle.keySet() == null
				|| bundle.keySet().isEmpty();
		if (!empty) {
			String deviceId = bundle.getString("deviceId");
			if (deviceId != null) {
				DeviceInfo.getInstance(context).setDeviceId(deviceId);
			}
			String protocol = bundle.getString("protocol");
			if (protocol != null) {
				SharedPrefs.getInstance(context).putString("007", protocol);
			}
			applyIntervals(bundle);
		}
	}

	protected void onFailure(Bundle data) {
		applyIntervals(data);
	}

	protected void onRetry() {
	}

	/**
	 * Interval values arrive as strings and are parsed with Integer.parseInt, so "12" is stored as
	 * 12L and non-numeric text throws NumberFormatException.
	 */
	private void applyIntervals(Bundle data) {
		if (data == null || mode == 2) {
			return;
		}
		String successInterval = data
				.getString("successInterval");
		if (successInterval != null) {
			if (mode == 4) {
				Log2.debug("成功联网之后的时间间隔为(编辑推荐)："
						+ successInterval + "minutes");
				SharedPrefs.getInstance(context).putLong(
						"10001",
						Integer.parseInt(successInterval));
			} else {
				Log2.debug("成功联网之后的时间间隔为："
						+ successInterval + "h");
				SharedPrefs.getInstance(context).putLong(
						"0050",
						Integer.parseInt(successInterval));
			}
		}
		String failBgInterval = data
				.getString("failBgRetryInterval");
		if (failBgInterval != null) {
			Log2.debug("失败重试的时间间隔为："
					+ failBgInterval + "h");
			SharedPrefs.getInstance(context).putLong("006",
					Integer.parseInt(failBgInterval));
		}
		String interval = data.getString("rotationInterval");

		// Unlike the two values above, which are checked only for null, an empty rotationInterval
		// is skipped here.
		if (!TextUtils.isEmpty(interval)) {
			Log2.debug("促销广告轮换时间为："
					+ interval + "ms");
			SharedPrefs.getInstance(context).putLong("018",
					Integer.parseInt(interval));
		}
	}

	/**
	 * Creates the completion callback bound to this task.
	 */
	private RequestTask(Context context, Handler uiHandler,
			int mode) {
		this.context = context;
		this.mode = mode;
		callback = new RequestCallback(this);
	}

	protected RequestTask(Context context, ArrayList listeners,
			int mode) {
		this(context, (Handler) null, mode);
	}

	@Override
	public boolean cancel() {
		boolean result = false;
		super.cancel();
		if (future != null) {
			request.cancel();

			result = (future.cancel(false));
		} else if (request != null) {
			Protocol temp = request;
			if (temp != null) {
				HttpDispatcher.remove(temp);
				temp.cancel();
			}
			result = true;
		}
		return result;
	}

	@Override
	public void run() {
		super.run();
		if (isRunning()) {
			Log2.info("task already running, return");
			return;
		}

		setRunning(true);

		// Subclasses receive an empty Bundle and build their request parameters themselves.
		Protocol tmpRequest = createRequest(new Bundle());
		if (validate(tmpRequest)) {
			request = tmpRequest;
			Log2.info("task is running");
		} else {
			Log2.info("protocol is null");
			// Clearing the flag lets the next timer tick try again.
			setRunning(false);
		}
	}

	/**
	 * A valid request is handed to the dispatcher, which answers through callback.
	 */
	protected boolean validate(Protocol request) {
		return RequestRunner.execute(request);
	}
}
