/*
 * Settings screen with three toggles and four buttons. onResume loads each checkbox from
 * SettingsHelper, and onCheckedChanged writes a changed value back. For the notification and
 * low-power toggles it also sends a BatteryService command. The buttons open the ignore list, the
 * store page for updates or the about screen, or they close the screen.
 */
package com.jallaren.mobilebattery.activity.normal;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.jallaren.mobilebattery.base.AppActivity;
import com.jallaren.mobilebattery.base.BaseFragment;
import com.jallaren.mobilebattery.service.BatteryService;
import com.jallaren.mobilebattery.settings.AppIntentHelper;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.jallaren.mobilebattery.utils.InstalledAppChecker;
import com.nqmobile.battery.R;

public class SettingsActivity extends AppActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.notifi_toggle)
    CheckBox notifiToggle;
    @BindView(R.id.charge_boost)
    CheckBox chargeBoost;
    @BindView(R.id.lowpower_toggle)
    CheckBox lowpower;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected BaseFragment setupWindow() {
        return null;
    }

    @Override
    protected void trackPage() {

    }

    @Override
    protected void initData() {
        // Once these listeners are attached, any setChecked in onResume that changes a box's state
        // also reaches onCheckedChanged. That call saves the same value again and, for two of the
        // boxes, resends a service command.
        applyWindowStyle();
        notifiToggle.setOnCheckedChangeListener(this);
        chargeBoost.setOnCheckedChangeListener(this);
        lowpower.setOnCheckedChangeListener(this);
    }

    @Override
    protected void preInit() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The view id selects the setting. The notification toggle sends command 1 when on and 6
        // when off, and the low-power toggle sends 13 and 14. Charge boost only stores the
        // lock-screen flag.
        switch (buttonView.getId()) {
            case R.id.notifi_toggle:
                SettingsHelper.setSwitchNotificationBarShow(this, isChecked);
                startService(BatteryService.createCommandIntent(this, isChecked ? 1 : 6));
                break;
            case R.id.charge_boost:
                SettingsHelper.setShowLockScreen(this, isChecked);
                break;
            case R.id.lowpower_toggle:
                SettingsHelper.setLowPowerNotification(this, isChecked);
                startService(BatteryService.createCommandIntent(this, isChecked ? 13 : 14));
                break;
        }
    }

    @OnClick({R.id.ignore_list, R.id.update, R.id.about, R.id.close})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ignore_list:
                startActivity(new Intent(this, IgnoreListActivity.class));
                break;
            case R.id.update:
                // Opens the market URI when the Play store app is installed, and otherwise opens
                // the web page in a browser.
                if (InstalledAppChecker.isGooglePlayInstalled(this)){
                    AppIntentHelper.openMarketUri(this, "market://details?id=com.nqmobile.battery");
                } else {
                    AppIntentHelper.openInBrowser(this, "https://play.google.com/store/apps/details?id=com.nqmobile.battery");
                }
                break;
            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.close:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so the boxes match the stored values each time the screen
        // returns.
        notifiToggle.setChecked(SettingsHelper.isSwitchNotificationBarShow(this));
        chargeBoost.setChecked(SettingsHelper.isShowLockScreen(this));
        lowpower.setChecked(SettingsHelper.isLowPowerNotification(this));
    }
}
