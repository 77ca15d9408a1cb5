/*
 * Screen for editing one battery mode. initData loads either a stored mode by id or the current
 * settings, and maps its brightness and timeout to the nearest preset choices. onSelected keeps
 * each four-box group acting as a radio group, and save writes the choices and toggles back and
 * stores the mode. Mobile data is shown and saved only when ModeUtils.isLegacyAndroid is true.
 */
package com.jallaren.mobilebattery.activity.normal;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.jallaren.mobilebattery.base.AppActivity;
import com.jallaren.mobilebattery.base.BaseFragment;
import com.jallaren.mobilebattery.data.bean.BatteryModeItem;
import com.jallaren.mobilebattery.materialdesign.widget.AdvancedCheckBox;
import com.jallaren.mobilebattery.utils.ModeUtils;
import com.nqmobile.battery.R;

import org.litepal.crud.DataSupport;

/**
 * Creates a mode (mode_type 1, from the current settings) or edits the stored one named by
 * extra_mode_edited (mode_type 0), and returns RESULT_OK once it is saved. New modes are user
 * modes (type 2), which the list lets the user edit and delete.
 */
public class EditModeActivity extends AppActivity implements AdvancedCheckBox.AdvancedCheckBoxListener,
        View.OnClickListener {
    /**
     * Index-aligned with BRIGHTNESS and the same length as TIMEOUT_IDS, which the shared loops in
     * initData, showChoices and onSelected rely on.
     */
    private static final int[] BRIGHT_IDS = {R.id.bright_auto, R.id.bright_10, R.id.bright_50, R.id.bright_100};
    /** Brightness in percent; the first choice is automatic. */
    private static final int[] BRIGHTNESS = {0, 10, 50, 100};
    private static final int[] TIMEOUT_IDS = {R.id.timeout_15, R.id.timeout_30, R.id.timeout_60, R.id.timeout_600};
    /**
     * Index-aligned with TIMEOUT_IDS; each value is a thousand times the number in its id's name,
     * e.g. timeout_15 gives 15000.
     */
    private static final int[] TIMEOUTS = {15000, 30000, 60000, 600000};

    /**
     * Always set after initData, since a missing stored mode falls back to the current settings.
     */
    private BatteryModeItem mode;
    private EditText name;
    /**
     * The checked index in BRIGHTNESS and TIMEOUTS; brightIndex 0 means automatic.
     */
    private int brightIndex;
    private int timeoutIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_mode;
    }

    @Override
    protected BaseFragment setupWindow() {
        return null;
    }

    @Override
    protected void trackPage() {

    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initData() {
        // Without a mode_type extra, the default 1 starts from the current settings; only 0 looks
        // up a stored mode, and a null result falls through.
        if (getIntent().getIntExtra("mode_type", 1) == 0) {
            mode = DataSupport.find(BatteryModeItem.class, getIntent().getLongExtra("extra_mode_edited", 0));
        }
        if (mode == null) {
            mode = ModeUtils.getCurrentModeItem(this);
        }
        name = (EditText) findViewById(R.id.name);
        // A preset with a name resource and no custom name shows the resource's text; any other
        // mode shows its stored name.
        name.setText(mode.getNameId() != 0 && TextUtils.isEmpty(mode.getName()) ? getString(mode.getNameId()) : mode.getName());
        // The search starts at 1, so a manual level never maps to automatic. For example, 30 is 20
        // away from both 10 and 50, and the earlier choice, index 1, wins.
        brightIndex = mode.isAutoLightness() ? 0 : nearest(BRIGHTNESS, mode.getScreenLightness(), 1);
        // For example, 45000 is 15000 away from both 30000 and 60000, so index 1 wins.
        timeoutIndex = nearest(TIMEOUTS, mode.getScreenTimeout(), 0);
        for (int i = 0; i < BRIGHT_IDS.length; i++) {
            ((AdvancedCheckBox) findViewById(BRIGHT_IDS[i])).setOnSelectedListener(this);
            ((AdvancedCheckBox) findViewById(TIMEOUT_IDS[i])).setOnSelectedListener(this);
        }
        showChoices();
        toggle(R.id.wifi).setChecked(mode.isWifiOn());
        toggle(R.id.bluetooth).setChecked(mode.isBluetoothOn());
        toggle(R.id.vibrate).setChecked(mode.isVibraOn());
        toggle(R.id.autosync).setChecked(mode.isAutoSync());
        toggle(R.id.haptic).setChecked(mode.isVibraFeedbackOn());
        toggle(R.id.mobile_data).setChecked(mode.isMobileData());
        toggle(R.id.mobile_data).setVisibility(ModeUtils.isLegacyAndroid() ? View.VISIBLE : View.GONE);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
    }

    /**
     * Only a strictly smaller distance replaces the best, so the first of equally near values
     * wins, and from itself is returned when nothing after it is nearer.
     */
    private static int nearest(int[] values, int value, int from) {
        int best = from;
        for (int i = from; i < values.length; i++) {
            if (Math.abs(values[i] - value) < Math.abs(values[best] - value)) {
                best = i;
            }
        }
        return best;
    }

    private CheckBox toggle(int id) {
        return (CheckBox) findViewById(id);
    }

    private void showChoices() {
        for (int i = 0; i < BRIGHT_IDS.length; i++) {
            ((AdvancedCheckBox) findViewById(BRIGHT_IDS[i])).setChecked(i == brightIndex);
            ((AdvancedCheckBox) findViewById(TIMEOUT_IDS[i])).setChecked(i == timeoutIndex);
        }
    }

    @Override
    public void onSelected(AdvancedCheckBox v) {
        // An id in neither group leaves both indexes as they were; the redraw then unchecks every
        // box except the two chosen ones.
        for (int i = 0; i < BRIGHT_IDS.length; i++) {
            if (v.getId() == BRIGHT_IDS[i]) {
                brightIndex = i;
            } else if (v.getId() == TIMEOUT_IDS[i]) {
                timeoutIndex = i;
            }
        }
        showChoices();
    }

    @Override
    public void onClick(View v) {
        // Only back and save register this listener, so anything other than save leaves without
        // setting a result.
        if (v.getId() == R.id.save) {
            save();
        } else {
            finish();
        }
    }

    private void save() {
        // Trimmed, so a name of only spaces counts as empty and is refused.
        String text = name.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.mode_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // A preset keeps its resource name unless the user gives another.
        boolean resourceName = mode.getNameId() != 0 && text.equals(getString(mode.getNameId()));
        mode.setName(resourceName ? null : text);
        mode.setAutoLightness(brightIndex == 0);
        // Automatic brightness leaves the stored manual level unchanged.
        if (brightIndex != 0) {
            mode.setScreenLightness(BRIGHTNESS[brightIndex]);
        }
        mode.setScreenTimeout(TIMEOUTS[timeoutIndex]);
        mode.setWifiOn(toggle(R.id.wifi).isChecked());
        mode.setBluetoothOn(toggle(R.id.bluetooth).isChecked());
        mode.setVibraOn(toggle(R.id.vibrate).isChecked());
        mode.setAutoSync(toggle(R.id.autosync).isChecked());
        mode.setVibraFeedbackOn(toggle(R.id.haptic).isChecked());
        if (ModeUtils.isLegacyAndroid()) {
            mode.setMobileData(toggle(R.id.mobile_data).isChecked());
        }
        // A refused save is reported to the user as a duplicate name.
        if (!mode.save()) {
            Toast.makeText(this, R.string.mode_name_exists, Toast.LENGTH_SHORT).show();
            return;
        }
        // RESULT_OK is the caller's only sign that a mode was saved.
        setResult(RESULT_OK);
        finish();
    }
}
