/*
 * Stores the Application and the Logger debug switch at startup. init must run before
 * getApplication, which throws a RuntimeException while nothing has been stored.
 */
package com.nq.library.ad;

import android.app.Application;

import com.nq.library.ad.util.Logger;

public class AdContextHolder {
    private static Application application;

    public static Application getApplication() {
        if (application == null) {
            throw new RuntimeException("Can not get the application context,do you have initialized it in the main module's(app module) application?");
        }

        return application;
    }

    public static void init(Application application, boolean debug) {
        Logger.debug = debug;
        AdContextHolder.application = application;
    }
}
