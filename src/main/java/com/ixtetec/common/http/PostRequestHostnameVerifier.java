package com.ixtetec.common.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Defers host name checks to the platform's default verifier, fetched on every call.
 */
final class PostRequestHostnameVerifier implements HostnameVerifier {
	PostRequestHostnameVerifier(HttpRequestTask task) {
	}

	public final boolean verify(String hostname,
			SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
