/*
 * Runs the deep-save flow. DeepSaveActivity scans running processes and lists them with
 * ignore-listed ones unchecked. It asks for the accessibility service while that is off, and with
 * it on starts per-app activities and then DeepSaveResultActivity. setUp installs chat and mail,
 * reports both as running and ignore-lists mail. Helpers advance the main looper clock, switch
 * KillAppService on, and count result pages started. The tests read package-visible fields such as
 * apps and layerLayout, which is why the class sits in the activity package.
 */
package com.jallaren.mobilebattery.activity.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.jallaren.mobilebattery.Apps;
import com.jallaren.mobilebattery.materialdesign.widget.CloseProcessView;
import com.jallaren.mobilebattery.materialdesign.widget.DeepSaveLayerLayout;
import com.jallaren.mobilebattery.saver.deep.KillAppService;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.jallaren.mobilebattery.utils.EventMsg;
import com.nqmobile.battery.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeepSaveTest {
    private Context context;
    /**
     * Kept from scanned() so a test can later destroy the same activity.
     */
    private ActivityController<DeepSaveActivity> controller;

    @Before
    public void setUp() throws Exception {
        context = Apps.start();
        Apps.install("com.example.chat", "Chat");
        Apps.install("com.example.mail", "Mail");
        ActivityManager.RunningAppProcessInfo chat = new ActivityManager.RunningAppProcessInfo();
        chat.processName = "com.example.chat";
        ActivityManager.RunningAppProcessInfo mail = new ActivityManager.RunningAppProcessInfo();
        mail.processName = "com.example.mail";
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Arrays.asList(chat, mail));
        SettingsHelper.addWhiteApp("com.example.mail", context);
    }

    /**
     * Advances the main looper clock by the given seconds in 100 ms steps, running tasks as they
     * come due; the small steps let tasks posted by earlier tasks also run within that span, e.g.
     * 2 seconds is 20 steps.
     */
    private static void run(long seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private DeepSaveActivity scanned() {
        // Five seconds of looper time lets the scan finish before the list is read.
        controller = Robolectric.buildActivity(DeepSaveActivity.class).setup();
        run(5);
        return controller.get();
    }

    private KillAppService serviceOn() throws Exception {
        // Marks accessibility on and lists KillAppService as enabled in secure settings, then
        // creates the service and calls its non-public onServiceConnected through reflection, a
        // call normally made by the platform.
        Settings.Secure.putInt(context.getContentResolver(), "accessibility_enabled", 1);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.nqmobile.battery/com.jallaren.mobilebattery.saver.deep.KillAppService");
        KillAppService service = Robolectric.buildService(KillAppService.class).create().get();
        java.lang.reflect.Method connected = KillAppService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);
        return service;
    }

    /**
     * Drains the started-activity queue and counts only intents whose component is
     * DeepSaveResultActivity; intents without a component are skipped, and the queue is empty
     * afterwards.
     */
    private int resultPagesOpened(Activity activity) {
        int count = 0;
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
                next = shadowOf(activity).getNextStartedActivity()) {
            if (next.getComponent() != null
                    && DeepSaveResultActivity.class.getName().equals(next.getComponent().getClassName())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void scanListsRunningAppsWithWhiteListedOnesUnchecked() {
        DeepSaveActivity save = scanned();
        ListView list = save.findViewById(R.id.list);
        // Both running apps are listed, chat first and checked, mail unchecked because setUp put
        // it on the ignore list.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(save.apps.get(0).enabled);
        assertEquals("com.example.chat", save.apps.get(0).packageName);
        assertFalse(save.apps.get(1).enabled);
        assertTrue(save.apps.get(0).getSavedMinutes() > 0);

        // With nothing checked, extend shows the not-selected toast.
        save.apps.get(0).enabled = false;
        save.findViewById(R.id.extend).performClick();
        assertEquals(context.getString(R.string.deep_save_not_selected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheServiceTheEnableSheetOpensTheSettings() {
        DeepSaveActivity save = scanned();
        save.findViewById(R.id.extend).performClick();
        run(1);
        // Without the service, extend shows the enable sheet.
        assertEquals(View.VISIBLE, save.findViewById(R.id.dialog).getVisibility());
        save.findViewById(R.id.close).performClick();
        // Close hides the sheet only after about a second of looper time, so it is still visible
        // right after the click.
        assertEquals(View.VISIBLE, save.findViewById(R.id.dialog).getVisibility());
        run(1);
        assertEquals(View.GONE, save.findViewById(R.id.dialog).getVisibility());
        save.findViewById(R.id.extend).performClick();
        run(1);
        save.findViewById(R.id.enable).performClick();
        run(1);
        // The loop skips other activity starts until the one with the accessibility settings
        // action; it ends on null if none is found.
        Intent next;
        do {
            next = shadowOf(save).getNextStartedActivity();
        } while (next != null && !Settings.ACTION_ACCESSIBILITY_SETTINGS.equals(next.getAction()));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next.getAction());
    }

    @Test
    public void withTheServiceCheckedAppsAreClosedAndTheResultOpens() throws Exception {
        KillAppService service = serviceOn();
        DeepSaveActivity save = scanned();
        save.findViewById(R.id.extend).performClick();
        run(1);
        // With the service on, extend starts an activity for result with request code 133 and data
        // naming the checked chat package; mail stays on the ignore list.
        ShadowActivity.IntentForResult details = shadowOf(save).getNextStartedActivityForResult();
        assertEquals(133, details.requestCode);
        assertEquals("package:com.example.chat", details.intent.getDataString());
        assertTrue(SettingsHelper.getWhiteList(context).contains("com.example.mail"));

        // Back from the overlay-permission screen (request 0) the overlay is shown again.
        save.onActivityResult(0, Activity.RESULT_OK, null);
        run(1);
        // Discards one more start-for-result queued by that step, then answers the first request
        // with RESULT_OK so the flow moves on.
        shadowOf(save).getNextStartedActivityForResult();
        shadowOf(save).receiveResult(details.intent, Activity.RESULT_OK, null);
        run(2);
        Intent result;
        // Skips earlier starts until the one for DeepSaveResultActivity.
        do {
            result = shadowOf(save).getNextStartedActivity();
        } while (result != null && !DeepSaveResultActivity.class.getName().equals(result.getComponent().getClassName()));
        assertFalse(result.getBooleanExtra("noneed_clean", true));
        // Saved time is checked as minutes plus 60 times hours; e.g. 0 hours and 12 minutes gives
        // 12, which is greater than 0.
        assertTrue(result.getIntExtra("saved_minutes", -1) + 60 * result.getIntExtra("saved_hours", -1) > 0);
        service.onDestroy();
    }

    @Test
    public void resultWithNothingToShowCanStillBeClosed() {
        for (String pkg : new String[] {"com.nqmobile.antivirus20", "com.jallaren.mobileguard",
                "com.zrgiu.antivirus", "com.easyx.coolermaster"}) {
            Apps.install(pkg, pkg);
        }
        DeepSaveResultActivity result = Robolectric.buildActivity(DeepSaveResultActivity.class,
                new Intent().putExtra("noneed_clean", true)).setup().get();
        run(3);
        result.findViewById(R.id.close).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void timedOutClosingOpensTheResultOnceAndBackTakesTheOverlayDown() throws Exception {
        // Chat, maps and music are running and none is ignore-listed, so more than one app is
        // checked for closing.
        Apps.install("com.example.maps", "Maps");
        ActivityManager.RunningAppProcessInfo maps = new ActivityManager.RunningAppProcessInfo();
        maps.processName = "com.example.maps";
        ActivityManager.RunningAppProcessInfo chat = new ActivityManager.RunningAppProcessInfo();
        chat.processName = "com.example.chat";
        ActivityManager.RunningAppProcessInfo music = new ActivityManager.RunningAppProcessInfo();
        music.processName = "com.example.music";
        Apps.install("com.example.music", "Music");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Arrays.asList(chat, maps, music));
        // The static timeoutDelay is set to 200 ms through reflection so closing each app times
        // out quickly.
        java.lang.reflect.Field delay = DeepSaveActivity.class.getDeclaredField("timeoutDelay");
        delay.setAccessible(true);
        delay.set(null, 200L);
        KillAppService service = serviceOn();
        DeepSaveActivity save = scanned();
        save.findViewById(R.id.extend).performClick();
        run(1);
        DeepSaveLayerLayout overlay = save.layerLayout;
        assertTrue(overlay.isAttachedToWindow());
        // Reads the overlay's closeTimer through reflection so the test can later check that it
        // was cancelled.
        java.lang.reflect.Field timer = CloseProcessView.class.getDeclaredField("closeTimer");
        timer.setAccessible(true);
        java.util.Timer closing = (java.util.Timer) timer.get(overlay.findViewById(R.id.cpv));

        // A real sleep is needed because a java.util.Timer runs on its own thread, not on the
        // looper; one looper second then lets the result start.
        Thread.sleep(1000);
        run(1);
        // After the timeouts, only one result page may be started.
        assertEquals(1, resultPagesOpened(save));

        // Back followed by destroy must detach the overlay and cancel its timer.
        save.onBackPressed();
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(overlay.isAttachedToWindow());
        // A cancelled java.util.Timer throws IllegalStateException from schedule, so reaching fail
        // means the timer is still live.
        try {
            closing.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                }
            }, 1000);
            fail("the overlay's close timer still runs");
        } catch (IllegalStateException cancelled) {
            // expected: cancelled with the overlay
        }
        service.onDestroy();
    }

    @Test
    public void closingDuringTheEntranceAnimationEndsThePage() {
        // noneed_clean false with 20 saved minutes takes the page through its entrance animation.
        ActivityController<DeepSaveResultActivity> result = Robolectric.buildActivity(DeepSaveResultActivity.class,
                new Intent().putExtra("noneed_clean", false).putExtra("saved_minutes", 20)).setup();
        // Posts TOP_LAYER_REMOVED on the default EventBus before stepping the looper.
        EventBus.getDefault().post(EventMsg.TOP_LAYER_REMOVED);
        // The app name fades in, then fades out as the entrance animation starts.
        View appName = result.get().findViewById(R.id.app_name);
        float before = 0;
        // Runs one main-looper task at a time and stops once the alpha, having reached 1, drops
        // below it, so close is clicked inside the entrance animation.
        while (before < 1 || appName.getAlpha() == 1) {
            before = appName.getAlpha();
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Clicking close mid-animation and then destroying the activity must still leave the page
        // finishing.
        result.get().findViewById(R.id.close).performClick();
        result.destroy();
        run(1);
        assertTrue(result.get().isFinishing());
    }
}
