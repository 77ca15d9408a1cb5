/*
 * Base of the ad server's requests. processResponse decodes the body as UTF-8 JSON and copies each
 * top-level field into the result bundle, turning the "campaigns" array into a CampaignList of
 * CampaignItems. Malformed JSON makes it return false, and any fields already copied stay in the
 * result.
 */
package com.ixtetec.xp.request;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.protocol.ProtocolCallback;
import com.ixtetec.common.request.Request;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.CampaignList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Iterator;

/**
 * A request of the ad server, which answers in JSON: its fields go into the result as strings,
 * its "campaigns" array as the CampaignList "campaignListItems".
 */
abstract class JsonRequest extends Request {
	JsonRequest(Context context, ProtocolCallback callback, Bundle params, String command) {
		super(context, callback, params, command);
	}

	@Override
	public boolean processResponse(byte[] data) {
		try {
			JSONObject answer = new JSONObject(new String(data, Charset.forName("UTF-8")));
			for (Iterator<String> keys = answer.keys(); keys.hasNext(); ) {
				String key = keys.next();
				if ("campaigns".equals(key)) {
					result.putSerializable("campaignListItems", campaigns(answer.getJSONArray(key)));
				} else {
					// getString turns numbers, booleans and nested objects into their text, so
					// every other field arrives as a string.
					result.putString(key, answer.getString(key));
				}
			}
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	private static CampaignList campaigns(JSONArray array) throws JSONException {
		CampaignList list = new CampaignList();
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws if an element is not an object, which fails the whole response.
			JSONObject o = array.getJSONObject(i);
			CampaignItem item = new CampaignItem();
			// optString gives "" for a missing key, so absent fields keep the item's empty-string
			// defaults.
			item.campaignId = o.optString("campaignId");
			item.appId = o.optString("appId");
			item.name = o.optString("name");
			item.title = o.optString("title");
			item.placementId = o.optString("placementId");
			item.packageName = o.optString("packageName");
			item.labelName = o.optString("labelName");
			item.labelDetail = o.optString("labelDetail");
			item.sessionId = o.optString("sessionId");
			item.extraData = o.optString("extraData");
			// A missing displayCount becomes -1 (no limit), and a missing displayOrder becomes 0.
			item.displayCount = o.optInt("displayCount", -1);
			item.displayOrder = o.optInt("displayOrder");
			list.add(item);
		}
		return list;
	}
}
