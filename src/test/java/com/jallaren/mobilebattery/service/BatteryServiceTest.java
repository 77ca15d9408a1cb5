/*
 * Robolectric tests of BatteryService, which is driven by command intents built by
 * createCommandIntent and told apart by their "command_id" extra. start creates the service with
 * command -1, and command redelivers the same controller with another id. batteryChangesTo first
 * empties the queue of started services, then changes the battery and picks out the refresh
 * command (id 8) that the change is expected to send. It hands that command to the service.
 * persistent and text find the ongoing notification by its layout and inflate its RemoteViews to
 * read the shown values.
 */
package com.jallaren.mobilebattery.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallaren.mobilebattery.Apps;
import com.jallaren.mobilebattery.Device;
import com.jallaren.mobilebattery.activity.screenlock.LockScreenActivity;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.nqmobile.battery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {
    private Application app;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        app = (Application) Apps.start();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ServiceController<BatteryService> start() {
        // Arguments 0 and 1 are the start flags and start id.
        return Robolectric.buildService(BatteryService.class, BatteryService.createCommandIntent(app, -1))
                .create().startCommand(0, 1);
    }

    private void command(ServiceController<BatteryService> service, int id) {
        // withIntent replaces the controller's intent so the next startCommand delivers this
        // command id.
        service.withIntent(BatteryService.createCommandIntent(app, id)).startCommand(0, 1);
    }

    /** Changes the battery and hands the service the refresh command that the change sends. */
    private void batteryChangesTo(ServiceController<BatteryService> service, int level) {
        // getNextStartedService removes the intent it returns, so this empty loop drains the queue
        // until it returns null.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop what was sent before
        }
        Device.battery(level, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        Intent refresh;
        do {
            refresh = shadowOf(app).getNextStartedService();
        } while (refresh != null && refresh.getIntExtra("command_id", -1) != 8);
        assertFalse(refresh == null);
        service.withIntent(refresh).startCommand(0, 2);
    }

    private Notification persistent() {
        Notification found = null;
        // When more than one notification uses the layout, the last one in the list is kept.
        for (android.service.notification.StatusBarNotification n : manager.getActiveNotifications()) {
            if (n.getNotification().contentView != null
                    && n.getNotification().contentView.getLayoutId() == R.layout.noti) {
                found = n.getNotification();
            }
        }
        return found;
    }

    private String text(Notification n, int id) {
        // Inflating the RemoteViews gives real views, which is the only way to read the text that
        // the notification shows.
        View view = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void persistentNotificationShowsTheBatteryAndFollowsItsCommands() {
        ServiceController<BatteryService> service = start();
        Notification n = persistent();
        // With no battery set in this test, the card is expected to show 55% and 31 with the
        // temperature unit, and iconLevel mirrors the percent.
        assertEquals("55%", text(n, R.id.tv_power));
        assertEquals("31" + app.getString(R.string.tempertura_unit), text(n, R.id.tv_tem));
        assertEquals(55, n.iconLevel);
        assertNotEquals("", text(n, R.id.hours));
        assertNotEquals(0, shadowOf(service.get()).getLastForegroundNotificationId());

        // Command 6 is expected to remove the ongoing notification and leave the foreground.
        // Command 1 brings it back with the current state, here 23% and the charging text.
        command(service, 6);
        assertNull(persistent());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        Device.battery(23, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        command(service, 1);
        assertEquals("23%", text(persistent(), R.id.tv_power));
        assertEquals(app.getString(R.string.charging_left2), text(persistent(), R.id.status));

        batteryChangesTo(service, 42);
        assertEquals("42%", text(persistent(), R.id.tv_power));

        // Command 10 is expected to open the optimize screen as a new task, marked as coming from
        // the notification.
        command(service, 10);
        Intent optimize = shadowOf(app).getNextStartedActivity();
        assertTrue(optimize.getBooleanExtra("from_notification", false));
        assertTrue((optimize.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void lowBatteryPromptsForLongLifeAndCommand15CancelsIt() {
        Device.battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        ServiceController<BatteryService> service = start();
        // Notification id 1 is the prompt slot. At 15% it uses the low-power layout, and its tap
        // intent carries type 1.
        Notification low = shadowOf(manager).getNotification(1);
        assertEquals(R.layout.noti_low_power, low.contentView.getLayoutId());
        assertEquals(1, shadowOf(low.contentIntent).getSavedIntent().getIntExtra("extta_from_type", 0));
        command(service, 15);
        assertNull(shadowOf(manager).getNotification(1));
    }

    @Test
    public void lowBatteryPromptAloneStillFollowsTheBattery() {
        // With both notification switches off, nothing is shown at start, yet a later drop to 15%
        // must still raise the low-power prompt.
        SettingsHelper.setSwitchNotificationBarShow(app, false);
        com.jallaren.mobilebattery.data.BTSPFManager.getInstance(app).batteryPrefs.setBoolean(
                com.jallaren.mobilebattery.data.BTSPFManager.EnumBattery.switch_notification_recharge_complete_show, false);
        ServiceController<BatteryService> service = start();
        assertNull(shadowOf(manager).getNotification(1));
        batteryChangesTo(service, 15);
        assertEquals(R.layout.noti_low_power, shadowOf(manager).getNotification(1).contentView.getLayoutId());
    }

    @Test
    public void fullChargeCountdownEndsWithARefresh() {
        ServiceController<BatteryService> service = start();
        while (shadowOf(app).getNextStartedService() != null) {
            // drop what the start sent
        }
        // Command 12 alone sends nothing. Only after command 11 does command 12 end with a refresh
        // command (8), so the order is 11 then 12.
        command(service, 12);
        assertEquals(null, shadowOf(app).getNextStartedService());
        command(service, 11);
        command(service, 12);
        assertEquals(8, shadowOf(app).getNextStartedService().getIntExtra("command_id", -1));
    }

    @Test
    public void highBatteryInLongLifeRestoresTheEarlierMode() {
        // This is the state of being in long-life mode at mode 2 with mode 4 saved before it. At
        // 85% the test expects the high-power prompt with type 2, long-life cleared and mode 4
        // restored.
        SettingsHelper.setCurrentModeId(app, 2);
        SettingsHelper.setLastModeBeforeLl(app, 4);
        SettingsHelper.setInLowPowerLongLife(app, true);
        Device.battery(85, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        start();
        Notification high = shadowOf(manager).getNotification(1);
        assertEquals(R.layout.noti_high_power, high.contentView.getLayoutId());
        assertEquals(2, shadowOf(high.contentIntent).getSavedIntent().getIntExtra("extta_from_type", 0));
        assertFalse(SettingsHelper.isInLowPowerLongLife(app));
        assertEquals(4, SettingsHelper.getCurrentModeId(app));
    }

    @Test
    public void screenOnWhileChargingOpensTheLockScreen() {
        SettingsHelper.setShowLockScreen(app, true);
        start();
        Device.battery(60, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Idling lets the screen-on broadcast reach the service's receiver before the started
        // activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !LockScreenActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals(LockScreenActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void recreatedServiceStillHearsTheBattery() {
        // Destroying and recreating checks that the new instance registers for battery changes
        // again rather than relying on the old one.
        start().destroy();
        ServiceController<BatteryService> service = start();
        batteryChangesTo(service, 37);
        assertEquals("37%", text(persistent(), R.id.tv_power));
    }

    @Test
    public void keepAliveJobIsScheduledAndRestartsTheService() {
        // Starting BatteryCoreService is expected to schedule exactly one periodic job. onStartJob
        // returns false and starts BatteryService.
        BatteryCoreService core = Robolectric.buildService(BatteryCoreService.class).create().startCommand(0, 1).get();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        assertTrue(scheduler.getAllPendingJobs().get(0).isPeriodic());
        assertFalse(core.onStartJob(null));
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !BatteryService.class.getName().equals(started.getComponent().getClassName()));
        assertFalse(started == null);
    }
}
