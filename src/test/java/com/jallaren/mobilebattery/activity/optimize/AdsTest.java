/*
 * Robolectric tests that check which ad card each screen puts into its ad container and which
 * analytics events that card logs. Each test builds a screen or calls OptimizeAdManager directly,
 * then idles the main looper so work posted during setup or loading runs before any check. The
 * test then looks for the card by its class, reading texts and started intents from it. The helper
 * logged searches Robolectric's captured log for a FirebaseAnalytics entry, and find walks a view
 * tree for the first view of a given class.
 */
package com.jallaren.mobilebattery.activity.optimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.mobilebattery.Apps;
import com.jallaren.mobilebattery.activity.more.MoreActivity;
import com.jallaren.mobilebattery.activity.normal.DeepSaveResultActivity;
import com.jallaren.mobilebattery.activity.normal.SettingsActivity;
import com.jallaren.mobilebattery.ad.nq.NqFamilyAdAdvancedSavingView;
import com.jallaren.mobilebattery.ad.admob.AdMobMoreView;
import com.jallaren.mobilebattery.ad.facebook.FacebookNativeOptimizeResult;
import com.jallaren.mobilebattery.ad.nq.NqFamilyOptimizeView;
import com.nq.library.ad.base.AdLoader;
import com.nqmobile.battery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Matches by substring, so an event name also matches any longer message that contains it.
     */
    private static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.contains(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches depth-first in child order and checks the root itself first, returning null when no
     * view in the tree is an instance of the type.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void morePageShowsAnAdCardAndLogsItsImpression() throws Exception {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // Runs work posted to the main thread during setup, so a card added after an asynchronous
        // load is in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout container = more.findViewById(R.id.ad_container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdMobMoreView);
        assertEquals(View.GONE, more.findViewById(R.id.moread_progress).getVisibility());
        TextView headline = container.findViewById(R.id.ad_headline);
        // The expected headline text includes the requested unit id string, which ties the card to
        // this page's ad unit.
        assertTrue(headline.getText().toString().contains("ca-app-pub-0000000000000000/0000000000"));
        assertTrue(logged("More page Admob Ad Show"));

        // Once shown, the card no longer listens to scrolling, whatever its size does.
        container.getChildAt(0).layout(0, 0, 100, 100);
        container.getChildAt(0).layout(0, 0, 200, 200);
        // The scroll listener list is a private field of ViewTreeObserver, read by reflection. A
        // null list counts as zero listeners, and size is called reflectively because the field's
        // type is not public API.
        java.lang.reflect.Field field = android.view.ViewTreeObserver.class.getDeclaredField("mOnScrollChangedListeners");
        field.setAccessible(true);
        Object listeners = field.get(container.getViewTreeObserver());
        assertEquals(0, listeners == null ? 0 : (int) listeners.getClass().getMethod("size").invoke(listeners));
    }

    @Test
    public void deepSaveResultShowsAFamilyCardWithoutAPreloadedAd() {
        // The battery is set before the activity starts, so the result page reads 55% discharging
        // on its first layout.
        com.jallaren.mobilebattery.Device.battery(55, android.os.BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        Intent intent = new Intent().putExtra("noneed_clean", true);
        Activity result = Robolectric.buildActivity(DeepSaveResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout container = result.findViewById(R.id.ad_container);
        assertTrue(container.getChildAt(0) instanceof NqFamilyAdAdvancedSavingView);
    }

    @Test
    public void resultPageFallsBackToAFamilyCardThenShowsThePreloadedAd() {
        // The optimize result is expected to fall back to a family card when no ad has been
        // preloaded, and loadAd still reports success.
        Apps.install("com.nqmobile.antivirus20", "Antivirus");
        SettingsActivity host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        LinearLayout container = new LinearLayout(host);
        // A one-element array lets the anonymous callback record the result, since captured locals
        // must stay effectively final.
        final boolean[] success = new boolean[1];
        OptimizeAdManager.loadAd(container, host, new AdLoader.FlowCallback.FlowCallbackAdapter() {
            @Override
            public void onSuccess() {
                success[0] = true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(success[0]);
        assertTrue(container.getChildAt(0) instanceof NqFamilyOptimizeView);

        // Clicks the first TextView inside the family card and expects an activity start whose
        // data names the store id with a referrer, plus the click event in the log.
        find(container, TextView.class).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(store.getDataString().contains("id=com.jallaren.mobileguard&referrer="));
        assertTrue(logged("Optimize Result NQself Click"));

        // Idling after the preload lets it complete, so the next loadAd finds a ready ad and shows
        // the Facebook card.
        OptimizeAdManager.preloadAd(host);
        shadowOf(Looper.getMainLooper()).idle();
        container = new LinearLayout(host);
        OptimizeAdManager.loadAd(container, host, new AdLoader.FlowCallback.FlowCallbackAdapter() {
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.getChildAt(0) instanceof FacebookNativeOptimizeResult);

        // An ad still on its way from a preload is shown when it arrives.
        OptimizeAdManager.preloadAd(host);
        // No idle runs between preload and loadAd here, so the load begins while the preload is
        // still pending.
        container = new LinearLayout(host);
        OptimizeAdManager.loadAd(container, host, new AdLoader.FlowCallback.FlowCallbackAdapter() {
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.getChildAt(0) instanceof FacebookNativeOptimizeResult);
    }
}
