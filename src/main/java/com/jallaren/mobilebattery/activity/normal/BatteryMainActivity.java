/*
 * Runs the battery home screen: it shows charge level, temperature and a remaining-time figure,
 * and colours the screen by how long ago the last one-key optimize ran. BatteryCalcManager
 * callbacks and lifecycle hooks all end in refreshBatteryData, either directly or by posting a
 * StringHolder message through EventBus that onMessageEvent handles on the main thread while the
 * screen is visible. A refresh reads the sticky battery broadcast into shared fields, writes the
 * text views, works out the time and a charging type, then picks a theme that sets backgrounds,
 * the bubble animation and the height of the charge wave. It also plays a hint animation on the
 * mode entry and shows a red dot on the overflow entry.
 */
package com.jallaren.mobilebattery.activity.normal;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.jallaren.mobilebattery.activity.more.MoreActivity;
import com.jallaren.mobilebattery.activity.normal.event.StringHolder;
import com.jallaren.mobilebattery.activity.normal.homeanimview.OptimizationTransition;
import com.jallaren.mobilebattery.activity.optimize.OneKeyOptimizeActivity;
import com.jallaren.mobilebattery.activity.views.MarqueeTextView;
import com.jallaren.mobilebattery.base.AppActivity;
import com.jallaren.mobilebattery.base.BaseFragment;
import com.jallaren.mobilebattery.settings.AppIntentHelper;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.jallaren.mobilebattery.core.BatteryCalcManager;
import com.jallaren.mobilebattery.core.calculation.BatteryTimeCalculator;
import com.jallaren.mobilebattery.core.calculation.CalculationListener;
import com.jallaren.mobilebattery.core.drain.ProcessManager;
import com.jallaren.mobilebattery.data.analytics.FirebaseAnalyticsUtil;
import com.jallaren.mobilebattery.service.BatteryService;
import com.jallaren.mobilebattery.utils.DeviceInfo;
import com.jallaren.mobilebattery.utils.EventMsg;
import com.jallaren.mobilebattery.utils.FileLogger;
import com.jallaren.mobilebattery.utils.InstalledAppChecker;
import com.nqmobile.battery.R;

import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Calculation callbacks do not touch views themselves; they post to EventBus, and the
 * ThreadMode.MAIN subscriber below moves the work onto the main thread.
 */
public class BatteryMainActivity extends AppActivity implements CalculationListener {
    @BindView(R.id.home_opt_btn)
    TextView mOptimizeBtn;
    @BindView(R.id.home_btn_parentview)
    LinearLayout mOptimizeBtnParentView;
    @BindView(R.id.home_red_dot)
    View mRedDot;

    @BindView(R.id.home_action_mode) View actionMode;
    @BindView(R.id.mode_tip) View modeTip;

    @BindString(R.string.percent_unit)
    String mPercentUnit;
    @BindString(R.string.tempertura_unit)
    String mTemperatureUnit;

    @BindView(R.id.home_charging_highlight) ImageView mChargingHighLight;
    @BindView(R.id.home_charging_wave) RelativeLayout mChargingWave;

    @BindView(R.id.home_battery_body_percent) TextView mBatteryPercent;
    @BindView(R.id.home_battery_time_type) TextView mBatteryTimeType;
    @BindView(R.id.home_battery_body_temp) TextView mBatteryTemp;
    @BindView(R.id.home_battery_body_electric_bg) RelativeLayout mBodyElectricBg;
    @BindView(R.id.home_battery_body) RelativeLayout mBatteryBodyBg;
    @BindView(R.id.home_battery_body_electric_bg_gradient) RelativeLayout mBatteryTopGradientView;
    @BindView(R.id.home_battery_body_electric_parent) FrameLayout mPercentViewFrame;
    @BindView(R.id.home_battery_time) TextView mTime;

    @BindView(R.id.home_battery_body_card_bg) LinearLayout mBodyCardBg;

    @BindView(R.id.bubble_transition) OptimizationTransition mBubbleAnimView;//气泡动画
    @BindView(R.id.home_battery_dangertext)
    MarqueeTextView mDrainingAppText;    //放电应用内容

    /**
     * 1000 * 60 * 60 * 24 * 3 = 259,200,000 ms, which still fits in an int; onResume compares it
     * against the time since the overflow entry was last clicked.
     */
    private final int redDotIntervalMs = 1000 * 60 * 60 * 24 * 3;// 3 day

    /**
     * True only for BATTERY_STATUS_CHARGING; a plugged-in battery that reports full or not
     * charging leaves this false.
     */
    private boolean isCharging = false;
    /**
     * Set in onCreate, onStart and onResume, and cleared in onPause, onStop and onDestroy;
     * onMessageEvent and the hint-animation restarts do nothing while it is false.
     */
    private boolean isVisible = false;

    /**
     * These strings are the only payloads onMessageEvent reacts to, and they are matched with
     * equals, so a posted StringHolder must carry exactly one of them.
     */
    private final String msgUpdateBatteryData = "msg_update_bt_data";
    private final String msgUsbChange = "msg_service_usb_change";

    private Context appContext;

    private Timer refreshTimer;
    private final long refreshIntervalMs = 1000 * 10;
    private float batteryTemperature;
    private int batteryLevel, pluggedType;
    /**
     * Holds the last theme status (1, 2 or 3) set by applyBatteryTheme and stays -1 until the
     * first refresh; goOptimizeAct passes it on as the "anim_bg" extra.
     */
    private int batteryState = -1;//主题状态 1，2，3

    private final int defaultState = 3;
    ObjectAnimator chargingHighlightAnimator;

    /**
     * Posts the USB-change message rather than refreshing here, so the refresh runs on the main
     * thread and only while the screen is visible.
     */
    @Override
    public void onTick() {
        FileLogger.logTaggedInfo("BatteryMainActivity", "---usb state change");
        StringHolder event = new StringHolder();
        event.setValue(msgUsbChange);
        EventBus.getDefault().post(event);
    }

    /**
     * 根据状态设置主题
     *
     * @param state 主题的状态1，2，3
     */
    private void applyBatteryTheme(int state, int pluggedType) {
        // The blue resources declared here are the defaults, so state 3, and any value outside 1
        // to 3, keeps the blue look.
        int waveColorRes = R.color.deep_save_normal_bg;
        int buttonRes = R.drawable.main_btn_bg_blue_selector;
        int batteryRes = R.drawable.home_battery_blue;
        int cardRes = R.drawable.home_card_blue;
        int behindColorRes = R.color.wave_behind_bg_blue;
        // Stored before the switch so the optimize screen gets the same status that picked these
        // colours.
        batteryState = state;
        switch (state) {
            case 1:
                buttonRes = R.drawable.main_btn_bg_red_selector;
                batteryRes = R.drawable.home_battery_red;
                cardRes = R.drawable.home_card_red;
                waveColorRes = R.color.deep_save_red_bg;
                behindColorRes = R.color.wave_behind_bg_red;
                break;
            case 2:
                buttonRes = R.drawable.main_btn_bg_orange_selector;
                batteryRes = R.drawable.home_battery_orange;
                cardRes = R.drawable.home_card_yellow;
                waveColorRes = R.color.deep_save_yellow_bg;
                behindColorRes = R.color.wave_behind_bg_yellow;
                break;
            case 3:
                behindColorRes = R.color.wave_behind_bg_blue;
                break;
        }
        // Low charge overrides only the two wave colours. For example, state 3 at a level of 15
        // keeps the blue button and card but gets a red wave. The -1 fallback level from a failed
        // read also lands here.
        if(batteryLevel<=20){
            behindColorRes = R.color.wave_behind_bg_red;
            waveColorRes = R.color.deep_save_red_bg;
        }
        mOptimizeBtn.setBackgroundResource(buttonRes);
        mBatteryBodyBg.setBackgroundResource(batteryRes);
        mBodyCardBg.setBackgroundResource(cardRes);
        startOrStopBubbleAnim(pluggedType, state, waveColorRes, behindColorRes);
    }

    /**
     * chargingType comes from updateTimeRemaining: -1 means charging with time still left to full,
     * 1 means plugged but not charging (or a zero time to full), and 2 means unplugged.
     */
    private void startOrStopBubbleAnim(int chargingType, int state, int waveColorRes, int behindColorRes) {
        FileLogger.logTaggedMessage("BatteryMainActivity", "startOrStopBubbleAnim mChargingType =" + chargingType);
        // Type 1 stops and hides the bubbles. Types -1 and 2 show them, started with the current
        // isCharging flag and theme state.
        if (chargingType == 1) {
            FileLogger.appendTaggedToLogFile("BatteryMainActivity", "startOrStopBubbleAnim mChargingType start=" + chargingType);
            mBubbleAnimView.stopAnimation();
            mBubbleAnimView.setVisibility(View.GONE);
            pourWaveByColor(false, waveColorRes, behindColorRes);
        } else {
            FileLogger.appendTaggedToLogFile("BatteryMainActivity", "startOrStopBubbleAnim mChargingType stop=" + chargingType);
            mBubbleAnimView.setVisibility(View.VISIBLE);
            mBubbleAnimView.startWithMode(isCharging, state);
            boolean isWave = false;
            // Only the charging type (-1) turns on the pulsing highlight, so an unplugged phone
            // (2) gets bubbles and the wave but no highlight.
            if (chargingType < 0) {
                isWave = true;
            } else {
                isWave = false;
            }
            pourWaveByColor(isWave, waveColorRes, behindColorRes);
        }

    }


    /**
     * waveColorRes is a colour resource id set as the wave background; the caller passes the theme
     * colour here.
     */
    private void pourWave(int waveColorRes, int behindColor, boolean isWave) {
        FileLogger.logTaggedInfo("BatteryMainActivity", "--pourWave isWave =" + isWave + "waveColour=" + waveColorRes);
        // Only a charging state (negative type) starts a new infinite pulse of alpha 0.8 to 0.2,
        // 500ms each way, ending the one before. Other states hide the highlight and end a running
        // pulse.
        if (isWave) {
            if (chargingHighlightAnimator != null) {
                chargingHighlightAnimator.end();
            }
            mChargingHighLight.setVisibility(View.VISIBLE);
            mChargingHighLight.setAlpha(0.8f);
            chargingHighlightAnimator = ObjectAnimator.ofFloat(mChargingHighLight, "alpha",
                    0.8f, 0.2f);
            chargingHighlightAnimator.setDuration(500);
            chargingHighlightAnimator.setRepeatCount(Integer.MAX_VALUE);
            chargingHighlightAnimator.setRepeatMode(ValueAnimator.REVERSE);
            chargingHighlightAnimator.start();

        } else {
            mChargingHighLight.setVisibility(View.GONE);
            if (chargingHighlightAnimator!=null && chargingHighlightAnimator.isRunning()) {
                chargingHighlightAnimator.end();
            }
        }
        // Clamps the level before sizing so the wave never fully disappears or fills the body: a
        // level of 0, or -1 from a failed read, is drawn as 3%, and a level of 97 to 100 is drawn
        // as 98%.
        int currentLevelPercent = batteryLevel;
        if (currentLevelPercent <= 3) {
            currentLevelPercent = 3;
        } else if (currentLevelPercent >= 97) {
            currentLevelPercent = 98;
        }
        float percent = currentLevelPercent / 100f;
        mChargingWave.setVisibility(View.VISIBLE);
        mChargingWave.setBackgroundResource(waveColorRes);
        // The usable height is the battery body height minus the wave's top and bottom margins,
        // and the width is the body width less a 10dip margin on each side. These are recomputed
        // from resources on each call.
        int waveMaxHeight = getResources().getDimensionPixelOffset(R.dimen.home_bt_height)
                - getResources().getDimensionPixelOffset(R.dimen.home_wave_margin_bottom)
                - getResources().getDimensionPixelOffset(R.dimen.home_wave_margin_top);
        int width = getResources().getDimensionPixelOffset(R.dimen.home_bt_width)
                - 2 * getResources().getDimensionPixelOffset(R.dimen.nq_margin_10dip);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mChargingWave.getLayoutParams();
        // The int cast truncates. For example, with 200 px of usable height and a level of 45,
        // percent is 0.45 and the wave is 90 px high.
        int height = (int) (waveMaxHeight * percent);
        params.height = height;
        params.width = width;
        FileLogger.logTaggedInfo("BatteryMainActivity", "waveMaxHeight = " + waveMaxHeight + "params.height = " + params.height);
        mChargingWave.setLayoutParams(params);
    }


    /**
     * Styles the formatted time through AppIntentHelper.buildTimeSpan with fixed colour and size
     * resources.
     */
    private void setTimeText(String timeString) {
        SpannableString timeStr = AppIntentHelper.buildTimeSpan(appContext, timeString, R.color.nq_242424, R.color.nq_242424, R.dimen.main_time_number_size, R.dimen.nq_margin_24sp);
        // A leading zero is removed by dropping the first character of the styled text, so
        // "05h30m" shows as "5h30m". Only one character is dropped, and an empty string falls
        // through to the else branch unchanged.
        if (timeString.startsWith("0")) {
            mTime.setText(timeStr.subSequence(1, timeStr.length()));
        } else {
            mTime.setText(timeStr.subSequence(0, timeStr.length()));
        }

    }

    /**
     * The raw output of the last BatteryTimeCalculator call (to full or to empty).
     * updateTimeRemaining writes it and computeTimeLeftText reads it.
     */
    private int calculatedTime;

    /**
     * Turns the colour resource into a colour value with the Resources.getColor(int) overload
     * before handing it to pourWave.
     */
    private void pourWaveByColor(boolean isWave, int waveColorRes, int behindColorRes) {
        int behindColor = getResources().getColor(behindColorRes);
        pourWave(waveColorRes, behindColor, isWave);

    }



    /**
     * Chooses the theme status from the stored time of the last one-key optimize, then applies it
     * along with the charging type it was given.
     */
    private void initHomeView(int pluggedType) {
        long lastTime = SettingsHelper.getOnekeyTime(appContext);
        long nowTime = System.currentTimeMillis();
        int lastDay = AppIntentHelper.toDateInt(lastTime);
        int dayNow = AppIntentHelper.toDateInt(nowTime);
        SettingsHelper.getTrickleTime(appContext);
        FileLogger.logTaggedInfo("BatteryMainActivity", "inithomeView Status=" + lastDay + "---daynow=" + dayNow);
        int status;
        // A different value from AppIntentHelper.toDateInt for the stored time and for now gives
        // status 1 (red), whatever the gap in minutes.
        if (Math.abs(dayNow - lastDay) >= 1) {
            status = 1;
            applyBatteryTheme(status, pluggedType);
            // Only status 1 counts the background processes; when any are found the marquee text
            // shows their count.
            List runningAppList = ProcessManager.getBackgroundProcesses(this);
            if (runningAppList != null && runningAppList.size() > 0) {
                mDrainingAppText.setText(getResources().getString(R.string.home_battery_danger_desc,runningAppList.size()+""));
                mDrainingAppText.setVisibility(View.VISIBLE);
            }
        } else {
            // For the same date value, the gap in minutes decides. For example, an optimize 5
            // minutes ago gives status 3 (blue), while one 15 minutes ago is over 600,000 ms and
            // gives status 2 (orange).
            if (nowTime - lastTime > 10 * 60 * 1000) {
                status = 2;
                applyBatteryTheme(status, pluggedType);
            } else {
                status = 3;
                applyBatteryTheme(status, pluggedType);
            }
            mDrainingAppText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Below API 21, pads the content view by the system status_bar_height dimension and lets the
     * window lay out under the status bar, so content starts below the bar.
     */
    private void applyStatusBarPaddingLegacy() {
        if (Build.VERSION.SDK_INT < 21) {
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            // Looks up the platform dimension by name; the same lookup is repeated in
            // setStatusBarColor.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            content.setPadding(0, statusBarHeight, 0, 0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Set from the launching intent or when MoreActivity returns with result code 0. onResume
     * plays the mode hint once and then clears the flag.
     */
    boolean showModeAnim;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // onNewIntent calls this after refreshBatteryData, and the flag is used in the next
        // onResume.
        showModeAnim = intent.getBooleanExtra("show_mode_anim", false);
    }

    @OnClick(R.id.home_action_mode) void goModeSettings() {
        Intent intent = new Intent(this, ModeListActivity.class);
        startActivity(intent);
        // Once the entry is marked as clicked, showModeTipAnim stops playing the hint on later
        // calls.
        SettingsHelper.setModeEntranceClicked(this, true);
    }

    @OnClick(R.id.home_action_overflow) void goMoreAct() {
        FirebaseAnalyticsUtil.sendGaEvent("Home screen", "Home screen Click", "More", null);
        Intent intent = new Intent(this, MoreActivity.class);
        startActivityForResult(intent, 0);
        // Hides the dot straight away and saves the click time; onResume shows it again only after
        // the three-day interval has passed and a network is active.
        mRedDot.setVisibility(View.GONE);
        SettingsHelper.setLastRedDotClick(this, System.currentTimeMillis());
    }

    @OnClick({R.id.home_battery_body, R.id.home_opt_btn}) void goOptimizeAct(View view) {
        switch (view.getId()) {
            case R.id.home_battery_body:
                FirebaseAnalyticsUtil.sendGaEvent("Home screen", "Home screen Click", "Battery image", null);
                break;
            case R.id.home_opt_btn:
                FirebaseAnalyticsUtil.sendGaEvent("Home screen", "Home screen Click", "Optimize", null);
                break;
        }
        Intent intent = new Intent(this, OneKeyOptimizeActivity.class);
        // Sends the current theme status, or -1 if no refresh has run yet, so the optimize screen
        // can match the home colours.
        intent.putExtra("anim_bg", batteryState);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected BaseFragment setupWindow() {
        return null;
    }

    @Override
    protected void trackPage() {
        // Adds the coloured status-bar strip from setStatusBarColor using the common activity
        // background colour.
        setStatusBarColor(R.color.common_act_bg);
    }

    @Override
    protected void initData() {
        // Only the legacy pre-Lollipop padding is set up here; the battery data itself is loaded
        // from onCreate and onResume.
        applyStatusBarPaddingLegacy();
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is Activity.RESULT_CANCELED, the code returned when MoreActivity is left
        // without a result being set, so that return also queues the hint animation for the
        // onResume that follows.
        if (resultCode == 0) {
            showModeAnim = true;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogger.logWarning("BatteryMainActivity:" + toString());
        appContext = this.getApplicationContext();
        isVisible = true;
        // Registering before the post below lets this activity receive its own initial refresh
        // message; isVisible was set just before so the message passes the visibility check.
        EventBus.getDefault().register(this);
        // Exceptions from adding the listener or posting are only printed, so onCreate still
        // reaches the analytics call.
        try {
            // Listen to calculations
            BatteryCalcManager.getInstance(appContext.getApplicationContext())
                    .addListener(this);
            EventBus eventBus = EventBus.getDefault();
            StringHolder msgHolder = new StringHolder(
                    msgUpdateBatteryData);
            eventBus.post(msgHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FirebaseAnalyticsUtil.sendGaEvent("Home screen", "Home screen Show", null, null);
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag first makes any queued hint-animation restart skip starting again.
        isVisible = false;
        if (mBubbleAnimView != null) {
            mBubbleAnimView.stopAnimation();
            mBubbleAnimView.setVisibility(View.GONE);
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (chargingHighlightAnimator != null) {
            chargingHighlightAnimator.end();
        }

        // Both registrations from onCreate are removed here, before super.onDestroy, so no
        // calculation callback or bus event reaches this finished activity.
        BatteryCalcManager.getInstance(appContext.getApplicationContext())
                .removeListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg msg) {
        // Other EventMsg values are ignored here.
        if (msg == EventMsg.SHOW_MODE_ENTRANCE_ANIM) {
            showModeTipAnim();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringHolder event) {
        FileLogger.appendTaggedToLogFile("BatteryMainActivity", "--------------------onMessageEvent--------------");
        // Messages that arrive while the screen is not visible are dropped rather than queued;
        // onResume runs a full refresh to catch up.
        if (isVisible) {
            if (event.getValue().equals(msgUpdateBatteryData)) {
                FileLogger.logTaggedWarning("BatteryMainActivity", "--------------------onMessageEvent---start-----------");
                refreshBatteryData();
                FileLogger.logTaggedWarning("BatteryMainActivity", "--------------------onMessageEvent-----end-----------");
            } else if (event.getValue().equals(msgUsbChange)) {
                FileLogger.logTaggedWarning("BatteryMainActivity", "--------------------onMessageEvent---start------service_usb_change-----" + isCharging);
                refreshBatteryData();
                FileLogger.logTaggedWarning("BatteryMainActivity", "--------------------onMessageEvent-----end------service_usb_change-----" + isCharging);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refreshes before handleIntent, so a show_mode_anim extra takes effect in the onResume
        // that follows.
        refreshBatteryData();
        handleIntent(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
        // Cancels a started hint animation; the isVisible flag cleared above also stops the
        // one-second restart from playing again.
        if (modeTipAnim != null && modeTipAnim.hasStarted()) modeTipAnim.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        // Both conditions are needed to show the dot: an active network, and more than 259,200,000
        // ms since the stored click time.
        if (DeviceInfo.hasActiveNetwork(appContext)
                && System.currentTimeMillis() - SettingsHelper.getLastRedDotClick(appContext) > redDotIntervalMs) {
            mRedDot.setVisibility(View.VISIBLE);
        } else {
            mRedDot.setVisibility(View.GONE);
        }
        refreshBatteryData();

        // The sum of the two stored saving amounts only serves to check that some saving was
        // recorded; its string form is passed to the dialog.
        long time = SettingsHelper.getOptimizedSavedTime(this) + SettingsHelper.getDeepSaveFirstSave(this);
        // The choose dialog takes priority. When it is shown, a pending mode hint stays queued in
        // showModeAnim for a later resume.
        if (!SettingsHelper.isHasPushChooseDialog(appContext) && time > 0 &&
                InstalledAppChecker.isGooglePlayInstalled(appContext)) {
            try {
                DialogManager.showChooseDialog(this, time + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (showModeAnim) {
            showModeAnim = false;
            showModeTipAnim();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }

    /**
     * Posts the update message instead of refreshing directly, so the refresh runs on the main
     * thread and is skipped while the screen is hidden.
     */
    @Override
    public void onBatteryChanged() {
        FileLogger.logTaggedInfo("BatteryMainActivity", "updateUiWhenBTChanged batteryChange");
        StringHolder msgHolder = new StringHolder();
        msgHolder.setValue(msgUpdateBatteryData);
        EventBus.getDefault().post(msgHolder);
    }

    /**
     * 初始化电池数据
     */
    private void initBatteryData() {
        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
        // intent without subscribing to later broadcasts, so each refresh reads a fresh snapshot.
        Intent batteryStatus = appContext
                .registerReceiver(null, new IntentFilter(
                        Intent.ACTION_BATTERY_CHANGED));
        // 获取电池电量，如果获取失败的话，电量默认为-1
        batteryLevel = batteryStatus.getIntExtra("level", -1);
        // 获取电池温度，如果获取失败的话，温度默认为-1
        batteryTemperature = batteryStatus.getIntExtra(
                "temperature", -1);
        /*
         *  == 0 (for battery)
         * BatteryManager.BATTERY_PLUGGED_AC 为1
         * BatteryManager.BATTERY_PLUGGED_USB 为2
         * BatteryManager.BATTERY_PLUGGED_WIRELESS 为4
         */
        pluggedType = batteryStatus.getIntExtra(
                BatteryManager.EXTRA_PLUGGED, 0);
        FileLogger.logTaggedWarning("BatteryMainActivity", "initBatteryData:plugged =" + pluggedType);

        // 在充电
        int chargingStatus = batteryStatus.getIntExtra(
                BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Statuses other than charging, such as full or discharging, leave isCharging false, and
        // the plugged type alone then decides the charging type.
        isCharging = (chargingStatus == BatteryManager.BATTERY_STATUS_CHARGING);

    }

    /**
     * 刷新UI上电池温度 和 电池电量
     */
    private void updateBatteryValues() {
        // The battery temperature extra is in tenths of a degree Celsius, and dividing the float
        // gives one decimal place: 312 is shown as 31.2 followed by the unit.
        mBatteryTemp.setText(String.format("%s%s", batteryTemperature / 10, mTemperatureUnit));
        mBatteryPercent.setText(String.format("%s%s", batteryLevel, mPercentUnit));
    }


    /**
     * Builds the time-to-empty text. It must run after calculatedTime holds the time-to-empty
     * value, because it adds recent saving amounts to that field.
     */
    private String computeTimeLeftText() {
        long optimizeTime = SettingsHelper.getLastOptimizeCompleteTime(appContext);
        long deepSaveTime = SettingsHelper.getLastDeepkillCompleteTime(appContext);

        // The two checks are independent, so within two minutes (120,000 ms) of both completions
        // both amounts are added.
        int extendedTime = 0;
        if (System.currentTimeMillis() - deepSaveTime <= 1000 * 60 * 2) {
            //深度补电超过两分钟，就不计算深度补电的时间。
            extendedTime = SettingsHelper.getDeepSaveFirstSave(appContext);
        }
        if (System.currentTimeMillis() - optimizeTime <= 1000 * 60 * 2) {
            //一键优化超过两分钟，就不计算一键优化的时间。
            extendedTime = extendedTime + SettingsHelper.getOptimizedSavedTime(appContext);
        }
        FileLogger.logTaggedInfo("BatteryMainActivity", "calltime=" + calculatedTime);
        FileLogger.logTaggedInfo("BatteryMainActivity", "extendedTime=" + extendedTime);
        FileLogger.logTaggedInfo("BatteryMainActivity", "extendedTime=" + extendedTime * 60);
        // Saved times are multiplied by 60 before they are added to calculatedTime. For example, 5
        // from deep save plus 10 from one-key optimize gives 900 added.
        extendedTime = extendedTime * 60 + calculatedTime;
        // If neither completion is recent, extendedTime is just calculatedTime and the text
        // matches the plain calculator output.
        String timeText = BatteryTimeCalculator.formatTime(appContext, extendedTime);

        return timeText;

    }

    /**
     * Counts the starts of the hint animation within one sequence; showModeTipAnim resets it to 0
     * after the second play.
     */
    int modeTipPlayCount;
    Animation modeTipAnim;
    /**
     * Loads a new animation and listener on each call, so the play count is shared between
     * sequences while the listeners are not.
     */
    private void showModeTipAnim() {
        // Does nothing once the mode entry has been clicked.
        if (!SettingsHelper.isModeEntranceClicked(this)) {
            modeTipAnim = AnimationUtils.loadAnimation(this, R.anim.mode_actionbar_scale);
            modeTipAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    modeTip.setVisibility(View.VISIBLE);
                    // The first play brings this to 1 and its restart brings it to 2.
                    modeTipPlayCount++;
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    modeTip.setVisibility(View.INVISIBLE);
                    // Waits one second before replaying the same animation. The modeTip null check
                    // inside guards the delayed run.
                    modeTip.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (modeTip != null) {
                                // When the count reaches 2 the listener is detached and the
                                // counter reset before the restart, so that replay starts no
                                // further restarts and the chain ends.
                                if (modeTipPlayCount == 2) {
                                    animation.setAnimationListener(null);
                                    modeTipPlayCount = 0;
                                }
                                // The replay is skipped once the screen has stopped being visible,
                                // which also ends the chain.
                                if (isVisible) modeTip.startAnimation(animation);
                            }
                        }
                    }, 1000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            modeTip.startAnimation(modeTipAnim);
        }
    }

    /**
     * 刷新电池数据
     */
    private void refreshBatteryData() {
        // Order matters: the next two calls read the level, temperature, plugged type and charging
        // flag this call sets.
        initBatteryData();
        updateBatteryValues();
        updateTimeRemaining();
        // Starts BatteryService with command code 8 on every refresh.
        Intent intent = BatteryService.createCommandIntent(this, 8);
        this.startService(intent);
    }

    private void updateTimeRemaining() {
        // Stays -1 only when the phone is charging and the time to full is not zero.
        int chargingType = -1;//1表示未充电，-1表示正在充电
        String timeString;
        // The charging branch shows the time to full without the saving amounts that
        // computeTimeLeftText adds.
        if (isCharging) {
            FileLogger.logTaggedMessage("BatteryMainActivity", "updateTime mChargingType1=" + chargingType);
            mBatteryTimeType.setText(R.string.battery_time_type_charging);
            calculatedTime = BatteryTimeCalculator.calcTimeToFullCharge(appContext);
            timeString = BatteryTimeCalculator.formatTime(appContext, calculatedTime);
            FileLogger.logWarning("updateTime charging->" + timeString);
            // A zero time to full while charging falls back to the in-use label and time to empty,
            // with type 1, so the wave shows without the highlight and the bubbles stop.
            if (timeString.equals("00h00m")) {
                mBatteryTimeType.setText(R.string.battery_time_type_useing);
                // calculatedTime must be set before computeTimeLeftText, which adds the saved time
                // to this field.
                calculatedTime = BatteryTimeCalculator.calcTimeToEmpty(appContext);
                timeString = computeTimeLeftText();
                FileLogger.logWarning("updateTime useing for 00h00m->" + timeString);
                chargingType = 1;
                FileLogger.logTaggedMessage("BatteryMainActivity", "updateTime mChargingType2=" + chargingType);
            }
        } else {
            mBatteryTimeType.setText(R.string.battery_time_type_useing);
            calculatedTime = BatteryTimeCalculator.calcTimeToEmpty(appContext);
            timeString = computeTimeLeftText();
            FileLogger.logWarning("updateTime useing->" + timeString);
            // Not charging: type 2 when unplugged, or 1 when plugged in (for example when the
            // battery reports full).
            chargingType = pluggedType == 0 ? 2 : 1;
            FileLogger.logTaggedMessage("BatteryMainActivity", "updateTime mChargingType3=" + chargingType);
        }
        FileLogger.logTaggedMessage("BatteryMainActivity", "updateTime mChargingType 4=" + chargingType);
        setTimeText(timeString);
        // The theme step goes last because it depends on the charging type chosen above.
        initHomeView(chargingType);
    }

    /**
     * From API 19, makes the status bar translucent and places a view the height of the status bar
     * with the given colour at the top of the decor view. Each call adds one more such view.
     */
    public void setStatusBarColor(int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            // The coloured strip is added straight to the decor view, outside the content layout.
            View view = new View(BatteryMainActivity.this);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
            view.setBackgroundColor(getResources().getColor(colorId));
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            decorView.addView(view);
            ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
            ViewGroup contentView = (ViewGroup) parent.getChildAt(0);
            // Makes the first child of the content view fit system windows, so the layout is
            // padded to sit below the translucent bar rather than under the strip.
            contentView.setFitsSystemWindows(true);
            contentView.setClipToPadding(true);
        }
    }
}
