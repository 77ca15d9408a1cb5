/*
 * Builds the "promotions" JSON request by adding the user-active flag to the caller's params
 * bundle, which is changed in place.
 */
package com.ixtetec.xp.request;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.protocol.ProtocolCallback;

/**
 * Asks the ad server for its promotions list.
 */
public class PromotionListRequest extends JsonRequest {
	public PromotionListRequest(Context context, ProtocolCallback callback, Bundle params, boolean userActive) {
		super(context, callback, params, "promotions");
		params.putBoolean("userActive", userActive);
	}
}
