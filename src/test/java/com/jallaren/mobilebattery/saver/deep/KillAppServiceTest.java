/*
 * Robolectric test that drives KillAppService through a queue of two apps, feeding it hand-built
 * accessibility trees in place of the Settings screens. page builds a root node with one button,
 * and show makes that root the active window and sends a window-state event, which is what the
 * service reacts to. The order matters: connect the service, call killApps, then show the
 * force-stop page, then the confirm page, then call stopNextApp for each further app. Every
 * callback is recorded in calls and checked as one sequence at the end.
 */
package com.jallaren.mobilebattery.saver.deep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.jallaren.mobilebattery.data.bean.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KillAppServiceTest {
    /**
     * Records callback names in arrival order so the final assertion checks both which callbacks
     * ran and their sequence.
     */
    private final List<String> calls = new ArrayList<String>();

    /** The Settings page as the device reports it: one button in a window. */
    private static AccessibilityNodeInfo page(String viewId, boolean enabled) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain();
        button.setViewIdResourceName(viewId);
        button.setEnabled(enabled);
        shadowOf(root).addChild(button);
        return root;
    }

    private static void show(KillAppService service, AccessibilityNodeInfo root) {
        // The root must be set before the event, because the service is expected to read the
        // active window when the event arrives.
        shadowOf(service).setRootInActiveWindow(root);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
    }

    @Test
    public void stopsAQueueOfAppsThroughTheirSettingsPages() {
        // The static instance is null before connection, set by onServiceConnected and cleared
        // again on destroy.
        assertNull(KillAppService.getInstance());
        ServiceController<KillAppService> controller = Robolectric.buildService(KillAppService.class).create();
        KillAppService service = controller.get();
        service.onServiceConnected();
        assertSame(service, KillAppService.getInstance());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        service.killApps(activity, Arrays.asList(new AppInfo("com.example.a"), new AppInfo("com.example.b")),
                new KillAppService.KillAppCallback() {
                    public void onStart() { calls.add("start"); }
                    public void onInterrupted() { calls.add("interrupted"); }
                    public void onAppStart(String p) { calls.add("app " + p); }
                    public void onAppFinished(String p, boolean frozen) { calls.add("done " + p + " " + frozen); }
                    public void onFinish() { calls.add("finish"); }
                });
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        // The first app's details page is opened for result with request code 133.
        assertEquals(133, details.requestCode);
        assertEquals("package:com.example.a", details.intent.getDataString());

        AccessibilityNodeInfo forceStop = page("com.android.settings:id/force_stop_button", true);
        show(service, forceStop);
        assertTrue(shadowOf(forceStop.getChild(0)).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
        AccessibilityNodeInfo confirm = page("android:id/button1", true);
        show(service, confirm);
        assertTrue(shadowOf(confirm.getChild(0)).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
        // After the confirm click, exactly one global action, back, is expected.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());

        service.stopNextApp(activity);
        assertEquals("package:com.example.b", shadowOf(activity).getNextStartedActivityForResult().intent.getDataString());
        // A disabled force-stop button is not clicked, and the test expects the second app to be
        // reported with frozen false.
        show(service, page("com.android.settings:id/force_stop_button", false));
        // With the queue empty, this call leads to the finish callback.
        service.stopNextApp(activity);

        assertEquals(Arrays.asList("start", "app com.example.a", "done com.example.a true",
                "app com.example.b", "done com.example.b false", "finish"), calls);
        controller.destroy();
        assertNull(KillAppService.getInstance());
    }
}
