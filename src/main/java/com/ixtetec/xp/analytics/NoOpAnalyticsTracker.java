/*
 * A package-private tracker whose three methods ignore their arguments, so every event is dropped
 * and callers need no null checks.
 */
package com.ixtetec.xp.analytics;

import android.content.Context;

import com.ixtetec.xp.common.event.AnalyticsEvent;

/**
 * The tracker without Google Analytics in the app: events go nowhere.
 */
final class NoOpAnalyticsTracker implements AnalyticsTracker {
	@Override
	public void dispatchHits(Context context) {
	}

	@Override
	public void sendEvent(Context context, AnalyticsEvent event) {
	}

	@Override
	public void recordEvent(Context context, AnalyticsEvent event) {
	}
}
