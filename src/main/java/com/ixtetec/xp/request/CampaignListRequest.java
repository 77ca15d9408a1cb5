/*
 * Builds the "campaigns" command of the shared JSON request by adding the user-active flag and a
 * campaign type to the caller's params bundle, which is changed in place.
 */
package com.ixtetec.xp.request;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.protocol.ProtocolCallback;

/**
 * Asks the ad server for its campaigns list.
 */
public class CampaignListRequest extends JsonRequest {
	public static final int DEFAULT_TYPE = 1;

	public CampaignListRequest(Context context, ProtocolCallback callback, Bundle params, boolean userActive, int type) {
		super(context, callback, params, "campaigns");
		params.putBoolean("userActive", userActive);
		params.putInt("type", type);
	}
}
