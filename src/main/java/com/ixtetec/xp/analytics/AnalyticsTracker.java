/*
 * The interface for analytics output, each call taking the context; an implementation may do
 * nothing at all.
 */
package com.ixtetec.xp.analytics;

import android.content.Context;

import com.ixtetec.xp.common.event.AnalyticsEvent;

/**
 * Where the SDK's analytics events go.
 */
public interface AnalyticsTracker {
	void dispatchHits(Context context);

	/** Records the event and dispatches at once. */
	void sendEvent(Context context, AnalyticsEvent event);

	void recordEvent(Context context, AnalyticsEvent event);
}
