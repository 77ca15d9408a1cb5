package com.ixtetec.common.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Defers host name checks to the platform's default verifier, fetched on every call.
 */
final class GetRequestHostnameVerifier implements HostnameVerifier {
	GetRequestHostnameVerifier(HttpRequestTask paramClass) {
	}

	public final boolean verify(String paramString,
			SSLSession paramSSLSession) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(paramString, paramSSLSession);
	}
}
