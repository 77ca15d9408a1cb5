/*
 * Sends analytics events to Google Analytics. sendEvent records an event through a lazily built,
 * process-wide Tracker and then asks the library to dispatch locally queued hits at once. The
 * Tracker is created once from the app's tracking id, with verbose library logging when the common
 * log flag is set. If no id is found, nothing is cached and the event is silently skipped, so
 * creation is retried on the next call. Failures are logged rather than thrown.
 */
package com.ixtetec.xp.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.ixtetec.CommonDefine;
import com.ixtetec.xp.common.event.AnalyticsEvent;
import com.ixtetec.xp.common.util.AppUtils;
import com.ixtetec.xp.common.util.Log2;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public final class GoogleAnalyticsTracker implements AnalyticsTracker {

    /**
     * Shared across instances; stays null until a non-empty tracking id has been found.
     */
    private static Tracker tracker;

    GoogleAnalyticsTracker() {
    }

    /**
     * Get (and, if necessary, create) the default Tracker for the application.
     * 
     * @return tracker used to track this application.
     */
    private synchronized static Tracker getTracker(Context context) {
        if (tracker == null) {
            
            // get the default instance of the Google Analytics tracker
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            
            if (CommonDefine.PRINT_LOG) {
                // set logging level
                analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
            }

            String id = AppUtils.getTrackingId(context);

            if (TextUtils.isEmpty(id)) {
                // Returning before the field is assigned leaves it null, so a later call tries to
                // read the id again.
                return null;
            }

            Tracker newTracker = analytics.newTracker(id);           
            newTracker.enableAdvertisingIdCollection(true);
            tracker = newTracker;
        }
               
        return tracker;
    }

    @Override
    public final void dispatchHits(Context context) {
        
        try {     
            Log2.debug("dispatchEvent");
            GoogleAnalytics.getInstance(context).dispatchLocalHits();
            
        } catch (Throwable e) {
            Log2.error(e);
        }
       
    }

    @Override
    public final synchronized void sendEvent(Context context, AnalyticsEvent event) {
        
        try {            
            recordEvent(context, event);
            // Dispatching right after recording pushes the hit out now instead of leaving it
            // queued.
            dispatchHits(context);
            
        } catch (Exception e) {
            Log2.error(e);
        }       
    }

    @Override
    public final void recordEvent(Context context, AnalyticsEvent event) {
        try {
            Log2.debug("recordEvent:" + event.getCategory());
            
            Tracker tracker = getTracker(context);
            
            if (tracker != null) {
                tracker.send(convert(event));
            }
        
        } catch (Exception e) {
            Log2.error(e);
        }
    }

    /**
     * Builds the hit map from the event's category and action; label and value are added only when
     * non-null. A null event yields an empty map.
     */
    private static Map<String, String> convert(AnalyticsEvent event) {

        if (event == null) {
            return new HashMap<String, String>();
        }

        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(event.getCategory()).setAction(event.getAction());

        if (event.getLabel() != null) {
            builder.setLabel(event.getLabel());
        }

        if (event.getValue() != null) {
            builder.setValue(event.getValue());
        }

        return builder.build();
    }
}
