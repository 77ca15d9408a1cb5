/*
 * Reports whether the device has a connected active network, using the application's
 * ConnectivityManager.
 */
package com.nq.library.ad.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nq.library.ad.AdContextHolder;

public class NetworkUtil {
    public static boolean isNetworkConnected()
    {
        boolean result = false;
        ConnectivityManager manager = (ConnectivityManager)AdContextHolder.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives null here, and the result stays false.
        if(networkInfo != null)
        {
            result = networkInfo.isConnected();
        }
        return result;
    }
}
