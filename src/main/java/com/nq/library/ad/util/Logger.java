/*
 * Debug-gated wrappers over Android Log under two tags; nothing is written while debug is false.
 */
package com.nq.library.ad.util;

import android.util.Log;

public class Logger
{
    /**
     * Public and mutable, and callers also test it before building messages.
     */
    public static boolean debug = false;

    public static void logGa(String content)
    {
        if(debug)
        {
            Log.d("GA_AD", content);
        }
    }

    public static void logDev(String content)
    {
        if(debug)
        {
            Log.d("DEV_AD", content);
        }
    }

    public static void logWarn(String content)
    {
        if(debug)
        {
            Log.w("DEV_AD", content);
        }
    }
}
