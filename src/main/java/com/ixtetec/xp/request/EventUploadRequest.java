/*
 * Turns the EventItemList stored under "eventData" into a JSON array with one object per event,
 * and puts that array's text in the params in its place.
 */
package com.ixtetec.xp.request;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.protocol.ProtocolCallback;
import com.ixtetec.xp.model.EventItemList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Uploads the recorded events ("eventData"), sent as one JSON array field "events".
 */
public class EventUploadRequest extends JsonRequest {
	public EventUploadRequest(Context context, ProtocolCallback callback, Bundle params) {
		super(context, callback, params, "events");
		JSONArray events = new JSONArray();
		for (Map<String, String> event : (EventItemList) params.getSerializable("eventData")) {
			events.put(new JSONObject(event));
		}
		// The serializable list is removed, so only the JSON string remains in the params bundle.
		params.remove("eventData");
		params.putString("events", events.toString());
	}
}
