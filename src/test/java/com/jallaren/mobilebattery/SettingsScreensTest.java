/*
 * Covers the settings, ignore-list add, more and charging lock screen pages. Each toggle must send
 * the expected command to the app's service and persist for a fresh activity. Each link must start
 * the expected intent, and the lock screen must react to its menu, its dialogs and unplugging.
 * lastCommand() reads command ids from the started-service queue, and idle() runs pending
 * main-looper work, which most clicks need before their started activity can be read.
 */
package com.jallaren.mobilebattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.mobilebattery.activity.more.MoreActivity;
import com.jallaren.mobilebattery.activity.normal.AboutActivity;
import com.jallaren.mobilebattery.activity.normal.IgnoreListAddActivity;
import com.jallaren.mobilebattery.activity.normal.SettingsActivity;
import com.jallaren.mobilebattery.activity.screenlock.LockScreenActivity;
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
public class SettingsScreensTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = Apps.start();
    }

    /**
     * Drains every started-service intent and keeps the command_id of the last one; because the
     * queue is emptied, each call sees only services started since the previous call, and -1 means
     * none was started or the last one had no such extra.
     */
    private int lastCommand() {
        int command = -1;
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            command = i.getIntExtra("command_id", -1);
        }
        return command;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsTogglesDriveTheServiceAndAreReadBack() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox notification = settings.findViewById(R.id.notifi_toggle);
        CheckBox lowPower = settings.findViewById(R.id.lowpower_toggle);
        // The notification toggle starts checked.
        assertTrue(notification.isChecked());
        // Each setChecked call fires the toggle's listener; the test expects command ids 6, 14 and
        // 13 for these three changes, in that order.
        notification.setChecked(false);
        assertEquals(6, lastCommand());
        assertFalse(SettingsHelper.isSwitchNotificationBarShow(context));
        lowPower.setChecked(false);
        assertEquals(14, lastCommand());
        lowPower.setChecked(true);
        assertEquals(13, lastCommand());
        ((CheckBox) settings.findViewById(R.id.charge_boost)).setChecked(true);
        // charge_boost stores the lock-screen flag read by isShowLockScreen.
        assertTrue(SettingsHelper.isShowLockScreen(context));

        // A second instance must read both flags back from SettingsHelper, so the stored values,
        // not the first screen's widgets, carry the state.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.notifi_toggle)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.charge_boost)).isChecked());

        // update starts a view intent on the store page for the app's package.
        again.findViewById(R.id.update).performClick();
        idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.nqmobile.battery",
                shadowOf(again).getNextStartedActivity().getDataString());
        again.findViewById(R.id.about).performClick();
        idle();
        Intent about = shadowOf(again).getNextStartedActivity();
        // The intent started by the about button is used to build AboutActivity, whose close
        // button finishes it.
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("V1.2.00", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());
        screen.findViewById(R.id.close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ignoreListAddListsUnlistedAppsAndAddsOne() throws Exception {
        Apps.install("com.example.chat", "Chat");
        Apps.install("com.example.mail", "Mail");
        SettingsHelper.addWhiteApp("com.example.mail", context);
        IgnoreListAddActivity add = Robolectric.buildActivity(IgnoreListAddActivity.class).setup().get();
        ListView apps = add.findViewById(R.id.app_list);
        // The adapter is set some time after setup, so this polls up to 100 times with 20 ms
        // sleeps, about two seconds, running main-looper work each time.
        for (int i = 0; i < 100 && apps.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        // Only chat is offered because mail is already on the ignore list.
        assertEquals(1, apps.getAdapter().getCount());
        View row = apps.getAdapter().getView(0, null, apps);
        assertEquals("Chat", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // On this screen the row's button adds the app to the ignore list and then shows the tip
        // naming it.
        row.findViewById(R.id.remove).performClick();
        assertTrue(SettingsHelper.getWhiteList(context).contains("com.example.chat"));
        assertEquals(View.VISIBLE, add.findViewById(R.id.tips).getVisibility());
        assertTrue(((TextView) add.findViewById(R.id.toast)).getText().toString().contains("Chat"));
    }

    @Test
    public void morePageSharesRatesAndOpensSettings() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        idle();
        more.findViewById(R.id.share).performClick();
        idle();
        // share starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        more.findViewById(R.id.rate).performClick();
        idle();
        // rate starts a view intent on a store web address.
        assertTrue(shadowOf(more).getNextStartedActivity().getDataString().startsWith("https://play.google.com/"));
        more.findViewById(R.id.settings).performClick();
        idle();
        assertEquals(SettingsActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        more.findViewById(R.id.close).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void chargingLockScreenShowsTheChargeAndCanBeDisabled() {
        Device.battery(85, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        SettingsHelper.setShowLockScreen(context, true);
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // At 85 percent the percent text reads 85, the second view is fully opaque and the third
        // is dimmed to 0.4 alpha.
        assertEquals("85", ((TextView) lock.findViewById(R.id.percent)).getText().toString());
        assertEquals(1f, lock.findViewById(R.id.second).getAlpha(), 0f);
        assertEquals(0.4f, lock.findViewById(R.id.third).getAlpha(), 0f);
        // onKeyDown returns true for back, so the key is consumed.
        assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // menu reveals the disable entry; clicking that entry opens a warning dialog.
        lock.findViewById(R.id.menu).performClick();
        idle();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.disable).getVisibility());
        lock.findViewById(R.id.disable).performClick();
        idle();
        Dialog warn = ShadowDialog.getLatestDialog();
        // Choosing enable only closes the dialog; the page and the setting stay as they were.
        warn.findViewById(R.id.enable).performClick();
        assertFalse(warn.isShowing());
        assertFalse(lock.isFinishing());

        lock.findViewById(R.id.menu).performClick();
        idle();
        lock.findViewById(R.id.disable).performClick();
        idle();
        // The dialog's own disable button clears the lock-screen setting and finishes the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.disable).performClick();
        assertFalse(SettingsHelper.isShowLockScreen(context));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void lockScreenFinishesWhenUnplugged() {
        Device.battery(60, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        Activity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        assertFalse(lock.isFinishing());
        // Reporting discharging with no plug finishes the already open page with no further call
        // from the test.
        Device.battery(60, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertTrue(lock.isFinishing());
    }
}
