/*
 * Receives a request's progress as current and total, then its answer Bundle with the result code.
 */
package com.ixtetec.common.protocol;

import android.os.Bundle;

import com.ixtetec.common.http.IHttpRequester.ResultCode;

/**
 * Told a request's progress and its result with the server's answer.
 */
public abstract class ProtocolCallback {
	public abstract void onProgress(long current, long total);

	public abstract void onCompleted(Bundle bundle, ResultCode resultCode);
}
