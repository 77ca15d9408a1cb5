/*
 * Lets the user pick a battery-saving mode while showing the battery level, the estimated time
 * left and the selected mode's name. Modes are rows stored through LitePal's DataSupport. onResume
 * loads them, seeding defaults into an empty table, and registers for BatteryCalcManager
 * callbacks; onPause unregisters. A row click, a matching activity result or an intent with from
 * type 1 selects a mode, saves the changed rows, applies the mode through ModeUtils and redraws.
 * onBatteryChanged reads the sticky battery broadcast to set the time text, then passes the
 * percentage to showBatteryLevel.
 */
package com.jallaren.mobilebattery.activity.normal;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jallaren.mobilebattery.adapater.ModeListAdapter;
import com.jallaren.mobilebattery.base.AppActivity;
import com.jallaren.mobilebattery.base.BaseFragment;
import com.jallaren.mobilebattery.core.BatteryCalcManager;
import com.jallaren.mobilebattery.core.calculation.BatteryTimeCalculator;
import com.jallaren.mobilebattery.core.calculation.CalculationListener;
import com.jallaren.mobilebattery.data.bean.BatteryModeItem;
import com.jallaren.mobilebattery.materialdesign.widget.RippleLayout;
import com.jallaren.mobilebattery.service.BatteryService;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.jallaren.mobilebattery.utils.ModeUtils;
import com.jallaren.mobilebattery.utils.SystemUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.nqmobile.battery.R;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ModeListActivity extends AppActivity
        implements AdapterView.OnItemClickListener, CalculationListener {

    @BindView(R.id.mode_type)
    TextView modeType;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.power_left)
    TextView powerLeft;
    @BindView(R.id.mode_list)
    ListView modeList;
    @BindView(R.id.close)
    RippleLayout close;
    @BindView(R.id.wave)
    View wave;
    @BindView(R.id.container)
    View container;

    /**
     * Set in handleIntent: 1 switches to the long-life mode, and 2 makes back open
     * BatteryMainActivity.
     */
    int fromType;

    /**
     * Passed with a null receiver only to read the last sticky battery broadcast, not to listen
     * for new ones.
     */
    IntentFilter batteryChangedFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    /**
     * The adapter is built over this same list object, so the list must be refilled with clear and
     * addAll rather than replaced.
     */
    private List<BatteryModeItem> modeItems = new ArrayList<BatteryModeItem>();

    ModeListAdapter modeAdapter;

    /**
     * Created only on API 19, in trackPage, and used only on API 19, in showBatteryLevel.
     */
    private SystemBarTintManager tintManager;
    String modeSaveKey = "mode_save";

    /**
     * The wave height grows linearly from getPixByDip(10) at level 0. For example, if
     * getPixByDip(222) returned 666 and getPixByDip(10) returned 30, level 50 would give 50 * 545
     * / 100 = 272, plus 30, for 302. At level 20 or below the red colors are used; above 20 the
     * normal ones are used.
     */
    private void showBatteryLevel(final int level) {
        powerLeft.setText(getResources().getString(R.string.power_percent, level));
        // Posted to the view's queue, so the new height is applied after the current work on the
        // UI thread.
        wave.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) wave.getLayoutParams();
                layoutParams.height = (level * (SystemUtils.getPixByDip(222) - 121) / 100) + SystemUtils.getPixByDip(10);
                wave.setLayoutParams(layoutParams);
            }
        });
        if (level <= 20) {
            container.setBackgroundResource(R.color.deep_save_red_bg);
            // API 21 and later color the status bar directly. API 19 tints the translucent bar
            // through tintManager. Other versions get no status bar color.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.deep_save_red_bg));
            } else if (Build.VERSION.SDK_INT == 19) {
                tintManager.setTintResource(R.color.deep_save_red_bg);
            }
        } else {
            container.setBackgroundResource(R.color.deep_save_normal_bg);
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.deep_save_normal_bg));
            } else if (Build.VERSION.SDK_INT == 19) {
                tintManager.setTintResource(R.color.deep_save_normal_bg);
            }
        }
    }

    /**
     * An empty table is seeded with three fixed modes and a "my mode" built from
     * ModeUtils.getCurrentModeItem, which is the one marked selected. The table is then read again
     * so the list holds the stored rows. Every selected row is shown in turn, so when several are
     * selected the last one wins.
     */
    private void loadModes() {
        List<BatteryModeItem> items = DataSupport.findAll(BatteryModeItem.class);
        if (items.isEmpty()) {
            BatteryModeItem longLifeModeItem = new BatteryModeItem(
                    R.string.long_life_title,
                    0,
                    10,
                    false,
                    15000,
                    false,
                    false,
                    false,
                    false,
                    false,
                    R.string.saving_mode_long_life_details,
                    false);

            BatteryModeItem generalModeItem = new BatteryModeItem(
                    R.string.general_title,
                    0,
                    10,
                    true,
                    30000,
                    true,
                    false,
                    false,
                    false,
                    false,
                    R.string.saving_mode_general_details,
                    true);

            BatteryModeItem sleepModeItem = new BatteryModeItem(
                    R.string.sleep_title,
                    0,
                    20,
                    false,
                    15000,
                    false,
                    false,
                    true,
                    false,
                    false,
                    R.string.saving_mode_sleep_details,
                    false);

            BatteryModeItem myModeItem = ModeUtils.getCurrentModeItem(this);
            myModeItem.setNameId(R.string.my_mode);
            myModeItem.setType(BatteryModeItem.MODE_TYPE_MY_MODE);
            myModeItem.setDetails(R.string.saving_mode_my_mode_details);
            myModeItem.setSelected(true);

            generalModeItem.save();
            longLifeModeItem.save();
            sleepModeItem.save();
            myModeItem.save();

            items = DataSupport.findAll(BatteryModeItem.class);
        }
        modeItems.clear();
        modeItems.addAll(items);
        refreshModeList();
        for (BatteryModeItem modeItem : modeItems) {
            if (modeItem.isSelected()) {
                showSelectedMode(modeItem);
            }
        }
        modeList.setOnItemClickListener(this);
    }

    /**
     * The first call creates the adapter over modeItems; later calls only notify it, which relies
     * on modeItems having been refilled in place.
     */
    private void refreshModeList() {
        if (modeAdapter == null) {
            modeAdapter = new ModeListAdapter(modeItems, this);
            modeList.setAdapter(modeAdapter);
        } else {
            modeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The deep-save first-save value counts only within 120000 ms of the last deep kill, and the
     * optimized saving only within 120000 ms of the last optimization. Their sum is multiplied by
     * 60 before being added, so values of 10 and 5 add 900 to calcTimeToEmpty's result.
     */
    private String calculateTimeLeft() {
        long lastOptimizeTime = SettingsHelper.getLastOptimizeCompleteTime(this);
        long lastKillTime = SettingsHelper.getLastDeepkillCompleteTime(this);
        int firstSave = 0;
        if (System.currentTimeMillis() - lastKillTime <= 120000) {
            firstSave = SettingsHelper.getDeepSaveFirstSave(this);
        }
        int extraSave = 0;
        if (System.currentTimeMillis() - lastOptimizeTime <= 120000) {
            extraSave = SettingsHelper.getOptimizedSavedTime(this);
        }
        extraSave += firstSave;
        return BatteryTimeCalculator.formatTime(this, 60 * extraSave + BatteryTimeCalculator.calcTimeToEmpty(getApplicationContext()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mode_list;
    }

    @Override
    protected BaseFragment setupWindow() {
        return null;
    }

    /**
     * showBatteryLevel relies on the API 19 tintManager that is created here.
     */
    @Override
    protected void trackPage() {
        super.trackPage();
        if (Build.VERSION.SDK_INT == 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void handleIntent(Intent intent) {
        // Defaults to 3 when the extra is absent, which matches neither special case below.
        fromType = intent.getIntExtra("extta_from_type", 3);
        if (fromType == 1) {
            List<BatteryModeItem> itemsList = DataSupport.findAll(BatteryModeItem.class);
            // Each selected row is deselected and its id is saved as the mode to return to. The
            // row named long_life_title is then selected, saved and applied. If the long-life row
            // was already selected, its own id is recorded before it is reselected.
            for (BatteryModeItem item : itemsList) {
                if (item.isSelected()) {
                    item.setSelected(false);
                    SettingsHelper.setLastModeBeforeLl(this, item.getId());
                    item.save();
                }
                if (item.getNameId() == R.string.long_life_title) {
                    item.setSelected(true);
                    item.save();
                    ModeUtils.applyMode(item, this);
                    showSelectedMode(item);
                }
            }

            // When no positive id was recorded, 4 is stored instead.
            if (SettingsHelper.getLastModeBeforeLl(this) <= 0) {
                SettingsHelper.setLastModeBeforeLl(this, 4);
            }

            modeItems.clear();
            modeItems.addAll(itemsList);
            refreshModeList();

            SettingsHelper.setInLowPowerLongLife(this, true);
            this.startService(BatteryService.createCommandIntent(this, 15));
        }
    }

    public void showSelectedMode(BatteryModeItem item) {
        if (TextUtils.isEmpty(item.getName())) {
            modeType.setText(item.getNameId());
        } else {
            modeType.setText(item.getName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 0 and 1 with RESULT_OK take effect; rows are reread from the database
        // and the selected one is reapplied.
        if ((requestCode == 0 || requestCode == 1) && resultCode == Activity.RESULT_OK) {
            List<BatteryModeItem> items = DataSupport.findAll(BatteryModeItem.class);
            modeItems.clear();
            modeItems.addAll(items);
            for (BatteryModeItem modeItem : modeItems) {
                if (modeItem.isSelected()) {
                    ModeUtils.applyMode(modeItem, this);
                    showSelectedMode(modeItem);
                }
            }
            modeAdapter.notifyDataSetChanged();
            onBatteryChanged();
        }
    }

    @Override
    public void onBackPressed() {
        if (fromType == 2) {
            startActivity(new Intent(this, BatteryMainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.close)
    void onClose() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to the item count has no mode behind it, so it is ignored instead of
        // letting get throw.
        if (position == modeItems.size()) {
            return;
        }
        BatteryModeItem item = modeItems.get(position);
        item.setSelected(true);
        ModeUtils.applyMode(item, this);
        showSelectedMode(item);
        item.save();

        // Every other row is saved as unselected after the clicked row is saved as selected.
        for (BatteryModeItem other : modeItems) {
            if (!other.equals(item)) {
                other.setSelected(false);
                other.save();
            }
        }
        modeAdapter.notifyDataSetChanged();

        onBatteryChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with addListener in onResume, so calculation callbacks stop while the activity is
        // paused.
        BatteryCalcManager.getInstance(getApplicationContext()).removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadModes();
        // Exceptions here are only printed, which leaves the time and level unrefreshed.
        try {
            BatteryCalcManager.getInstance(getApplicationContext()).addListener(this);
            onBatteryChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTick() {

    }

    @Override
    public void onBatteryChanged() {
        // A null receiver returns the current sticky battery intent without registering anything.
        Intent batteryChangedIntent = this.registerReceiver(null, batteryChangedFilter);
        int currentStatus = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int level = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Scales level to a percentage; for example, level 45 with scale 50 gives 90.
        int percent = level * 100 / scale;

        if (currentStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
            time.setText(R.string.charging);
        } else {
            String timeLeft = calculateTimeLeft();
            // Keeps the first six characters, dropping a leading zero first, then adds a space
            // after each "h". If formatTime gave "05h30m…" the text becomes "5h 30m"; "12h30m…"
            // becomes "12h 30m".
            if (timeLeft.startsWith("0")) {
                time.setText(getString(R.string.saving_mode_power_left, timeLeft.subSequence(1, 6).toString()).replace("h", "h "));
            } else {
                time.setText(getString(R.string.saving_mode_power_left, timeLeft.subSequence(0, 6).toString()).replace("h", "h "));
            }
        }
        BatteryModeItem modeItem = (BatteryModeItem) modeList.getSelectedItem();
        if(modeItem != null) {
            showSelectedMode(modeItem);
        }

        showBatteryLevel(percent);
    }
}
