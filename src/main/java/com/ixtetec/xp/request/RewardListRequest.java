/*
 * Builds the "rewards" JSON request by adding the user-active flag to the caller's params bundle,
 * which is changed in place.
 */
package com.ixtetec.xp.request;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.protocol.ProtocolCallback;

/**
 * Asks the ad server for its rewards list.
 */
public class RewardListRequest extends JsonRequest {
	public RewardListRequest(Context context, ProtocolCallback callback, Bundle params, boolean userActive) {
		super(context, callback, params, "rewards");
		params.putBoolean("userActive", userActive);
	}
}
