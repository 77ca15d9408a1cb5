/*
 * Exercises single screens end to end under Robolectric. It covers adding and renaming modes
 * through EditModeActivity, removing an app from the ignore list, dragging the lock screen away,
 * and back navigation in an AppActivity that hosts one fragment. Stored modes are read back
 * through LitePal with mode(), which matches on the stored name text. A minimal BaseFragment and
 * AppActivity pair is declared here so the base class's back handling can be checked on its own.
 */
package com.jallaren.mobilebattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrezo.slider.Slider;
import com.jallaren.mobilebattery.activity.normal.EditModeActivity;
import com.jallaren.mobilebattery.activity.normal.IgnoreListActivity;
import com.jallaren.mobilebattery.activity.normal.ModeListActivity;
import com.jallaren.mobilebattery.activity.screenlock.LockScreenActivity;
import com.jallaren.mobilebattery.base.AppActivity;
import com.jallaren.mobilebattery.base.BaseFragment;
import com.jallaren.mobilebattery.data.bean.BatteryModeItem;
import com.jallaren.mobilebattery.materialdesign.widget.AdvancedCheckBox;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.nqmobile.battery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        Apps.start();
    }

    /**
     * Compares with name.equals, so rows whose name is null are skipped rather than causing a
     * failure; it returns null when nothing matches.
     */
    private static BatteryModeItem mode(String name) {
        for (BatteryModeItem item : DataSupport.findAll(BatteryModeItem.class)) {
            if (name.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void addModeFromTheListAndSeeItThere() {
        ModeListActivity list = Robolectric.buildActivity(ModeListActivity.class).setup().get();
        ListView modes = list.findViewById(R.id.mode_list);
        // The add row is the last adapter row, so its index is the count minus one.
        View addRow = modes.getAdapter().getView(modes.getAdapter().getCount() - 1, null, modes);
        addRow.findViewById(R.id.add).performClick();
        // The add row starts EditModeActivity for a result; that same intent is then used to build
        // the editor.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(EditModeActivity.class.getName(), request.intent.getComponent().getClassName());

        EditModeActivity edit = Robolectric.buildActivity(EditModeActivity.class, request.intent).setup().get();
        ((EditText) edit.findViewById(R.id.name)).setText("Work");
        // Options are picked by calling onSelected with their views, choosing the timeout_60 and
        // bright_50 entries.
        edit.onSelected((AdvancedCheckBox) edit.findViewById(R.id.timeout_60));
        edit.onSelected((AdvancedCheckBox) edit.findViewById(R.id.bright_50));
        ((CheckBox) edit.findViewById(R.id.bluetooth)).setChecked(true);
        // Saving finishes with RESULT_OK; the stored row must have the normal type, a 60000 ms
        // timeout, lightness 50 with auto brightness off, and Bluetooth on.
        edit.findViewById(R.id.save).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        BatteryModeItem work = mode("Work");
        assertEquals(BatteryModeItem.MODE_TYPE_NORMAL, work.getType());
        assertEquals(60000, work.getScreenTimeout());
        assertEquals(50, work.getScreenLightness());
        assertFalse(work.isAutoLightness());
        assertTrue(work.isBluetoothOn());

        // Delivering the result back to the list makes it show six rows: five stored modes and the
        // add row.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(6, modes.getAdapter().getCount());
    }

    @Test
    public void editModeRenamesItAndRefusesATakenName() {
        // Takes the row at index 3 in stored order; the editor must prefill the text of its name
        // resource id.
        BatteryModeItem myMode = DataSupport.findAll(BatteryModeItem.class).get(3);
        // Passing extra_mode_edited with a row id opens the editor on that existing row.
        Intent intent = new Intent().putExtra("mode_type", 0).putExtra("extra_mode_edited", myMode.getId());
        EditModeActivity edit = Robolectric.buildActivity(EditModeActivity.class, intent).setup().get();
        assertEquals(edit.getString(myMode.getNameId()), ((EditText) edit.findViewById(R.id.name)).getText().toString());
        ((EditText) edit.findViewById(R.id.name)).setText("Night");
        edit.findViewById(R.id.save).performClick();
        // Renaming keeps the row's id and adds no row, so the count stays at four.
        assertEquals(myMode.getId(), mode("Night").getId());
        assertEquals(4, DataSupport.findAll(BatteryModeItem.class).size());

        // Giving another row the same name must be refused, so this editor does not finish.
        BatteryModeItem second = DataSupport.findAll(BatteryModeItem.class).get(1);
        intent = new Intent().putExtra("mode_type", 0).putExtra("extra_mode_edited", second.getId());
        edit = Robolectric.buildActivity(EditModeActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.name)).setText("Night");
        edit.findViewById(R.id.save).performClick();
        assertFalse(edit.isFinishing());
    }

    @Test
    public void removeTheLastIgnoredAppShowsTheTip() {
        // The row shows the label given at install, and addWhiteApp puts the package on the ignore
        // list before the screen reads it.
        Apps.install("com.example.chat", "Chat");
        com.jallaren.mobilebattery.base.BTApplication app = com.jallaren.mobilebattery.base.BTApplication.getInstance();
        SettingsHelper.addWhiteApp("com.example.chat", app);
        IgnoreListActivity screen = Robolectric.buildActivity(IgnoreListActivity.class).setup().get();
        ListView apps = screen.findViewById(R.id.app_list);
        assertEquals(1, apps.getAdapter().getCount());
        // The tip stays hidden while the list has apps.
        assertEquals(View.GONE, screen.findViewById(R.id.tips).getVisibility());

        View row = apps.getAdapter().getView(0, null, apps);
        assertEquals("Chat", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // Removing the only app empties the stored list and shows the tip, whose toast text names
        // the removed app.
        row.findViewById(R.id.remove).performClick();
        assertTrue(SettingsHelper.getWhiteList(app).isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tips).getVisibility());
        assertTrue(((TextView) screen.findViewById(R.id.toast)).getText().toString().contains("Chat"));

        // The large add button opens IgnoreListAddActivity, checked here by class name.
        screen.findViewById(R.id.big_add).performClick();
        assertEquals("com.jallaren.mobilebattery.activity.normal.IgnoreListAddActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void draggingTheLockScreenAwayFinishesIt() {
        // Set to charging, the state the lock screen needs to stay open, as
        // lockScreenFinishesWhenUnplugged shows.
        Device.battery(55, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        View view = lock.findViewById(R.id.container);
        // Walks up from the container to the enclosing Slider, which is the view that takes the
        // touches.
        while (!(view instanceof Slider)) {
            view = (View) view.getParent();
        }
        // One gesture: every event shares the down time and is 10 ms after the last, moving right
        // from x 10 to x 300 at a fixed y of 200.
        long t = SystemClock.uptimeMillis();
        float[] xs = {10, 40, 120, 300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], 200, 0));
            // After the second move, to x 120, the screen must still be open, so finishing waits
            // for the release.
            if (i == 2) {
                assertFalse(lock.isFinishing());
            }
        }
        // Queued main-looper work is run before the final check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
    }

    /**
     * Minimal fragment for the base-class test; it inflates the splash layout and sets up nothing.
     */
    public static class FirstFragment extends BaseFragment {
        @Override
        protected int getLayoutId() {
            return R.layout.splash;
        }

        @Override
        protected void initViews(View rootView, Bundle savedInstanceState) {
        }
    }

    /**
     * Hosts FirstFragment as its only fragment through setupWindow; the other hooks are empty so
     * only base-class behavior runs.
     */
    public static class OneFragmentActivity extends AppActivity {
        @Override
        protected BaseFragment setupWindow() {
            return new FirstFragment();
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void preInit() {
        }
    }

    @Test
    public void backOnTheFirstFragmentFinishesTheActivity() {
        OneFragmentActivity screen = Robolectric.buildActivity(OneFragmentActivity.class).setup().get();
        // The fragment returned by setupWindow is placed in fragment_container.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        // With only the first fragment shown, back finishes the activity.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
