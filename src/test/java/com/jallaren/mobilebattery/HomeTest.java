package com.jallaren.mobilebattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jallaren.mobilebattery.activity.normal.BatteryMainActivity;
import com.jallaren.mobilebattery.activity.normal.DialogManager;
import com.jallaren.mobilebattery.activity.normal.homeanimview.OptimizationTransition;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.nqmobile.battery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = Apps.start();
    }

    private BatteryMainActivity home() {
        BatteryMainActivity home = Robolectric.buildActivity(BatteryMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private int themeAfterOptimizing(long ago) {
        SettingsHelper.setOnekeyTime(context, System.currentTimeMillis() - ago);
        BatteryMainActivity home = home();
        home.findViewById(R.id.home_opt_btn).performClick();
        return shadowOf(home).getNextStartedActivity().getIntExtra("anim_bg", 0);
    }

    @Test
    public void themeFollowsTheLastOptimize() {
        assertEquals(1, themeAfterOptimizing(2 * 24 * 60 * 60 * 1000L));
        assertEquals(2, themeAfterOptimizing(11 * 60 * 1000L));
        assertEquals(3, themeAfterOptimizing(60 * 1000L));
    }

    @Test
    public void redDotShowsUntilMoreIsOpened() {
        BatteryMainActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_red_dot).getVisibility());
        home.findViewById(R.id.home_action_overflow).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.home_red_dot).getVisibility());
        assertEquals(View.GONE, home().findViewById(R.id.home_red_dot).getVisibility());
    }

    @Test
    public void ratePromptIsShownOnceAndGreatLeadsToTheStore() {
        Apps.install("com.android.vending", "Play Store");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nqmobile.battery")), store);
        SettingsHelper.setOptimizedSavedTime(context, 30);

        home();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose.isShowing());
        choose.findViewById(R.id.rate_5star_dialog_ok_sure).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertFalse(choose.isShowing());
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.rate_5star_dialog_ok_sure).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.vending", started.getComponent().getPackageName());

        home();
        assertEquals(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void notReallyLeadsToTheFeedbackDialog() {
        Apps.install("com.android.vending", "Play Store");
        SettingsHelper.setOptimizedSavedTime(context, 30);
        home();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_5star_dialog_no_thanks).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.feedback_dialog_body),
                ((TextView) feedback.findViewById(R.id.rate_5star_dialog_body)).getText().toString());
        feedback.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DialogManager.dialog == null);
    }

    private static Object field(Object target, Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void eachChargingRefreshKeepsOneHighlightPulse() throws Exception {
        Device.battery(40, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        BatteryMainActivity home = home();
        home.onBatteryChanged();
        ObjectAnimator first = (ObjectAnimator) field(home, BatteryMainActivity.class, "chargingHighlightAnimator");
        assertTrue(first.isRunning());
        home.onBatteryChanged();
        assertFalse(first.isRunning());
    }

    @Test
    public void bubblesStopWhenStoppedBeforeTheirStartAndWhenDetached() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OptimizationTransition bubbles = new OptimizationTransition(activity);
        activity.setContentView(bubbles);
        final int[] starts = {0};
        bubbles.setAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                starts[0]++;
            }
        });
        bubbles.startAnimation(500);
        bubbles.startAnimation(500);
        bubbles.stopAnimation();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, starts[0]);

        bubbles.startAnimation(0);
        while (starts[0] == 0) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ValueAnimator running = (ValueAnimator) field(bubbles, OptimizationTransition.class, "animator");
        assertTrue(running.isRunning());
        ((android.view.ViewGroup) bubbles.getParent()).removeView(bubbles);
        assertFalse(running.isRunning());
    }
}
