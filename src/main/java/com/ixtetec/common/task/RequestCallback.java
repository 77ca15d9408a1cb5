/*
 * Turns a protocol completion into calls on the owning RequestTask. It first clears the task's
 * running flag. SUCCESS with an absent or empty "sdkerro" value goes to onSuccess, SUCCESS with an
 * error code goes to onFailure, STEAMCHANGE goes to onRetry, and every other result code goes to
 * onFailure. Progress is forwarded to a static method that does nothing.
 */
package com.ixtetec.common.task;

import android.os.Bundle;

import com.ixtetec.common.http.IHttpRequester.ResultCode;
import com.ixtetec.common.protocol.ProtocolCallback;
import com.ixtetec.xp.common.util.Log2;

final class RequestCallback extends ProtocolCallback {
	final RequestTask task;

	RequestCallback(RequestTask task) {
		this.task = task;
	}

	@Override
	public final void onProgress(long current, long total) {
		RequestTask.onProgress();
	}

	@Override
	public final void onCompleted(Bundle bundle, ResultCode resultCode) {
		// The flag is cleared before dispatch, so a later run() of the same task is not turned
		// away as already running.
		task.setRunning(false);

		if (resultCode == ResultCode.SUCCESS) {
			String errorCode = bundle.getString("sdkerro");
			Log2.debug("onCompleted errorCode:" + errorCode);

			if ((errorCode == null) || errorCode.equals("")) {
				Log2.debug("invoke onSuccess");
				task.onSuccess(bundle);
			} else {
				Log2.debug("invoke onFailure");
				task.onFailure(bundle);
			}
		} else if (ResultCode.STEAMCHANGE == resultCode) {
			Log2.debug("retry");
			task.onRetry();
		} else {
			Log2.debug("onCompleted resultCode:"
					+ resultCode);
			task.onFailure(bundle);
		}
	}
}
