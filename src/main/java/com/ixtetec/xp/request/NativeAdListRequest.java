/*
 * Builds the "native" JSON request by adding the user-active flag and the placement ids to fetch
 * to the caller's params bundle, which is changed in place.
 */
package com.ixtetec.xp.request;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.protocol.ProtocolCallback;

/**
 * Asks the ad server for its native list.
 */
public class NativeAdListRequest extends JsonRequest {
	public NativeAdListRequest(Context context, ProtocolCallback callback, Bundle params, boolean userActive, String[] placementIds) {
		super(context, callback, params, "native");
		params.putBoolean("userActive", userActive);
		params.putStringArray("placementId", placementIds);
	}
}
