/*
 * Runs a one-key battery optimization screen as a chain of stages: a scanning animation, cleanup
 * of background processes, a timed walk through a list of optimization labels, an OK screen with a
 * battery time, and a result page with cards and an ad. Each stage ends by posting an OptimizeItem
 * through EventBus. refreshScanningItem then dispatches on its label or its package-name field to
 * start the next stage, and ignores events unless this instance is the one recorded in the static
 * activityId. scanState records how far the chain has got and decides what Back does.
 * recentlyOptimized skips loading and killing apps and shows the current battery time instead of
 * an extended time.
 */
package com.jallaren.mobilebattery.activity.optimize;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jallaren.mobilebattery.activity.normal.BatteryMainActivity;
import com.jallaren.mobilebattery.activity.normal.DeepSaveActivity;
import com.jallaren.mobilebattery.base.AppActivity;
import com.jallaren.mobilebattery.base.BTApplication;
import com.jallaren.mobilebattery.base.BaseFragment;
import com.jallaren.mobilebattery.core.calculation.BatteryTimeCalculator;
import com.jallaren.mobilebattery.core.drain.ProcessManager;
import com.jallaren.mobilebattery.data.analytics.FirebaseAnalyticsUtil;
import com.jallaren.mobilebattery.data.bean.AppInfo;
import com.jallaren.mobilebattery.materialdesign.widget.DismissAppListView;
import com.jallaren.mobilebattery.service.BatteryService;
import com.jallaren.mobilebattery.settings.AppIntentHelper;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.jallaren.mobilebattery.utils.FileLogger;
import com.jallaren.mobilebattery.utils.RangeUtils;
import com.jallaren.mobilebattery.utils.SystemUtils;
import com.nq.library.ad.base.AdLoader;
import com.nq.library.ad.base.BaseAdView;
import com.nq.library.ad.util.Logger;
import com.nqmobile.battery.R;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the scroll listener so onScroll can record when each result card first becomes
 * visible.
 */
public class OneKeyOptimizeActivity extends AppActivity implements BTScrollView.OnScrollListener {

    @BindView(R.id.navi_go_up)
    LinearLayout mActGoBack;
    @BindView(R.id.ic_go_up)
    ImageView mActBackIcon;
    @BindView(R.id.activity_name)
    TextView mActTitle;

    @BindView(R.id.ad_container)
    LinearLayout mResultAdContainer;
    @BindView(R.id.optimize_scan_bg_before)
    ImageView mBeforebg;
    @BindView(R.id.optimize_scan_loading_before)
    ImageView mBeforeLoadingbg;


    @BindView(R.id.optimize_scan_loading)
    ImageView scanLoadingBattery;
    @BindView(R.id.optimize_scan_bg)
    ImageView scanLoadingRoad;
    /**
     * Sized to match scanLoadingRoad before scanning starts, so the percent ring lies exactly over
     * the road image.
     */
    @BindView(R.id.optimize_scan_percent)
    PercentView scanLoadingPercent;

    @BindView(R.id.act_optimize_view)
    View mMainView;
    @BindView(R.id.topTi)
    View mTopTi;
    @BindView(R.id.optimize_title_view)
    View mTitleView;

    @BindView(R.id.optimize_title_view_result)
    View mTrResultTopTitleView;



    @BindView(R.id.optimize_scan_item_desc)
    TextView scanItemType;

    @BindView(R.id.listview)
    DismissAppListView mRunAppsIconList;

    @BindView(R.id.optimize_progress_parent_view)
    FrameLayout mProgressView;

    @BindView(R.id.optimize_ok_parent_view)
    View mOKView;


    @BindView(R.id.optimize_ok_image)
    ImageView mOkImage;
    @BindView(R.id.optimize_ok_time_desc)
    TextView mOkTimeType;
    @BindView(R.id.optimize_ok_time_data)
    TextView mOkTimeData;

    @BindView(R.id.optimize_result_page)
    View mResultView;

    @BindView(R.id.optimize_result_top_bg_view)
    LinearLayout mResultTopWaveView;

    @BindView(R.id.optimize_result_time_type)
    TextView mResultTimeType;
    @BindView(R.id.optimize_result_time_desc)
    TextView mResultTime;

    @BindView(R.id.optimize_result_scrollview)
    BTScrollView mScrollView;
    @BindView(R.id.top_result_view)
    RelativeLayout mResultTopBg;
    @BindView(R.id.optimize_result_top_image)
    ImageView mResultOkImage;

    @BindView(R.id.optimize_result_card_parent_view)
    LinearLayout mResultListView;

    @BindView(R.id.optimize_result_card_parent_add_view)
    LinearLayout mResultCardParentView;

    /**
     * The four tickers show characters 0, 1, 3 and 4 of the formatted battery time and skip the
     * character at index 2, so every caller depends on that fixed text layout.
     */
    @BindView(R.id.optimize_battery_time_hour1)
    TickerView hours1;
    @BindView(R.id.optimize_battery_time_hour2)
    TickerView hours2;
    @BindView(R.id.optimize_battery_time_second1)
    TickerView minute1;
    @BindView(R.id.optimize_battery_time_second2)
    TickerView minute2;

    Typeface tickerTypeface;
    /**
     * Holds toString() of the most recently created instance. An older instance that is still
     * registered sees a different value and drops every event.
     */
    public static String activityId = "";
    /**
     * The event that starts the chain. It is filled and posted once, from onResume.
     */
    private final OptimizeItem scanEvent = new OptimizeItem();
    private Context appContext;
    private List<AppInfo> runningApps;
    /**
     * Makes the chain start only on the first onResume, so coming back from another screen does
     * not start a second scan.
     */
    private boolean resumeHandled = false;
    /**
     * Once set, timer ticks post nothing more and the app-kill loop stops.
     */
    private boolean scanCancelled = false;
    /**
     * Set by Back during scanning so the timer's onFinish does not post a second OK event after
     * the one Back posts.
     */
    private boolean backPressed = false;
    /**
     * Starts at 1 because startCleaning posts optimizeItems[0] itself, and that event starts the
     * timer. Ticks then post entries 1 onward.
     */
    private int scanIndex = 1;
    /**
     * Read from the application instance when the activity object is constructed, so BTApplication
     * must already exist at that point.
     */
    private final String[] optimizeItems = BTApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.optimize_items);
    /**
     * These three strings travel in the OptimizeItem package-name field and mark tick, OK and
     * result events.
     */
    private final String scanItemEventType = "scanItem";
    private final String scanOkEventType = "scanItem_ok";
    private final String scanResultEventType = "scanItem_result";
    private CountDownTimer scanTimer;
    private int animState = 0;
    /**
     * Total timer length in milliseconds. It also sets the duration of the percent ring, so the
     * ring and the timer finish together.
     */
    private int scanDuration = 5000;
    /**
     * -1 means no value was given. onCreate replaces it with the intent extra or with
     * getAnimBgType().
     */
    private int animBgType = -1;
    /**
     * True when the last optimization finished less than two minutes before the first resume.
     */
    private boolean recentlyOptimized = false;
    private Handler delayHandler;
    private static final int ANIM_BG_RED = 1;
    private static final int ANIM_BG_ORANGE = 2;
    private static final int ANIM_BG_CLEAN = 3;
    /**
     * SCAN_NO_OPERATE while scanning, SCAN_OK from the OK event or a Back press, and
     * SCAN_TYPE_RESULT once the result list has slid in or no result content exists.
     */
    private int scanState = 1;
    private static final int SCAN_NO_OPERATE = 1;
    private static final int SCAN_OK = 2;
    private static final int SCAN_TYPE_RESULT = 3;
    /**
     * Guards prepareResult, so the completion time and the saved minutes are stored only once per
     * instance.
     */
    boolean resultPrepared = false;
    /**
     * True when a red or orange overlay is shown. The rotation listener reads it to fade that
     * overlay out.
     */
    private boolean beforeBgVisible = false;
    private ValueAnimator progressAnimator;
    private ValueAnimator okAnimator;
    boolean okTextHidden = false;
    /**
     * Stays empty until prepareResult fills it. Empty text selects the current-battery-time label
     * and value on the OK and result screens.
     */
    private String extendedTimeText = "";
    private ObjectAnimator scanRotateAnimator;
    private ValueAnimator resultAnimator;
    private ObjectAnimator resultListAnimator;
    /**
     * Reset before each OK fade-in. While it is set, the fade-in stops touching the views.
     */
    private boolean okAnimCancelled = false;
    /**
     * Makes playOkSlideOut run once even if several result events arrive.
     */
    boolean okSlideStarted = false;
    boolean chargingCardShown = false;
    boolean advancedCardShown = false;
    /**
     * A negative third of the OK view's height. It is the slide's end value and also the divisor
     * for its alpha.
     */
    private int okTranslationY;

    /**
     * Builds and sends this service's command intent. It is called on every intent the activity
     * handles and when the result page shows an extended time.
     */
    private void startBatteryService() {
        startService(BatteryService.createCommandIntent(this, 7));
    }

    private void markCancelled() {
        scanCancelled = true;
    }

    /**
     * Returns the battery time plus any bonus minutes from a deep save or an optimization that
     * finished within the last 120000 ms, with the boundary counted as inside. For example, a
     * deep-save bonus of 30 and an optimize bonus of 20, both recent, add 50 minutes, which become
     * 3000 added to calcTimeToEmpty before formatting. If neither is recent, only calcTimeToEmpty
     * is formatted.
     */
    private String getBatteryTimeText() {
        long lastOptimizeTime = SettingsHelper.getLastOptimizeCompleteTime(appContext);
        long lastDeepTime = SettingsHelper.getLastDeepkillCompleteTime(appContext);

        int extendedMinutes = 0;
        if (System.currentTimeMillis() - lastDeepTime <= 2 * 60 * 1000) {
            extendedMinutes = SettingsHelper.getDeepSaveFirstSave(appContext);
            FileLogger.logTaggedInfo("OneKeyOptimizeActivity", "extendedTime lastDeepTime=" + extendedMinutes);
        }
        if (System.currentTimeMillis() - lastOptimizeTime <= 2 * 60 * 1000) {
            extendedMinutes = extendedMinutes + SettingsHelper.getOptimizedSavedTime(appContext);
            FileLogger.logTaggedInfo("OneKeyOptimizeActivity", "extendedTime lastOptTime=" + SettingsHelper.getOptimizedSavedTime(appContext));
        }
        FileLogger.logTaggedInfo("OneKeyOptimizeActivity", "extendedTime all=" + extendedMinutes);
        // The bonus minutes are multiplied by 60 so they are in the same unit as calcTimeToEmpty
        // before the two are added.
        return BatteryTimeCalculator.formatTime(appContext,
                extendedMinutes * 60 + BatteryTimeCalculator.calcTimeToEmpty(appContext));
    }

    /**
     * Hides the percent ring and matches its size to the road image. getWidth and getHeight return
     * 0 until the road image has been laid out.
     */
    private void resetScanLoadingSize() {
        scanLoadingPercent.setVisibility(View.INVISIBLE);
        scanLoadingPercent.setHeight(scanLoadingRoad.getHeight());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scanLoadingPercent.getLayoutParams();
        params.width = scanLoadingRoad.getWidth();
        params.height = scanLoadingRoad.getHeight();
        scanLoadingPercent.setLayoutParams(params);
    }

    /**
     * Shows the percent ring centered on the road image, with a radius of half its width. A 300 px
     * wide road gives center x 150 and radius 150.
     */
    private void startScanLoadingAnim() {
        scanLoadingBattery.setVisibility(View.GONE);
        scanLoadingPercent.setVisibility(View.GONE);
        scanLoadingPercent.setVisibility(View.VISIBLE);
        scanLoadingPercent.setHeight(scanLoadingRoad.getHeight());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scanLoadingPercent.getLayoutParams();
        params.width = scanLoadingRoad.getWidth();
        params.height = scanLoadingRoad.getHeight();
        scanLoadingPercent.setLayoutParams(params);
        scanLoadingPercent.setCenterX(scanLoadingRoad.getWidth() / 2);
        scanLoadingPercent.setCenterY(scanLoadingRoad.getHeight() / 2);
        scanLoadingPercent.setRadius(scanLoadingRoad.getWidth() / 2);
        FileLogger.logTaggedInfo("OneKeyOptimizeActivity", "location r=" + scanLoadingRoad.getWidth() / 2);
        // When not recently optimized, the ring also covers the icon-list animation time, because
        // startCleaning delays the timer by that same time. The ring therefore reaches 100 at
        // about the moment the timer finishes.
        scanLoadingPercent.setDuration(scanDuration + (recentlyOptimized ? 0 : mRunAppsIconList.getAnimTime()));
        scanLoadingPercent.setPercent(100);
    }

    /**
     * Moves from scanning to the OK screen. The progress view shrinks from scale 1 to 0 in 400 ms.
     * Its end listener then shows the OK view and starts okAnimator, which fades and scales the OK
     * content from 0 to 1. That animator is created after progressAnimator.start(), but the end
     * listener only runs later on the main thread, so the field is already set when it is read.
     */
    private void showOkAnimation() {
        // prepareResult returns at once if startCleaning already ran it. If Back arrived before
        // cleaning, this is the call that fills extendedTimeText.
        prepareResult();
        saveOptimizeTime();
        mOKView.setVisibility(View.INVISIBLE);
        scanItemType.setVisibility(View.GONE);
        mRunAppsIconList.setVisibility(View.GONE);
        // A recent optimization or a missing extended time shows the current battery time.
        // Otherwise the minutes added by this run are shown.
        if (recentlyOptimized || extendedTimeText.equals("")) {
            mOkTimeType.setText(getString(R.string.battery_time_type_useing));
        } else {
            mOkTimeType.setText(getString(R.string.optimize_extended_time));
        }
        String timeText;
        if (recentlyOptimized || extendedTimeText.equals("")) {
            timeText = getBatteryTimeText();
        } else {
            timeText = extendedTimeText;
        }

        SpannableString timeSpan = AppIntentHelper.buildTimeSpan(appContext,
                timeText, R.color.deep_save_normal_bg,
                R.color.deep_save_normal_bg, R.dimen.nq_margin_72sp, R.dimen.nq_margin_24sp);
        // Drops a leading zero, so "05..." is shown from "5...". The span is cut with subSequence
        // so its colors and sizes are kept.
        if (timeText.startsWith("0")) {
            mOkTimeData.setText(timeSpan.subSequence(1, timeSpan.length()));
        } else {
            mOkTimeData.setText(timeSpan.subSequence(0, timeSpan.length()));
        }
        // No target object is set, so "scaleX" is only the key used to read the value back in the
        // update listener.
        progressAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f
                ));
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue("scaleX");
                if (mProgressView != null) {
                    mProgressView.setScaleX(scale);
                    mProgressView.setScaleY(scale);
                }
            }
        });

        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressView.setVisibility(View.GONE);
                mOKView.setVisibility(View.VISIBLE);
                mOkImage.setAlpha(0f);
                mOkTimeType.setAlpha(0f);
                mOkTimeData.setAlpha(0f);
                // Checked because cancelAnimators may have set the field to null before the
                // progress animation ended.
                if (okAnimator != null) {
                    okAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        progressAnimator.setRepeatCount(0);
        progressAnimator.setDuration(400);
        progressAnimator.start();

        okAnimCancelled = false;
        okAnimator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f));
        okAnimator.setDuration(400);
        okAnimator.setRepeatCount(0);
        okAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // A single value from 0 to 1 drives the alpha of all three OK views and
                        // the scale of the image.
                        final float value = (Float) animation.getAnimatedValue();
                        if (!okAnimCancelled) {
                            if (mOkImage != null) {
                                mOkImage.setAlpha(value);
                            }
                            if (mOkTimeType != null) {
                                mOkTimeType.setAlpha(value);
                            }
                            if (mOkTimeData != null) {
                                mOkTimeData.setAlpha(value);
                            }
                            if (mOkImage != null) {
                                mOkImage.setScaleX(value);
                            }
                            if (mOkImage != null) {
                                mOkImage.setScaleY(value);
                            }
                        }
                    }
                }
        );
        okAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                okAnimCancelled = true;
            }

            // Posting the result event instead of calling playOkSlideOut directly lets
            // refreshScanningItem's activity check drop it for a stale instance.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (hasResultContent()) {
                    OptimizeItem optimizeItem = new OptimizeItem();
                    optimizeItem.setLabel("");
                    optimizeItem.setPackageName(scanResultEventType);
                    EventBus.getDefault().post(optimizeItem);
                    FileLogger.logTaggedInfo("GA_AD", "send msg SCAN_TYPE_RESULT");
                } else {
                    // With no content to show, the OK screen stays up, and moving to
                    // SCAN_TYPE_RESULT makes Back leave for the main screen.
                    scanState = SCAN_TYPE_RESULT;
                    FileLogger.logTaggedInfo("GA_AD", "DO NOT send msg SCAN_TYPE_RESULT, because of no content to show!!!");
                }
            }
        });
    }

    /**
     * Stores the current time as the one-key time, which getAnimBgType compares on the next
     * launch.
     */
    private void saveOptimizeTime() {
        SettingsHelper.setOnekeyTime(this, System.currentTimeMillis());
    }

    /**
     * Returns true, so the OK fade-in's end posts the result event.
     */
    private boolean hasResultContent() {
        return true;
    }

    /**
     * Starts the label timer. When not recently optimized, it also schedules the tickers to roll,
     * 3 s later over 2 s, to a time that now includes the minutes prepareResult saved.
     */
    private void startScanTimer() {
        if (!recentlyOptimized) {
            hours1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed runnable can run after the views are gone, so each ticker is
                    // checked before use.
                    if (hours1 == null) {
                        return;
                    }
                    if (hours2 == null) {
                        return;
                    }
                    if (minute1 == null) {
                        return;
                    }
                    if (minute2 == null) {
                        return;
                    }
                    setTickerDuration(2000);
                    String timeText = getBatteryTimeText();
                    if (timeText.startsWith("0")) {
                        hours1.setVisibility(View.GONE);
                    } else {
                        hours1.setVisibility(View.VISIBLE);
                        hours1.setText(timeText.substring(0, 1), true);
                    }

                    hours2.setText(timeText.substring(1, 2), true);
                    minute1.setText(timeText.substring(3, 4), true);
                    minute2.setText(timeText.substring(4, 5), true);
                }
            }, 3000);
        }
        // The tick interval spreads the remaining labels over scanDuration. For example, 5000 ms
        // and 6 labels gives 1000 ms. A single-label array divides by zero here. The catch in
        // refreshScanningItem then posts the OK event directly, so the flow still reaches the OK
        // screen.
        scanTimer = new CountDownTimer(scanDuration, scanDuration / (optimizeItems.length - 1)) {

            // Android's CountDownTimer also calls onTick right after start. With 5000 ms and 6
            // labels, ticks come about every 1000 ms and post labels 1 to 5. The length check
            // stops any extra tick from reading past the array.
            @Override
            public void onTick(long millisUntilFinished) {
                FileLogger.logTaggedWarning("OneKeyOptimizeActivity", "onTick=" + millisUntilFinished + "----------count=" + scanIndex);
                if (!scanCancelled) {
                    if (scanIndex >= optimizeItems.length) {
                        FileLogger.logTaggedWarning("OneKeyOptimizeActivity", "onTick=" + millisUntilFinished + "-------MAX and return---count=" + scanIndex);
                        return;
                    }


                    OptimizeItem optimizeItem = new OptimizeItem();
                    optimizeItem.setLabel(optimizeItems[scanIndex]);
                    optimizeItem.setPackageName(scanItemEventType);
                    EventBus.getDefault().post(optimizeItem);
                    scanIndex++;
                }
            }

            @Override
            public void onFinish() {
                FileLogger.logTaggedWarning("OneKeyOptimizeActivity", "onFinish");

                // Back during scanning has already posted its own OK event, so onFinish posts
                // nothing in that case.
                if (scanCancelled||backPressed) {
                    FileLogger.logTaggedInfo("OneKeyOptimizeActivity", "onFinish return--------------");
                } else {
                    OptimizeItem optimizeItem = new OptimizeItem();
                    optimizeItem.setLabel("");
                    optimizeItem.setPackageName(scanOkEventType);
                    EventBus.getDefault().post(optimizeItem);
                }
            }
        };
        scanTimer.start();

    }

    private void preloadAdForActivity() {
        OptimizeAdManager.preloadAd(this);
    }

    /**
     * Slides the OK view up by a third of its height over 800 ms. The keyframes 0, 0, target hold
     * it still for the first half. Alpha is (target - val) / target, so with a height of 300 the
     * target is -100, val -50 gives 0.5, and -100 gives 0. The two text views go transparent as
     * soon as movement begins.
     */
    private void playOkSlideOut() {
        if (okSlideStarted) {
            return;
        }
        okSlideStarted = true;

        okTranslationY = -mOKView.getMeasuredHeight() / 3;
        // Reusing the okAnimator field means cancelAnimators also cancels this slide.
        okAnimator = ObjectAnimator.ofFloat(mOKView, "translationY", 0, 0, okTranslationY);

        okAnimator.setDuration(800);
        okAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();

                if (mOKView != null) {
                    mOKView.setAlpha((okTranslationY - val) / okTranslationY);
                    if (val < 0) {
                        if (!okTextHidden) {
                            mOkTimeData.setAlpha(0f);
                            mOkTimeType.setAlpha(0f);
                            okTextHidden = true;
                        }
                    }
                }
            }
        });
        okAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showResultPage();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
        okAnimator.start();
    }

    /**
     * Shows the result page. A 300 ms animator with no target serves only as a delay while the
     * reveal background shows with a transparent title bar. At its end the title bar takes the
     * background color, the time text is filled in, an analytics event is sent, and the card list
     * slides in.
     */
    private void showResultPage() {
        applyResultTheme(false);
        mOKView.setVisibility(View.GONE);
        mResultView.setVisibility(View.VISIBLE);
        RevealDrawable revealDrawable = new RevealDrawable();
        mResultTopWaveView.setBackgroundDrawable(revealDrawable);
        resultAnimator = ObjectAnimator.ofFloat ( 0.0f, 1.0f );
        resultAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                applyResultTheme(true);
                long count = 0;
                if (recentlyOptimized || extendedTimeText.equals("")) {
                    mResultOkImage.setVisibility(View.VISIBLE);
                    mResultTimeType.setText(getString(R.string.battery_time_type_useing));
                    String timeText = getBatteryTimeText();
                    if (timeText.startsWith("0")) {
                        // Assumes the formatted time has at least six characters. The leading zero
                        // is dropped, and a space is put after "h".
                        mResultTime.setText(timeText.subSequence(1, 6).toString().replace("h", "h "));
                    } else {
                        mResultTime.setText(timeText.subSequence(0, 6).toString().replace("h", "h "));
                    }
                    FirebaseAnalyticsUtil.sendGaEvent( "Optimize Result","Optimize Result Show",""+count,null);
                } else {
                    mResultOkImage.setVisibility(View.VISIBLE);
                    mResultTimeType.setText(getString(R.string.extended_time));
                    String timeText;
                    if (extendedTimeText.startsWith("0")) {
                        timeText = extendedTimeText.subSequence(1, 6).toString();
                        mResultTime.setText(timeText.replace("h", "h "));
                    } else {
                        mResultTime.setText(extendedTimeText.replace("h", "h "));
                    }
                    // Turns the saved minutes into a count from 1 to 10 for the analytics event.
                    // For example, 37 gives 3 + 1 = 4, and 120 gives 13, which is capped to 10.
                    // The current-time branch reports 0.
                    long timeVal = Math.abs(SettingsHelper.
                            getOptimizedSavedTime(appContext) / 10) + 1;
                    if (timeVal > 10) {
                        timeVal = 10;
                    }

                    startBatteryService();
                    count = timeVal;
                    FirebaseAnalyticsUtil.sendGaEvent ( "Optimize Result" , "Optimize Result Show" , "" + count, null );
                }
                startResultListAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        resultAnimator.setDuration(300);
        resultAnimator.start();

    }

    /**
     * Inserts the advanced-saving card at the top of the card list. The charging card, framed by
     * spacers, is added only while the lock-screen setting is off. Otherwise a single spacer
     * follows. The whole card and its button share the same action.
     */
    private void addResultCards() {
        advancedCard = View.inflate(appContext, R.layout.result_item_card,null);
        ImageView imageView = (ImageView) advancedCard.findViewById(R.id.result_item_image);
        TextView title = (TextView) advancedCard.findViewById(R.id.result_item_title);
        TextView desc = (TextView) advancedCard.findViewById(R.id.result_item_desc);
        TextView btn = (TextView) advancedCard.findViewById(R.id.result_item_btn);
        imageView.setImageResource(R.drawable.optimize_advanced_icon);
        title.setText(R.string.advanced_saving);
        desc.setText(R.string.result_card_advanced_desc);
        btn.setText(R.string.result_card_advanced_btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsUtil.sendGaEvent( "Optimize Result","Advaced saving Card Click",null,null);
                startActivity(new Intent(OneKeyOptimizeActivity.this, DeepSaveActivity.class));
            }
        });
        advancedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsUtil.sendGaEvent( "Optimize Result","Advaced saving Card Click",null,null);
                startActivity(new Intent(OneKeyOptimizeActivity.this, DeepSaveActivity.class));
            }
        });
        // Index 0 keeps this card above anything already in the container.
        mResultCardParentView.addView(advancedCard, 0);
        FileLogger.logTaggedInfo("OneKeyOptimizeActivity", "---------!CommonSharedPref.getShowLockScreen(mContext)=" + (!SettingsHelper.isShowLockScreen(appContext)));
        if (!SettingsHelper.isShowLockScreen(appContext)) {
            chargingCard = View.inflate(appContext, R.layout.result_item_card,null);
            ImageView chargingImage = (ImageView) chargingCard.findViewById(R.id.result_item_image);
            TextView chargingTitle = (TextView) chargingCard.findViewById(R.id.result_item_title);
            TextView chargingDesc = (TextView) chargingCard.findViewById(R.id.result_item_desc);
            TextView chargingBtn = (TextView) chargingCard.findViewById(R.id.result_item_btn);
            chargingImage.setImageResource(R.drawable.optimize_charging_icon);
            chargingTitle.setText(R.string.result_card_boostercharge_title);
            chargingDesc.setText(R.string.result_card_boostercharge_desc);
            chargingBtn.setText(R.string.result_card_boostercharge_btn);
            chargingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChargingBoostClick();
                }
            });
            chargingCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChargingBoostClick();
                }
            });
            addCardSpacer();
            mResultCardParentView.addView(chargingCard);
            addCardSpacer();
        } else {
            addCardSpacer();
        }
    }

    /**
     * An empty ImageView whose only role is a 12 dip gap between cards.
     */
    private void addCardSpacer() {
        ImageView spacer = new ImageView(this);
        spacer.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.nq_margin_12dip));
        mResultCardParentView.addView(spacer);
    }

    /**
     * Turns the lock-screen setting on, so later result pages leave this card out. It then slides
     * the card off to the left over 800 ms and removes it.
     */
    private void onChargingBoostClick() {
        FirebaseAnalyticsUtil.sendGaEvent( "Optimize Result","Charging Boost Card Click",null,null);
        SettingsHelper.setShowLockScreen(appContext, true);
        Toast.makeText(appContext, R.string.charging_boost_card_click_toast, Toast.LENGTH_SHORT).show();

        if (chargingCard != null) {
            int screenWidth = SystemUtils.getScreenWidth(appContext);
            ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(chargingCard, "translationX", 0, -AppIntentHelper.dpToPx(appContext, screenWidth));
            slideAnimator.setDuration(800);
            slideAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            slideAnimator.setRepeatCount(0);
            slideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mResultCardParentView != null) {
                        mResultCardParentView.removeView(chargingCard);
                        mResultCardParentView.invalidate();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // The card is also removed when the slide is cancelled, so it never stays half
                    // off the screen.
                    if (mResultCardParentView != null) {
                        mResultCardParentView.removeView(chargingCard);
                        mResultCardParentView.invalidate();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            slideAnimator.start();
        }

    }

    /**
     * Both are null until addResultCards runs. onScroll and onChargingBoostClick check for that.
     */
    private View chargingCard;
    private View advancedCard;

    /**
     * Moves the ad container back to translationY 0 with a slight overshoot. At the end, the first
     * child is cast to BaseAdView and asked to check whether it is really on screen, so anything
     * placed first in the container must be a BaseAdView.
     */
    private void animateAdIn() {
        mResultAdContainer.animate()
                .translationY(0)
                .setInterpolator(new OvershootInterpolator(1f))
                .setListener(
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (mResultAdContainer != null && mResultAdContainer.getChildCount() > 0) {
                                    if (Logger.debug) {
                                        Logger.logGa("广告上推动画结束，检查广告是否实际显示");
                                    }
                                    ((BaseAdView) mResultAdContainer.getChildAt(0)).checkIsShow();
                                }
                            }
                        }
                )
                .start();
    }

    /**
     * onSuccess slides the ad container in and shows the cards. onFailure shows the cards only.
     */
    private void loadAdInto(LinearLayout adView) {
        FileLogger.logTaggedInfo("GA_AD","getAd");
        // The result cards are added only after the ad request reports success or failure, so the
        // cards wait on the ad request.
        OptimizeAdManager.loadAd(adView, this, new AdLoader.FlowCallback.FlowCallbackAdapter(){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                animateAdIn();
                showResultCards(false);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                showResultCards(true);
            }
        });
    }

    /**
     * Limits the ticker to digits, gives it a 1000 ms default roll and the shared typeface.
     * tickerTypeface must be loaded before this is called.
     */
    private void setupTicker(TickerView ticker) {
        if (ticker != null) {
            ticker.setCharacterList(TickerUtils.getDefaultNumberList());
            ticker. setAnimationDuration ( 1000 );
            ticker.setTypeface(tickerTypeface);
        }
    }

    /**
     * First stage. Sets the label and shows the tickers at once without rolling. When not recently
     * optimized, it loads the running apps before the rotation starts, because the rotation's
     * start listener shows them. The overlay chosen from animBgType is then rotated together with
     * the battery image through 720 degrees over 2 s.
     */
    private void showScanningItem(String itemText, boolean recentlyOptimized) {
        scanItemType.setText(itemText);
        FileLogger.logTaggedInfo("OneKeyOptimizeActivity", "getScanRunningAppItem scanItemType =" + itemText);
        String timeText = getBatteryTimeText();
        if (timeText.startsWith("0")) {
            hours1.setVisibility(View.GONE);
        } else {
            hours1.setVisibility(View.VISIBLE);
            hours1.setText(timeText.substring(0, 1), false);
        }

        hours2.setText(timeText.substring(1, 2), false);
        minute1.setText(timeText.substring(3, 4), false);
        minute2.setText(timeText.substring(4, 5), false);
        if (!recentlyOptimized) {
            loadRunningApps();
        }

        // Red and orange show an overlay that later fades. Clean hides it, and any other value
        // leaves the views as they are.
        switch (animBgType) {
            case ANIM_BG_RED:
                beforeBgVisible = true;
                mBeforebg.setVisibility(View.VISIBLE);
                mBeforebg.setImageResource(R.drawable.optimize_scan_bg_red);
                mBeforeLoadingbg.setVisibility(View.VISIBLE);
                mBeforeLoadingbg.setImageResource(R.drawable.optimize_scan_loading_red);
                break;
            case ANIM_BG_ORANGE:
                beforeBgVisible = true;
                mBeforebg.setVisibility(View.VISIBLE);
                mBeforebg.setImageResource(R.drawable.optimize_scan_bg_orange);
                mBeforeLoadingbg.setVisibility(View.VISIBLE);
                mBeforeLoadingbg.setImageResource(R.drawable.optimize_scan_loading_orange);
                break;
            case ANIM_BG_CLEAN:
                beforeBgVisible = false;
                mBeforebg.setVisibility(View.GONE);
                mBeforeLoadingbg.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        scanLoadingPercent.setVisibility(View.INVISIBLE);
        scanRotateAnimator = ObjectAnimator.ofFloat(scanLoadingBattery, "rotation", 0, 720);
        scanRotateAnimator.setDuration(2000);
        scanRotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        scanRotateAnimator.setRepeatCount(0);
        scanRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rotation = (float) animation.getAnimatedValue();
                mBeforeLoadingbg.setRotation(rotation);
                // Over the last 180 degrees the overlay fades: alpha = 1 - (rotation - 540) / 180,
                // so 630 gives 0.5 and 720 gives 0.
                if (beforeBgVisible && rotation >= 540) {
                    if (scanLoadingBattery.getVisibility() == View.GONE) {
                        scanLoadingBattery.setVisibility(View.VISIBLE);
                    }
                    mBeforebg.setAlpha(1 - (rotation - 540) / 180);
                    mBeforeLoadingbg.setAlpha(1 - (rotation - 540) / 180);
                }
            }
        });

        scanRotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mBeforebg != null) {
                    mBeforebg.setVisibility(View.GONE);
                }
                if (mBeforeLoadingbg != null) {
                    mBeforeLoadingbg.setVisibility(View.GONE);
                }
                // Back during scanning has already moved to SCAN_OK, so the cleaning stage is not
                // posted and the flow stays on the OK path.
                if (scanState >= SCAN_OK) {
                    FileLogger.logTaggedInfo("OneKeyOptimizeActivity", "getScanRunningAppItem  mScanRotationAnimtor onAnimationEnd isCanBackType return=" + scanState);
                } else {
                    OptimizeItem optimizeItem = new OptimizeItem();
                    optimizeItem.setLabel(getString(R.string.optime_item_cleanning_app));
                    EventBus.getDefault().post(optimizeItem);
                    FileLogger.appendTaggedToLogFile("OneKeyOptimizeActivity", "getScanRunningAppItem  mScanRotationAnimtor onAnimationEnd isCanBackType=" + scanState);
                }
            }

            // start() calls this listener at once, which hides the battery image behind a visible
            // overlay and hands the loaded apps to the icon list.
            @Override
            public void onAnimationStart(Animator animation) {
                if (beforeBgVisible) {
                    scanLoadingBattery.setVisibility(View.GONE);
                }
                showRunningApps();
            }
        });
        scanRotateAnimator.start();
    }

    /**
     * Uses the scroll view's hit rectangle as the rectangle passed to getLocalVisibleRect. The
     * result is true when any part of the view is visible.
     */
    private boolean isViewVisible(View view) {
        if (mScrollView != null) {
            Rect scrollBounds = new Rect();
            mScrollView.getHitRect(scrollBounds);
            return view.getLocalVisibleRect(scrollBounds);
        }
        return false;
    }

    private void setTickerDuration(int millis) {
        if (hours1 == null) {
            return;
        }
        if (hours2 == null) {
            return;
        }
        if (minute1 == null) {
            return;
        }
        if (minute2 == null) {
            return;
        }
        hours1.setAnimationDuration(millis);
        hours2.setAnimationDuration(millis);
        minute1.setAnimationDuration(millis);
        minute2.setAnimationDuration(millis);
    }

    /**
     * Second stage. Kills the loaded apps unless recently optimized and starts the percent ring.
     * After the icon-list animation time, or at once when recently optimized, it posts
     * optimizeItems[0] to start the timer. prepareResult then records the completion time and the
     * bonus minutes.
     */
    private void startCleaning(String itemText, boolean isOptimized) {

        if (!isOptimized) {
            scanItemType.setText(itemText);
            killRunningApps();
        }
        startScanLoadingAnim();
        // The handler is kept in a field so Back during scanning can remove the pending post.
        delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OptimizeItem optimizeItem = new OptimizeItem();
                optimizeItem.setLabel(optimizeItems[0]);
                optimizeItem.setPackageName("");
                optimizeItem.setChecked(isOptimized);
                EventBus.getDefault().post(optimizeItem);

            }
        }, isOptimized ? 0 : mRunAppsIconList.getAnimTime());

        prepareResult();
    }

    /**
     * Back is ignored while the OK animation runs. During scanning it jumps straight to the OK
     * screen. From the result page it stops all animation, records card impressions, opens the
     * main screen with its mode animation and finishes. The result list only sets SCAN_TYPE_RESULT
     * when its slide ends, so Back does nothing until then.
     */
    private void handleBackAction(boolean fromBackButton) {
        FileLogger.appendTaggedToLogFile("OneKeyOptimizeActivity", "backAction isCan Back=" + scanState + "----this=" + toString());
        if (scanState == SCAN_OK) {
            return;
        } else if (scanState == SCAN_NO_OPERATE) {
            backPressed = true;
            // Setting SCAN_OK first means a second Back press is ignored and the rotation end does
            // not post the cleaning stage.
            scanState = SCAN_OK;
            if (scanTimer != null) {
                scanTimer.cancel();
                scanTimer = null;
            }
            // A scan still waiting to start after the cleaning delay does not start.
            if (delayHandler != null) {
                delayHandler.removeCallbacksAndMessages(null);
            }
            OptimizeItem optimizeItem = new OptimizeItem();
            optimizeItem.setLabel ( "isback" );
            optimizeItem.setPackageName(scanOkEventType);
            EventBus.getDefault().post(optimizeItem);

        } else {
            cancelAnimators();
            markCancelled();
            // Records impressions of cards that are visible right now before the activity
            // finishes.
            onScroll ( 0 );
            Intent intent = new Intent ( OneKeyOptimizeActivity.this, BatteryMainActivity.class );
            intent.putExtra ( "show_mode_anim", true );
            startActivity ( intent );
            finish ();
        }
    }

    /**
     * false leaves the title bar transparent during the reveal. true fills it with the same color
     * as the page background.
     */
    private void applyResultTheme(boolean show) {
        mTopTi.setVisibility(View.GONE);
        mMainView.setBackgroundColor(getResources().getColor(R.color.deep_save_normal_bg));
        mTitleView.setBackgroundColor(show ? getResources().getColor(R.color.deep_save_normal_bg) : getResources().getColor(R.color.nq_00000000));
        mActBackIcon.setImageResource(R.drawable.common_back_white);
        mActTitle.setTextColor(getResources().getColor(R.color.nq_ffffff));
    }

    /**
     * Adds the cards, then calls onScroll(0) at once so cards already visible without scrolling
     * are counted.
     */
    private void showResultCards(boolean isNqDefaultAd) {
        addResultCards ();
        mScrollView.setOnScrollListener( this );
        onScroll(0);
    }

    /**
     * The typeface must be loaded before the tickers are set up, because setupTicker reads it.
     */
    private void initTypeface() {
        tickerTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Light.ttf");
        setupTicker(hours1);
        setupTicker(hours2);
        setupTicker(minute1);
        setupTicker(minute2);
    }

    /**
     * A running animator that is cancelled also calls its end listener. okAnimator is cleared
     * before progressAnimator is cancelled, so the progress end listener finds it null and does
     * not start it again.
     */
    private void cancelAnimators() {
        if (okAnimator != null) {
            okAnimator.cancel();
            okAnimator = null;
        }
        if (scanRotateAnimator != null) {
            scanRotateAnimator.cancel();
            scanRotateAnimator = null;
        }
        if (resultAnimator != null) {
            resultAnimator.cancel();
            resultAnimator = null;
        }
        if (resultListAnimator != null) {
            resultListAnimator.cancel();
            resultListAnimator = null;
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    /**
     * Compares calendar-day values of the stored one-key time and now. On the same day, more than
     * 10 minutes ago gives orange and otherwise clean. A different day gives red. For example, a
     * run at 9:00 today with now at 9:05 gives clean, and now at 9:30 gives orange.
     */
    private int getAnimBgType() {
        long optimizeTime = SettingsHelper.getOnekeyTime(appContext);
        long now = System.currentTimeMillis();
        int optimizeDay = AppIntentHelper.toDateInt(optimizeTime);
        int nowDay = AppIntentHelper.toDateInt(now);
        FileLogger.logTaggedInfo("OneKeyOptimizeActivity", "inithomeView Status=" + optimizeDay + "---daynow=" + nowDay);
        if (Math.abs(nowDay - optimizeDay) < 1) {
            if (now - optimizeTime > 10 * 60000) {
                return ANIM_BG_ORANGE;
            }
            return ANIM_BG_CLEAN;
        }
        return ANIM_BG_RED;
    }

    @OnClick(R.id.navi_go_up)
    void onBackAction() {
        handleBackAction(true);
    }

    private void setTitle() {
        mActTitle.setText(R.string.home_optimize_btn);
    }

    /**
     * super is not called. Every Back press goes through handleBackAction, which decides whether
     * to leave at all.
     */
    @Override
    public void onBackPressed() {
        handleBackAction(false);
    }

    /**
     * Runs on the calling thread. The list feeds the icon display, the kill loop and the app count
     * in prepareResult.
     */
    private void loadRunningApps() {
        FileLogger.logTaggedWarning ( "OneKeyOptimizeActivity", "--------initData start" );
        runningApps = ProcessManager.getBackgroundProcesses ( OneKeyOptimizeActivity.this );
        FileLogger.logTaggedWarning ( "OneKeyOptimizeActivity", "--------initData end" );
    }

    /**
     * Also stores the shown apps in the settings as the killed list. An empty or null list changes
     * nothing.
     */
    private void showRunningApps() {
        if (runningApps != null && runningApps.size() > 0) {
            mRunAppsIconList.setShowApps(runningApps);
            SettingsHelper.saveKilledApps(OneKeyOptimizeActivity.this, runningApps);
        }
    }

    /**
     * Refreshes the icon list first, then kills each loaded app, stopping early if the scan has
     * been cancelled.
     */
    private void killRunningApps() {
        if (mRunAppsIconList != null) {
            mRunAppsIconList.refresh();
        }
        if (runningApps == null || runningApps.size() <= 0) {
            return;
        }
        for (int i = 0; i < runningApps.size(); i++) {
            if (scanCancelled) {
                return;
            }
            AppInfo appInfo = runningApps.get(i);
            SystemUtils.killApp(appContext, appInfo, false);
        }

    }

    /**
     * Runs once and is skipped when recently optimized. Storing the completion time makes
     * getBatteryTimeText add the saved minutes for the next two minutes and marks the next launch
     * in that window as recent. The bonus minutes come from RangeUtils.randomInRange using the app
     * count and the hours left. With no apps loaded the count is 0.
     */
    private void prepareResult() {
        if (resultPrepared || recentlyOptimized) {
            return;
        }
        resultPrepared = true;

        SettingsHelper.setLastOptimizeCompleteTime(
                appContext, System.currentTimeMillis());

        int timeHour = BatteryTimeCalculator.getTimeLeftHours(appContext);
        int appCount = 0;
        if (runningApps != null && runningApps.size() > 0) {
            appCount = runningApps.size();
        }

        int timeToAdd = RangeUtils.randomInRange(appCount, timeHour);

        extendedTimeText = BatteryTimeCalculator.formatMinutes(appContext, timeToAdd);

        SettingsHelper.setOptimizedSavedTime(appContext, timeToAdd);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_optimize;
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
        applyWindowStyle();
    }

    @Override
    protected void preInit() {
    }

    /**
     * scrollY is not read. Each card's show event is sent at most once per instance, the first
     * time any part of the card is visible.
     */
    @Override
    public void onScroll(final int scrollY) {
        if (!advancedCardShown) {
            if (advancedCard != null && isViewVisible(advancedCard)) {
                FirebaseAnalyticsUtil.sendGaEvent ( "Optimize Result" , "Advaced saving Card Show" , null , null );
                advancedCardShown = true;
            }
        }
        if (!chargingCardShown) {
            if (chargingCard != null && isViewVisible(chargingCard)) {
                FirebaseAnalyticsUtil.sendGaEvent( "Optimize Result","Charging Boost Card Show",null,null);
                chargingCardShown = true;
            }
        }
    }

    /**
     * Sends the notification-click event only when the extra is true. The battery service is
     * started for every intent.
     */
    @Override
    protected void handleIntent(Intent intent) {
        if (intent.getBooleanExtra("from_notification",false)){
            FirebaseAnalyticsUtil.sendGaEvent( "Notification","Notification Optimize Click","",null);
        }
        startBatteryService();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle();
        initTypeface();
        appContext = getApplicationContext();
        // Recorded before registering, so events from an older instance's timers or animators are
        // dropped by refreshScanningItem.
        activityId = toString();
        EventBus.getDefault().register(this);
        FileLogger.logTaggedInfo ( "OneKeyOptimizeActivity", "OnCreate ---->" + toString() );
        FileLogger.logTaggedInfo ( "OneKeyOptimizeActivity", "OnCreate ---->" + getTaskId() );

        if (getIntent() != null) {
            // An "anim_bg" extra overrides the overlay color. Without it the value is worked out
            // from the last one-key time.
            animBgType = getIntent().getIntExtra("anim_bg", -1);
        }
        if (animBgType == -1) {
            animBgType = getAnimBgType();
        }
        // Saved only now, so getAnimBgType above read the previous one-key time.
        saveOptimizeTime();


    }


    /**
     * Unregisters first so no event reaches views being torn down. It then cancels the timer and
     * every animator, and their end listeners run as part of that.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (scanTimer != null) {
            try {
                scanTimer.cancel();
                scanTimer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cancelAnimators();

        FileLogger.logTaggedInfo("OneKeyOptimizeActivity", "onDEstory ---->" + getTaskId());

        FileLogger.appendTaggedToLogFile("OneKeyOptimizeActivity", "backAction mAfter onDestroy  1=" + this.toString());
        super.onDestroy();
        FileLogger.appendTaggedToLogFile("OneKeyOptimizeActivity", "backAction mAfter onDestroy  2=" + this.toString());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FileLogger.appendTaggedToLogFile ( "OneKeyOptimizeActivity", "onNewIntent----this=" + toString() );
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!resumeHandled) {
            FileLogger.logTaggedInfo("OneKeyOptimizeActivity", "---onres" + (System.currentTimeMillis() - SettingsHelper.getLastOptimizeCompleteTime(
                    appContext)));
            // Strictly under 120000 ms counts as recent. For example, a completion 90 s ago gives
            // true and one 150 s ago gives false.
            recentlyOptimized = System.currentTimeMillis() - SettingsHelper.getLastOptimizeCompleteTime(
                    appContext) < 2 * 60 * 1000;
            scanEvent.setLabel(getString(R.string.optime_item_scaning_app));
            scanEvent.setPackageName("");
            scanEvent.setChecked(recentlyOptimized);
            // This event starts the chain. The scanning step, then rotation end, then cleaning,
            // then optimizeItems[0] and the timer, then scan OK, then the result. Each step is
            // posted through EventBus and handled in refreshScanningItem.
            EventBus.getDefault().post(scanEvent);

            preloadAdForActivity();
            resumeHandled = true;
        }

    }

    /**
     * Slides the card list up from half the screen height, passed through dpToPx, to 0 over 600
     * ms, and requests the ad at the same time. Only when the slide ends does scanState reach
     * SCAN_TYPE_RESULT, which lets Back leave the page.
     */
    void startResultListAnim(){

        if (!AppIntentHelper.isActivityAlive(OneKeyOptimizeActivity.this)) {//如果activity 消失，就不需要执行任何操作
            FileLogger.logTaggedInfo("OneKeyOptimizeActivity", "startResultListAnim -----------------------------not exist act ..........error");
            return;
        }
        loadAdInto(mResultAdContainer);
        int screenHeight = SystemUtils.getScreenHeight(appContext);
        resultListAnimator = ObjectAnimator.ofFloat(mResultListView, "translationY", AppIntentHelper.dpToPx(appContext, screenHeight/2), 0);
        resultListAnimator.setDuration(600);
        resultListAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        resultListAnimator.setRepeatCount(0);
        resultListAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scanState = SCAN_TYPE_RESULT;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        resultListAnimator.start();
    }

    /**
     * Runs on the main thread for every posted OptimizeItem. Null or empty fields become "". The
     * first three branches match on the label, and only then is the event type tested, so a tick
     * label that matched a stage string would be taken as that stage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshScanningItem(final OptimizeItem optimizeItem) {

        String elementName = optimizeItem.getLabel();
        String eventType = optimizeItem.getPackageName();
        if (elementName == null || TextUtils.isEmpty ( elementName )) {
            elementName = "";
        }
        if (eventType == null || TextUtils.isEmpty ( eventType )) {
            eventType = "";
        }

        // Only the most recently created instance handles the events
        if (!this.toString().equals(activityId)) {
            FileLogger.logTaggedMessage("OneKeyOptimizeActivity", "--onres event name=" + this.toString() + "---" + activityId);
            return;
        }
        FileLogger.logTaggedInfo("OneKeyOptimizeActivity", "--onres event name=" + elementName + "---eventtype=" + eventType + "----this=" + this.toString());
        // Every stage handler resets scanState to SCAN_NO_OPERATE, because Back's behavior depends
        // on it.
        if (elementName.equals(getString(R.string.optime_item_scaning_app))) {
            scanState = SCAN_NO_OPERATE;
            resetScanLoadingSize();
            showScanningItem(elementName, recentlyOptimized);

        } else if (elementName.equals(getString(R.string.optime_item_cleanning_app))) {
            scanState = SCAN_NO_OPERATE;
            startCleaning(elementName, recentlyOptimized);
        } else if (elementName.equals(optimizeItems[0])) {
            scanState = SCAN_NO_OPERATE;
            // If starting the timer throws, the OK event is posted directly, so the flow still
            // reaches the OK screen.
            try {
                startScanTimer();
            } catch (Exception e) {
                OptimizeItem okItem = new OptimizeItem();
                okItem.setLabel("");
                okItem.setPackageName(scanOkEventType);
                EventBus.getDefault().post(okItem);
            }
        } else if (eventType.equals(scanItemEventType)) {
            // Tick events only change the label text and leave scanState as it is.
            scanItemType.setText(elementName);
        } else if (eventType.equals(scanOkEventType)) {

            // Reached from the timer's finish or from Back during scanning. The "isback" label is
            // not checked, so both lead to the same OK screen.
            scanState = SCAN_OK;
            showOkAnimation();
        } else if (eventType.equals(scanResultEventType)) {
            // Reached only from the OK fade-in's end, after the activityId check has passed.
            playOkSlideOut();

        }

    }

}
