/*
 * Sends app events and screen views to Firebase Analytics through the instance returned by
 * BTApplication.getFirebaseAnalytics. Any Exception from getting that instance or from logging is
 * caught and printed, so a failed report never reaches the caller.
 */
package com.jallaren.mobilebattery.data.analytics;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallaren.mobilebattery.base.BTApplication;

public class FirebaseAnalyticsUtil{
    /**
     * Forwards to sendGaEvent, with label and value swapped into that method's parameter order.
     */
    public static void logEvent(@Nullable Context context, String category, String action, Long value, String label){
        sendGaEvent(category, action, label, value);
    }

    public static void logScreenView(String tag){
        try{
            FirebaseAnalytics instance = BTApplication.getFirebaseAnalytics();
            Bundle bundle = new Bundle();
            // A screen view is logged as a VIEW_ITEM event whose item category is always screen
            // and whose item name is the tag.
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, tag);
            instance.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 单项 Event 事件追踪
     */
    public static void sendGaEvent(String category, String action, String label, Long value){
        try{
            FirebaseAnalytics firebaseAnalytics = BTApplication.getFirebaseAnalytics();
            Bundle bundle = new Bundle();
            // Null arguments are left out of the bundle rather than stored, so an event with only
            // a category carries a single Category entry under the ga_event name.
            if(category != null){
                bundle.putString("Category", category);
            }
            if(action != null){
                bundle.putString("Action", action);
            }
            if(label != null){
                bundle.putString("Label", label);
            }
            if(value != null){
                bundle.putLong("Value", value);
            }
            firebaseAnalytics.logEvent("ga_event", bundle);
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
