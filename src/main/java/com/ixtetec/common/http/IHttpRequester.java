/*
 * The contract between HttpRequestTask and a request: data to post, the URL, handling of the
 * answer, cancellation and the final result code.
 */
package com.ixtetec.common.http;

import java.io.InputStream;

/**
 * What HttpRequestTask asks of a request while it sends it.
 */
public interface IHttpRequester {
	enum ResultCode {
		UNKNOWN, SUCCESS, FAILED, CANCEL, STEAMCHANGE
	}

	enum HttpRequestType {
		NORMAL, DOWNLOAD
	}

	byte[] getPostData();

	HttpRequestType getRequestType();

	String getUrl();

	/**
	 * @return 0 on success, 3 when the stream changed, anything else on failure
	 */
	int processDownload(InputStream in, Integer contentLength);

	boolean processResponse(byte[] data);

	boolean isCanceled();

	void onPreExecute();

	void onResult(ResultCode resultCode);
}
