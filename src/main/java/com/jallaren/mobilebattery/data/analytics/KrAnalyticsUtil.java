/*
 * Thin static wrappers that pass a context to the AnalyticsAgent session and user calls.
 * startSession, endSession and newUser also write a tagged line through FileLogger after the call,
 * while setPartner passes the code straight through.
 */
package com.jallaren.mobilebattery.data.analytics;

import android.content.Context;

import com.ixtetec.reporting.AnalyticsAgent;
import com.jallaren.mobilebattery.utils.FileLogger;

public class KrAnalyticsUtil {
    public static void startSession(Context context){
        AnalyticsAgent.onStartSession(context);
        FileLogger.logTaggedWarning("KrAnalyticsUtil", "startSession");
    }

    public static void setPartner(Context context, String code){
        AnalyticsAgent.setPartner(context, code);
    }

    public static void endSession(Context context){
        AnalyticsAgent.onEndSession(context);
        FileLogger.logTaggedWarning("KrAnalyticsUtil", "endSession");
    }

    public static void newUser(Context context){
        AnalyticsAgent.onNewUser(context);
        FileLogger.logTaggedWarning("KrAnalyticsUtil", "newUser");
    }
}
