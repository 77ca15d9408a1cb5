// Stand-in for Google Analytics v4 (not served here): each hit is written to the log.
package com.google.android.gms.analytics;

public class Logger {
    public enum LogLevel {
        VERBOSE, INFO, WARNING, ERROR
    }

    /**
     * The level is kept but changes nothing; every hit is logged at info.
     */
    private LogLevel level = LogLevel.WARNING;

    public void setLogLevel(LogLevel level) {
        this.level = level;
    }
}
