/*
 * A Protocol whose address is the current server base plus a command name.
 */
package com.ixtetec.common.request;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.CommonDefine;
import com.ixtetec.common.protocol.Protocol;
import com.ixtetec.common.protocol.ProtocolCallback;

/**
 * A request to one command of the server of the environment current when it is made.
 */
public class Request extends Protocol {
	private final String url;

	public Request(Context context, ProtocolCallback callback, Bundle params, String command) {
		super(context, callback, params);
		// Resolved once at construction, so a later changeEnv or property change leaves existing
		// requests unchanged; the command is appended as given, e.g. report.
		url = CommonDefine.getServerUrl() + command;
	}

	@Override
	public String getUrl() {
		return url;
	}
}
