/*
 * Drives ModeListActivity under Robolectric against the mode rows stored through LitePal. Each
 * test checks the screen and what applying a mode writes to system settings, Wi-Fi and
 * SettingsHelper. Every test starts from Apps.start(), builds the list through list() and looks
 * stored modes up by their name resource id with byName(). The tests rely on the stored rows
 * exactly as setUp leaves them: five adapter rows, my_mode selected with a 15000 ms timeout, and
 * fixed list positions for the presets (general at 0, long life at 1, my_mode at 3).
 */
package com.jallaren.mobilebattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.mobilebattery.activity.normal.BatteryMainActivity;
import com.jallaren.mobilebattery.activity.normal.ModeListActivity;
import com.jallaren.mobilebattery.data.bean.BatteryModeItem;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.nqmobile.battery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ModesTest {
    /**
     * Context returned by Apps.start() in setUp; it is used to read strings and the content
     * resolver and to reach the Wi-Fi service.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = Apps.start();
    }

    /**
     * Creates, starts and resumes the activity with the given intent, then runs everything queued
     * on the main looper so work posted during setup is done before the caller reads views or the
     * database.
     */
    private ModeListActivity list(Intent intent) {
        ModeListActivity list = Robolectric.buildActivity(ModeListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Linear scan over every stored row, matching the name resource id rather than a user-entered
     * name; it returns null when no row has that id, so a caller that dereferences the result
     * fails with a NullPointerException if the preset is missing.
     */
    private static BatteryModeItem byName(int nameId) {
        for (BatteryModeItem item : DataSupport.findAll(BatteryModeItem.class)) {
            if (item.getNameId() == nameId) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void listShowsTheBatteryAndTheSelectedMode() {
        ModeListActivity list = list(new Intent());
        // Only the prefix of the remaining-time text is fixed, so the rest of that text is not
        // compared.
        assertEquals("55%", text(list.getWindow().getDecorView(), R.id.power_left));
        assertTrue(text(list.getWindow().getDecorView(), R.id.time).startsWith("Remaining "));
        assertEquals(context.getString(R.string.my_mode), text(list.getWindow().getDecorView(), R.id.mode_type));
        // Five rows means the four stored modes plus the trailing add row that ScreensTest reaches
        // at count minus one.
        assertEquals(5, ((ListView) list.findViewById(R.id.mode_list)).getAdapter().getCount());
        assertEquals(15000, byName(R.string.my_mode).getScreenTimeout());
    }

    @Test
    public void tappingAModeAppliesItToTheSystem() {
        // Seeding a 60000 ms timeout first means the later 15000 check proves the tap wrote the
        // setting rather than finding it already there.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        ModeListActivity list = list(new Intent());
        ListView modes = list.findViewById(R.id.mode_list);
        // Position 1 holds the long-life preset in the stored order.
        modes.performItemClick(null, 1, 1);
        BatteryModeItem longLife = byName(R.string.long_life_title);
        assertTrue(longLife.isSelected());
        assertFalse(byName(R.string.my_mode).isSelected());
        // The id of the newly selected row is also kept in SettingsHelper as the current mode.
        assertEquals(longLife.getId(), SettingsHelper.getCurrentModeId(context));
        ContentResolver resolver = context.getContentResolver();
        // Applying long life writes its 15000 ms timeout and manual brightness to system settings
        // and turns Wi-Fi off through WifiManager.
        assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertFalse(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
    }

    @Test
    public void presetDetailsShowTheChangesAndApplySelectsIt() {
        ModeListActivity list = list(new Intent());
        ListView modes = list.findViewById(R.id.mode_list);
        // The row is built straight from the adapter, so its parts can be clicked without a
        // laid-out list; position 0 is the general preset.
        View general = modes.getAdapter().getView(0, null, modes);
        assertEquals(View.VISIBLE, general.findViewById(R.id.detail).getVisibility());
        // rl_first opens the details dialog for that preset.
        general.findViewById(R.id.rl_first).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.auto), text(details.findViewById(R.id.bright), R.id.tv_text));
        details.findViewById(R.id.apply).performClick();
        // Apply both closes the dialog and selects the preset, and the preset's automatic
        // brightness reaches system settings.
        assertFalse(details.isShowing());
        assertTrue(byName(R.string.general_title).isSelected());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(
                context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    @Test
    public void userModesAreDeletedAfterTheWarningButNotWhileSelected() {
        // Saved with type 2 before the list is built, so it appears at position 4, after the four
        // stored modes and ahead of the add row.
        BatteryModeItem work = new BatteryModeItem("Work", 2, 50, false, 60000, true, false, false, false, false, 0, false);
        work.save();
        ModeListActivity list = list(new Intent());
        ListView modes = list.findViewById(R.id.mode_list);
        View preset = modes.getAdapter().getView(0, null, modes);
        View row = modes.getAdapter().getView(4, null, modes);
        // A user row hides the description that preset rows show.
        assertEquals(View.GONE, row.findViewById(R.id.detail).getVisibility());
        // A recycled row of a user mode shows a preset's description again.
        assertEquals(View.VISIBLE, modes.getAdapter().getView(0, row, modes).findViewById(R.id.detail).getVisibility());

        // A fresh row is built because the previous one was passed back as convertView for
        // position 0 and now shows that preset.
        row = modes.getAdapter().getView(4, null, modes);
        // rl_second opens a warning dialog; its delete button removes the row from the database.
        row.findViewById(R.id.rl_second).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertNull(DataSupport.find(BatteryModeItem.class, work.getId()));

        // my_mode is the selected row, so giving it the same type 2 shows that the selected state,
        // not the type, is what blocks the delete and brings up the toast.
        BatteryModeItem myMode = byName(R.string.my_mode);
        myMode.setType(2);
        myMode.save();
        // The list is rebuilt so the adapter reads the changed type; my_mode sits at position 3.
        list = list(new Intent());
        modes = list.findViewById(R.id.mode_list);
        modes.getAdapter().getView(3, null, modes).findViewById(R.id.rl_second).performClick();
        assertEquals(context.getString(R.string.mode_cannot_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(DataSupport.find(BatteryModeItem.class, myMode.getId()) != null);
    }

    @Test
    public void lowBatteryPromptSwitchesToLongLifeAndTheHighPromptBacksToHome() {
        // Remembers the selected mode so the test can check it is kept as the one that was active
        // before long life.
        long myMode = byName(R.string.my_mode).getId();
        // A value of 1 under extta_from_type opens the list as the low-battery prompt, which must
        // switch to long life during setup.
        list(new Intent().putExtra("extta_from_type", 1));
        assertTrue(byName(R.string.long_life_title).isSelected());
        assertEquals(myMode, SettingsHelper.getLastModeBeforeLl(context));
        assertTrue(SettingsHelper.isInLowPowerLongLife(context));
        Intent service;
        // Drains started-service intents until one carries command_id 15; each started intent is
        // handed out only once, so others queued by setup are skipped, and null means none
        // matched.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && service.getIntExtra("command_id", -1) != 15);
        assertTrue(service != null);

        // A value of 2 opens the list as the high prompt, where back starts BatteryMainActivity.
        ModeListActivity fromHigh = list(new Intent().putExtra("extta_from_type", 2));
        fromHigh.onBackPressed();
        assertEquals(BatteryMainActivity.class.getName(),
                shadowOf(fromHigh).getNextStartedActivity().getComponent().getClassName());
    }
}
