/*
 * A request's state lives here: the params to send, the result filled from the answer, and a
 * cancel flag. getPostData and processResponse rely on encode and decode, which TaskManager also
 * uses to store reports as strings. onResult hands the same result Bundle to the callback whatever
 * the code.
 */
package com.ixtetec.common.protocol;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ixtetec.common.http.IHttpRequester;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The requester side of a request: it posts its parameters form-encoded (a string array as one
 * field per value), reads the form-encoded answer into a Bundle and hands that to its callback
 * with the result.
 */
public abstract class Protocol implements IHttpRequester {
	/**
	 * Used in both directions, so post data and answers round-trip.
	 */
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	protected final Context context;
	private final ProtocolCallback callback;
	protected final Bundle params;
	protected final Bundle result = new Bundle();
	/**
	 * Volatile so that a cancel from another thread is seen by the thread sending.
	 */
	private volatile boolean canceled;

	protected Protocol(Context context, ProtocolCallback callback, Bundle params) {
		this.context = context;
		this.callback = callback;
		// A null params becomes an empty Bundle, so encode never gets null.
		this.params = params == null ? new Bundle() : params;
	}

	public ProtocolCallback getCallback() {
		return callback;
	}

	public void cancel() {
		canceled = true;
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}

	@Override
	public HttpRequestType getRequestType() {
		return HttpRequestType.NORMAL;
	}

	@Override
	public byte[] getPostData() {
		return encode(params).getBytes(UTF_8);
	}

	@Override
	public boolean processResponse(byte[] data) {
		// putAll merges: keys from a later answer overwrite, and the others remain.
		result.putAll(decode(new String(data, UTF_8)));
		return true;
	}

	@Override
	public int processDownload(InputStream in, Integer contentLength) {
		// Plain requests do not download; 1 is neither 0 nor 3, which the interface counts as
		// failure.
		return 1;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onResult(ResultCode resultCode) {
		// The callback gets the shared result Bundle, which is empty if no answer was processed.
		callback.onCompleted(result, resultCode);
	}

	public static String encode(Bundle bundle) {
		Uri.Builder form = new Uri.Builder();
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			// Example: key tag holding {a, b} gives tag=a&tag=b; null values are skipped.
			if (value instanceof String[]) {
				for (String item : (String[]) value) {
					form.appendQueryParameter(key, item);
				}
			} else if (value != null) {
				// Other types are sent as toString, so an int 5 decodes back as the string "5".
				form.appendQueryParameter(key, value.toString());
			}
		}
		String query = form.build().getEncodedQuery();
		// getEncodedQuery is null for an empty Bundle, so the result is "".
		return query == null ? "" : query;
	}

	public static Bundle decode(String form) {
		Bundle bundle = new Bundle();
		// The leading ? makes the form a query that Uri can parse.
		Uri uri = Uri.parse("?" + form);
		for (String key : uri.getQueryParameterNames()) {
			List<String> values = uri.getQueryParameters(key);
			// A key seen once becomes a String and a repeated key a String[], so a one-value array
			// decodes as a plain String.
			if (values.size() == 1) {
				bundle.putString(key, values.get(0));
			} else {
				bundle.putStringArray(key, values.toArray(new String[0]));
			}
		}
		return bundle;
	}
}
