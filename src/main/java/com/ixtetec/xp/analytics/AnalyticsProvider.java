/*
 * Supplies one shared analytics tracker, chosen on first use: the Google Analytics tracker when
 * its library class can be loaded, otherwise a tracker that does nothing.
 */
package com.ixtetec.xp.analytics;

import com.ixtetec.xp.common.util.Log2;

public final class AnalyticsProvider {
        
    private static AnalyticsTracker tracker;
    
    /**
     * Get (and, if necessary, create) the default Tracker for the application.
     * 
     * @return tracker used to track this application.
     */
    public static synchronized AnalyticsTracker getTracker() {
        
        if (tracker == null) {
            
            try {                
                // Loading the class by name is only a probe; if it is missing,
                // ClassNotFoundException selects the no-op tracker, and the choice is cached.
                Class.forName("com.google.android.gms.analytics.Tracker");
                tracker = new GoogleAnalyticsTracker();
                
                Log2.debug("google analytics active");
                
            } catch (ClassNotFoundException e) {
                
                Log2.debug("com.google.android.gms.analytics.Tracker not found in class path,google analytics disabled");
                tracker = new NoOpAnalyticsTracker();
            }            
        }

        return tracker;
    }
}
