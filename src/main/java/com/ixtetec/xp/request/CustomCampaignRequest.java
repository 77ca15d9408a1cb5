/*
 * Builds the "custom" JSON request for the given campaign ids, which are sent as a string array.
 */
package com.ixtetec.xp.request;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.protocol.ProtocolCallback;

import java.util.List;

/**
 * Asks the ad server for its custom list.
 */
public class CustomCampaignRequest extends JsonRequest {
	public CustomCampaignRequest(Context context, ProtocolCallback callback, Bundle params, List campaignIds) {
		super(context, callback, params, "custom");
		String[] ids = new String[campaignIds.size()];
		for (int i = 0; i < ids.length; i++) {
			// String.valueOf turns any element type into text, so a null element becomes "null".
			ids[i] = String.valueOf(campaignIds.get(i));
		}
		params.putStringArray("campaignId", ids);
	}
}
