/*
 * Robolectric tests of the one-key optimize screen and the arc view that its scan draws. setUp
 * installs a fake app and reports it as the only running process through the shadow
 * ActivityManager. The optimize test can then check that this package is the one closed, by asking
 * the shadow for the last package passed to killBackgroundProcesses. run moves virtual time
 * forward in small steps so animations and delayed posts fire in order.
 */
package com.jallaren.mobilebattery.activity.optimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.mobilebattery.Apps;
import com.jallaren.mobilebattery.Device;
import com.jallaren.mobilebattery.activity.normal.BatteryMainActivity;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.nqmobile.battery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OptimizeTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = Apps.start();
        Apps.install("com.example.chat", "Chat");
        ActivityManager.RunningAppProcessInfo chat = new ActivityManager.RunningAppProcessInfo();
        chat.processName = "com.example.chat";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(chat));
    }

    /**
     * Steps the main looper clock 100 ms at a time, seconds × 10 steps, rather than jumping at
     * once. For example, run(30) takes 300 steps and so covers 30 s.
     */
    private static void run(long seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void optimizeClosesTheRunningAppsAndShowsTheResultCards() {
        // Setting the last one-key time two days back makes the device look long unoptimized, and
        // the test expects the red scan background for that case.
        SettingsHelper.setOnekeyTime(context, System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        OneKeyOptimizeActivity optimize = Robolectric.buildActivity(OneKeyOptimizeActivity.class,
                new Intent().putExtra("from_notification", true)).setup().get();
        android.widget.ImageView before = optimize.findViewById(R.id.optimize_scan_bg_before);
        assertEquals(R.drawable.optimize_scan_bg_red, shadowOf(before.getDrawable()).getCreatedFromResId());
        // Thirty seconds of virtual time is enough for the scan and the closing of apps to reach
        // the result page.
        run(30);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.chat", shadowOf(am).getBackgroundPackage());
        assertEquals(View.VISIBLE, optimize.findViewById(R.id.optimize_result_page).getVisibility());

        LinearLayout cards = optimize.findViewById(R.id.optimize_result_card_parent_add_view);
        // Cards are read by position: index 0 is expected to be advanced saving and index 2 the
        // card whose button turns on the lock screen setting.
        View advanced = cards.getChildAt(0);
        assertEquals(context.getString(R.string.advanced_saving),
                ((TextView) advanced.findViewById(R.id.result_item_title)).getText().toString());
        View boost = cards.getChildAt(2);
        boost.findViewById(R.id.result_item_btn).performClick();
        run(1);
        assertTrue(SettingsHelper.isShowLockScreen(context));

        // Back may start other activities first, so started intents are skipped until the one for
        // BatteryMainActivity.
        optimize.onBackPressed();
        Intent home;
        do {
            home = shadowOf(optimize).getNextStartedActivity();
        } while (home != null && !BatteryMainActivity.class.getName().equals(home.getComponent().getClassName()));
        assertTrue(home.getBooleanExtra("show_mode_anim", false));

        // Optimized again within two minutes: the time left shows without its leading zero.
        Device.battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        OneKeyOptimizeActivity again = Robolectric.buildActivity(OneKeyOptimizeActivity.class).setup().get();
        run(30);
        String time = ((TextView) again.findViewById(R.id.optimize_result_time_desc)).getText().toString();
        // The regex requires an hour of 1 to 9 with no leading zero and two-digit minutes, for
        // example "5h 07m".
        assertTrue(time, time.matches("[1-9]h \\d\\dm"));
    }

    @Test
    public void scanArcSweepsItsShareOfTheCircle() throws Exception {
        PercentView arc = new PercentView(context);
        // The 100 ms duration means run(1) ends well after the animation, so the arc holds its
        // final angle. Fifty percent of 360° gives 180°, checked within 0.5°.
        arc.setDuration(100);
        arc.setPercent(50);
        run(1);
        java.lang.reflect.Field sweep = PercentView.class.getDeclaredField("sweepAngle");
        sweep.setAccessible(true);
        assertEquals(180.0, sweep.getDouble(arc), 0.5);
    }
}
