/*
 * The front door for sending: it validates with ProtocolChecker and queues on HttpDispatcher's
 * worker.
 */
package com.ixtetec.common.request;

import com.ixtetec.common.http.HttpDispatcher;
import com.ixtetec.common.protocol.Protocol;
import com.ixtetec.common.protocol.ProtocolChecker;

public final class RequestRunner {
	/**
	 * Hands a valid request to the dispatcher.
	 *
	 * @return false when the request is not valid and nothing is sent
	 */
	public static boolean execute(Protocol request) {
		if (!ProtocolChecker.isValid(request)) {
			return false;
		}
		// Returns before the request is actually sent.
		HttpDispatcher.execute(request);
		return true;
	}
}
