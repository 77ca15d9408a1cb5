/*
 * Shows a full-screen charging screen over the keyguard with the battery percent, an estimated
 * time, a three-stage charge indicator, a clock and the date. onStart registers the activity with
 * BatteryCalcManager as a CalculationListener, redraws once at once, and registers a minute-tick
 * receiver; onStop undoes both registrations. Each onBatteryChanged reads the sticky battery
 * intent, redraws through updateBatteryLevel, and finishes the activity once the status reports
 * discharging or not charging. The menu icon reveals a disable button, and that button's dialog
 * can switch the screen off in settings.
 */
package com.jallaren.mobilebattery.activity.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrezo.slider.SliderConfig;
import com.fenrezo.slider.SliderFactory;
import com.jallaren.mobilebattery.core.BatteryCalcManager;
import com.jallaren.mobilebattery.core.calculation.BatteryTimeCalculator;
import com.jallaren.mobilebattery.core.calculation.CalculationListener;
import com.jallaren.mobilebattery.data.analytics.FirebaseAnalyticsUtil;
import com.jallaren.mobilebattery.materialdesign.widget.SlideTextView;
import com.jallaren.mobilebattery.materialdesign.widget.WarnDialog;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.jallaren.mobilebattery.utils.FileLogger;
import com.nqmobile.battery.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LockScreenActivity extends AppCompatActivity implements CalculationListener {


    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one: Calendar.SUNDAY is 1, so Sunday maps to index 0
     * and Saturday (7) to index 6.
     */
    private static String[] WEEKDAYS = {"Sunday",
            "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
            "Saturday"};

    /**
     * The leading space separates the date from the comma added in getDateLabel. The English
     * locale keeps the month abbreviation in the same language as WEEKDAYS, giving for example " 5
     * Mar".
     */
    static SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat(" d MMM", Locale.ENGLISH);
    @BindView(R.id.lock_light_image) ImageView mLightImage;
    @BindView(R.id.percent) TextView percent;
    @BindView(R.id.per) TextView per;
    @BindView(R.id.left_time) TextView leftTime;
    @BindView(R.id.menu) ImageView menu;
    @BindView(R.id.time) TextView time;
    @BindView(R.id.date) TextView date;
    @BindView(R.id.first) ImageView first;
    @BindView(R.id.second) ImageView second;
    @BindView(R.id.third) ImageView third;
    @BindView(R.id.first_bg) View firstBg;
    @BindView(R.id.second_bg) View secondBg;
    @BindView(R.id.third_bg) View thirdBg;
    @BindView(R.id.first_tv) TextView firstTv;
    @BindView(R.id.second_tv) TextView secondTv;
    @BindView(R.id.third_tv) TextView thirdTv;
    @BindView(R.id.line1) View line1;
    @BindView(R.id.line2) View line2;
    @BindView(R.id.disable) Button disable;
    @BindView(R.id.charge_text) TextView chargeText;
    @BindView(R.id.bubble_conatainer) FrameLayout bubbleContainer;
    @BindView(R.id.container) View container;
    @BindView(R.id.slide) SlideTextView slide;
    /**
     * A 24-hour clock in the device locale, so 9:05 pm shows as 21:05.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * The last EXTRA_LEVEL read in onBatteryChanged, or 0 when the intent lacks that extra.
     */
    int batteryLevel;

    /**
     * Only reveals the button. onScreenClick hides it again, and so does onDisable when it opens
     * the dialog.
     */
    @OnClick(R.id.menu)
    public void onClick() {
        disable.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_lock);
        // Must follow setContentView, because the binding looks up views by id in the inflated
        // layout.
        ButterKnife.bind(this);
        SliderConfig.Builder builder = new SliderConfig.Builder();
        builder.slideIn(false);
        SliderFactory.attach(this, builder.build());
        // Fullscreen, shown over the keyguard and dismissing it
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // Logged once per onCreate, not on every onStart.
        FirebaseAnalyticsUtil.sendGaEvent("Charge boost", "Charge screen Show", null, null);
    }

    /**
     * The dialog's R.id.disable is a view inside the dialog layout. It is separate from this
     * activity's disable button field.
     */
    @OnClick(R.id.disable)
    public void onDisable() {
        final WarnDialog warnDialog = new WarnDialog(this, R.layout.screen_lock_warn);
        warnDialog.show();
        disable.setVisibility(View.GONE);
        // "Keep enabled" only logs the choice and closes the dialog, leaving the setting
        // untouched.
        warnDialog.findViewById(R.id.enable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsUtil.sendGaEvent("Charge boost", "Disable Charge screen popup Click",
                        "Keep enabled", null);
                warnDialog.dismiss();
            }
        });
        warnDialog.findViewById(R.id.disable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Persisting false here is what stops the screen from appearing on later charges.
                // The rest of this handler only closes the dialog and the activity.
                SettingsHelper.setShowLockScreen(LockScreenActivity.this.getApplication(), false);
                warnDialog.dismiss();
                FirebaseAnalyticsUtil.sendGaEvent("Charge boost", "Disable Charge screen popup Click",
                        "Disable", null);
                // The dialog is dismissed before finish, so it does not outlive the activity's
                // window.
                finish();
            }
        });
    }

    /**
     * Picks one of three bands. Below 80 lights only the first stage, 80 to 99 lights two stages,
     * and 100 lights all three. Any other level updates only the percent text. The time string
     * drops one leading '0', keeps six characters and puts a space after each 'h'. For example,
     * "02h15m" becomes "2h 15m", so the string needs at least six characters.
     */
    private void updateBatteryLevel(int level) {
        percent.setText(String.format("%s", level));
        // Assigned and read only in the 100 percent branch.
        int timeToFull;
        if (level < 80) {
            chargeText.setText(R.string.charging_left);
            String times = BatteryTimeCalculator.formatTimeLeft(this.getApplication());
            if (times.startsWith("0")) {
                FileLogger.logTaggedInfo("lockscreen", "leftTime 0=" + times + "---");
                leftTime.setText(times.subSequence(1, 6).toString().replace("h", "h "));
            } else {
                FileLogger.logTaggedInfo("lockscreen", "leftTime=" + times + "---");
                leftTime.setText(times.subSequence(0, 6).toString().replace("h", "h "));
            }
            // An alpha of 0.4 dims a stage and 1.0 shows it lit. In this band only the first icon
            // and its background are lit.
            secondTv.setAlpha(0.4f);
            thirdTv.setAlpha(0.4f);
            first.setAlpha(1.0f);
            second.setAlpha(0.4f);
            third.setAlpha(0.4f);

            line1.setAlpha(0.4f);
            line2.setAlpha(0.4f);
            firstBg.setAlpha(1.0f);
            secondBg.setAlpha(0.4f);
            thirdBg.setAlpha(0.4f);

        } else if (level < 100) {
            // For 80 to 99 percent, the text is the same as in the first band, but two stages are
            // lit.
            chargeText.setText(R.string.charging_left);
            String times = BatteryTimeCalculator.formatTimeLeft(this.getApplication());
            if (times.startsWith("0")) {
                FileLogger.logTaggedInfo("lockscreen", "leftTime 0=" + times + "---");
                leftTime.setText(times.subSequence(1, 6).toString().replace("h", "h "));
            } else {
                FileLogger.logTaggedInfo("lockscreen", "leftTime=" + times + "---");
                leftTime.setText(times.subSequence(0, 6).toString().replace("h", "h "));
            }

            firstTv.setAlpha(1.0f);
            secondTv.setAlpha(1.0f);
            first.setAlpha(1.0f);
            second.setAlpha(1.0f);
            thirdTv.setAlpha(0.4f);
            third.setAlpha(0.4f);

            line2.setAlpha(0.4f);
            firstBg.setAlpha(1.0f);
            secondBg.setAlpha(1.0f);
            thirdBg.setAlpha(0.4f);
            line1.setAlpha(1.0f);
        } else if (level == 100) {
            timeToFull = BatteryTimeCalculator.calcTimeToFullCharge(this);
            if (timeToFull > 0) {
                chargeText.setText(R.string.charging_left);
                String times = BatteryTimeCalculator.formatTimeLeft(this.getApplication());
                if (times.startsWith("0")) {
                    leftTime.setText(times.subSequence(1, 6).toString().replace("h", "h "));
                } else {
                    leftTime.setText(times.subSequence(0, 6).toString().replace("h", "h "));
                }
                firstBg.setAlpha(1.0f);
                secondBg.setAlpha(1.0f);
                thirdBg.setAlpha(1.0f);
            } else {
                // Fully charged case. The light image is hidden and the label changes to
                // R.string.time_left2, with the same trimming applied to the formatTimeToEmpty
                // string.
                mLightImage.setVisibility(View.GONE);
                thirdBg.setAlpha(1.0f);
                chargeText.setText(R.string.time_left2);
                String times = BatteryTimeCalculator.formatTimeToEmpty(this);
                if (times.startsWith("0")) {
                    leftTime.setText(times.subSequence(1, 6).toString().replace("h", "h "));
                } else {
                    leftTime.setText(times.subSequence(0, 6).toString().replace("h", "h "));
                }
            }
            // In both 100 percent cases, every icon, label and connecting line ends fully lit.
            line1.setAlpha(1.0f);
            line2.setAlpha(1.0f);
            firstTv.setAlpha(1.0f);
            secondTv.setAlpha(1.0f);
            first.setAlpha(1.0f);
            second.setAlpha(1.0f);
            thirdTv.setAlpha(1.0f);
            third.setAlpha(1.0f);
        }
    }

    /**
     * On a Tuesday, the 5th of March, this returns "Tuesday, 5 Mar". The index < 0 guard falls
     * back to Sunday.
     */
    public static String getDateLabel() {
        Calendar cal = Calendar.getInstance();
        int index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (index < 0) {
            index = 0;
        }
        return WEEKDAYS[index] + "," + DATE_FORMAT.format(cal.getTime());
    }

    /**
     * Returns early when chargeText is not bound. It loads a new typeface from the assets on each
     * call instead of using TypefaceCache. A load failure is printed, and the labels keep their
     * current font.
     */
    private void applyTypeface() {
        if (chargeText == null) {
            return;
        }
        try {
            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Light.ttf");
            per.setTypeface(type);
            percent.setTypeface(type);
            chargeText.setTypeface(type);
            time.setTypeface(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered in
     * code. That is why this receiver is registered in onStart.
     */
    BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                updateTime();
            }

        }
    };

    /**
     * Also called from onStart, so the clock is right before the first tick, which may come up to
     * a minute later.
     */
    private void updateTime() {
        date.setText(getDateLabel());
        String now = timeFormat.format(System.currentTimeMillis());
        time.setText(now);
    }

    /**
     * This CalculationListener callback is left empty; only onBatteryChanged drives redraws.
     */
    @Override
    public void onTick() {
    }

    /**
     * Returning true consumes the back, menu and recent-apps keys, so they cannot leave the
     * screen. All other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_APP_SWITCH) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A tap anywhere on the container hides a revealed disable button.
     */
    @OnClick(R.id.container)
    public void onScreenClick() {
        if (disable.getVisibility() == View.VISIBLE) {
            disable.setVisibility(View.GONE);
        }
    }

    /**
     * Listener registration and the first redraw sit in a try block, so a failure there still lets
     * the receiver, font and clock be set up. The immediate onBatteryChanged fills the display
     * without waiting for a callback. It may also finish the activity right away if the device is
     * not charging.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            BatteryCalcManager.getInstance(getApplicationContext()).addListener(this);
            onBatteryChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered here and unregistered in onStop, so each start/stop cycle stays balanced.
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        applyTypeface();
        updateTime();
        slide.restart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(timeTickReceiver);
        BatteryCalcManager.getInstance(getApplicationContext()).removeListener(this);
    }

    /**
     * Calling registerReceiver with a null receiver registers nothing; it only returns the sticky
     * ACTION_BATTERY_CHANGED intent. The status defaults to UNKNOWN, which, like charging or full,
     * keeps the screen open.
     */
    @Override
    public void onBatteryChanged() {
        FileLogger.logMessage("-----lockscreen-----");
        Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        updateBatteryLevel(batteryLevel);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Close the lock screen once the device is no longer charging
        if(status == BatteryManager.BATTERY_STATUS_DISCHARGING
                || status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
            finish();
        }
    }
}
