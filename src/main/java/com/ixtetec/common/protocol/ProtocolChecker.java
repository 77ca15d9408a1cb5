/*
 * The gate RequestRunner applies before dispatching; TextUtils.isEmpty treats a null URL and an
 * empty one alike.
 */
package com.ixtetec.common.protocol;

import android.text.TextUtils;

public final class ProtocolChecker {
	/**
	 * A request can be sent when it exists, has a callback and an address.
	 */
	public static boolean isValid(Protocol request) {
		return request != null && request.getCallback() != null
				&& !TextUtils.isEmpty(request.getUrl());
	}
}
