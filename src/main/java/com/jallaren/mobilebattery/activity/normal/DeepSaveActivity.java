/*
 * Runs a battery-saving screen that scans running apps, lets the user choose which ones to stop,
 * shows a full-screen overlay window while they are stopped, and then opens DeepSaveResultActivity
 * with the minutes saved. onCreate starts a two-second progress animation and the app scan. When
 * the progress ends, either the pick list slides up or, if the scan found nothing, the result page
 * opens straight away. The extend button builds deleteList from the checked apps and, depending on
 * killEnabled and the accessibility state, shows either the overlay or a dialog that leads to
 * accessibility settings. While the overlay is up, stoppedCount is advanced either by returns with
 * request code 133 or by ticks of a timer started from timeOutTask, and goToResultPage opens the
 * result page once. Flags such as killEnabled, dialogCancelled, fromSettings and backOut carry
 * state between these callbacks.
 */
package com.jallaren.mobilebattery.activity.normal;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.jallaren.mobilebattery.ad.admob.AdMobAdvanceLoader;
import com.jallaren.mobilebattery.ad.admob.AdMobAdvanceSavingView;
import com.jallaren.mobilebattery.ad.facebook.FacebookAdvancedSavingView;
import com.jallaren.mobilebattery.adapater.DeepSaveAdapter;
import com.jallaren.mobilebattery.base.AppActivity;
import com.jallaren.mobilebattery.base.BTApplication;
import com.jallaren.mobilebattery.base.BaseFragment;
import com.jallaren.mobilebattery.core.calculation.BatteryTimeCalculator;
import com.jallaren.mobilebattery.core.drain.ProcessManager;
import com.jallaren.mobilebattery.data.analytics.FirebaseAnalyticsUtil;
import com.jallaren.mobilebattery.data.bean.AppInfo;
import com.jallaren.mobilebattery.materialdesign.util.ColorUtils;
import com.jallaren.mobilebattery.materialdesign.widget.DeepSaveLayerLayout;
import com.jallaren.mobilebattery.materialdesign.widget.DeepSaveProgress;
import com.jallaren.mobilebattery.materialdesign.widget.WarnDialog;
import com.jallaren.mobilebattery.saver.deep.KillAppService;
import com.jallaren.mobilebattery.settings.AppIntentHelper;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.jallaren.mobilebattery.utils.EventMsg;
import com.jallaren.mobilebattery.utils.FileLogger;
import com.jallaren.mobilebattery.utils.RangeUtils;
import com.jallaren.mobilebattery.utils.SystemUtils;
import com.nq.library.ad.AdCache;
import com.nq.library.ad.request.facebook.FacebookNativeAdRequest;
import com.nq.library.ad.base.AdLoader;
import com.nq.library.ad.base.BaseAdView;
import com.nq.library.ad.util.NetworkUtil;
import com.nqmobile.battery.R;
import com.robinhood.ticker.TickerView;
import com.robinhood.ticker.TickerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Receives cancel requests from the overlay through onCancelRequested.
 */
public class DeepSaveActivity extends AppActivity implements DeepSaveLayerLayout.DeepSaveCancelListener {
    /**
     * Milliseconds between showing the overlay and running timeOutTask. Because the field is
     * static, the one-second value set when the accessibility dialog is cancelled stays in effect
     * for later instances in the same process.
     */
    private static long timeoutDelay = 1000;
    @BindView(R.id.desc2)
    TextView desc2;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.dsp)
    DeepSaveProgress dsp;
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.tv_hours)
    TickerView tvHours;
    @BindView(R.id.tv_min1)
    TickerView tvMin1;
    @BindView(R.id.tv_min2)
    TickerView tvMin2;
    @BindView(R.id.tv_plus)
    TextView tvPlus;
    @BindView(R.id.bottom_layout)
    View bottomLayout;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_container)
    RelativeLayout titleContainer;
    @BindView(R.id.time_container)
    View timeContainer;
    @BindView(R.id.dialog)
    View dialog;
    static {
        // API 18 and up, the same levels for which onCreate sets killEnabled, gets ten seconds;
        // lower levels get one second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            timeoutDelay = 10000;
        } else {
            timeoutDelay = 1000;
        }
    }

    /**
     * Set when accessibility settings are opened; the next onResume checks the service, acts on
     * the result and clears the flag.
     */
    private boolean fromSettings;
    /**
     * Set by onCancelRequested. It stops onActivityResult from asking for the next app and is
     * passed to the result page as isCancel.
     */
    private boolean cancelled = false;
    /**
     * True on API 18 and up. When true, real returns with request code 133 drive the count;
     * otherwise countTimer ticks do.
     */
    private boolean killEnabled = false;
    /**
     * Set when the accessibility warning dialog is cancelled or dismissed without the service
     * being enabled. From then on onClick shows the overlay directly, and goToResultPage counts
     * one app fewer instead of one more.
     */
    private boolean dialogCancelled = false;
    /**
     * Guards goToResultPage so the result page is opened at most once.
     */
    private boolean resultStarted;
    /**
     * False until the first onResume, so the list already built in onCreate is not rebuilt on that
     * first resume.
     */
    private boolean resumedOnce;
    /**
     * Apps counted as stopped. It is volatile because the Timer thread and the main thread both
     * change it, and those changes are made under the activity's lock.
     */
    volatile int stoppedCount;
    /**
     * The checked apps, rebuilt by each onClick and handed to the overlay. Its size is the count
     * that ends the run.
     */
    List<AppInfo> deleteList = new ArrayList<>();
    SystemBarTintManager systemBarTint;
    Typeface typeface;
    /**
     * Every scanned app shown in the list, each with an enabled flag for its checkbox and a
     * saved-minutes estimate.
     */
    List<AppInfo> apps = new ArrayList<>();
    private WindowManager windowManager;
    ValueAnimator progressAnimator;
    ObjectAnimator dialogAnimator;
    ValueAnimator colorAnimator;
    private ValueAnimator countAnimator;
    DeepSaveLayerLayout layerLayout;
    WarnDialog warnDialog;
    /**
     * Set by any action on the warning dialog, so onResume does not show the dialog a second time.
     */
    boolean dialogHandled;
    /**
     * One-shot timer armed by each showOverlay; timeOutTask cancels it after its run.
     */
    Timer timeoutTimer;
    Timer countTimer;
    /**
     * Runs on the Timer thread once timeoutDelay has passed. There are three cases. First, kill
     * mode with no return yet: the pending app screen is closed, the result page opens and ticks
     * start. Second, no kill mode or a cancelled dialog: only the ticks start. Third, kill mode
     * with at least one return: nothing happens, and onActivityResult keeps driving the count.
     */
    TimerTask timeOutTask = new TimerTask() {
        @Override
        public void run() {
            // stoppedCount < 1 means no app screen returned within timeoutDelay, for example
            // within the first ten seconds on API 18 and up.
            if (killEnabled && stoppedCount < 1 && !dialogCancelled) {
                FileLogger.logTaggedMessage("DeepSaveActivity","goResultActivity---> timeOutTask");
                // finishActivity closes any activity this one started with request code 133.
                finishActivity(133);
                goToResultPage();
                // goToResultPage has just raised stoppedCount to at least 2, so the first tick on
                // this path moves the overlay count to 3.
                countTimer = new Timer();
                countTimer.schedule(countTask, 0, 2000);
                if (null != timeoutTimer) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
            } else if (!killEnabled || dialogCancelled) {
                FileLogger.logTaggedMessage("DeepSaveActivity","goResultActivity---> timeOutTask else");
                countTimer = new Timer();
                countTimer.schedule(countTask, 0, 2000);
                if (null != timeoutTimer) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
            }
        }
    };
    /**
     * Each 2-second tick counts as one more app stopped. The overlay is updated only while the
     * count is within the queue. The result page opens exactly when the count equals the queue
     * size, unless it is open already. Ticks continue until onDestroy cancels countTimer. The
     * count is shared with onActivityResult on the main thread, so both hold the activity's lock.
     */
    TimerTask countTask = new TimerTask() {
        @Override
        public void run() {
            synchronized (DeepSaveActivity.this) {
                stoppedCount++;
                if (deleteList == null) {
                    return;
                }
                // Ticks past the queue size keep raising stoppedCount but no longer update the
                // overlay.
                if(stoppedCount<=deleteList.size()){
                    if (layerLayout != null) {
                        FileLogger.logTaggedInfo("DeepSaveActivity","countTask");
                        layerLayout.setCount(stoppedCount);
                    }
                }
                if (deleteList.size() == stoppedCount) {
                    FileLogger.logTaggedInfo("DeepSaveActivity","countTask  go ResultActivity");
                    goToResultPage();
                }
            }
        }
    };
    /**
     * Set by the back button or back press. It stops the progress and colour updates, the
     * status-bar tint and the scan. It is set even when a back press only hides the bottom dialog.
     */
    private boolean backOut = false;

    /**
     * Called after the description slides out and on later resumes; the adapter shows apps by
     * reference.
     */
    private void setupAdapter() {
        if (list != null) {
            DeepSaveAdapter adapter = new DeepSaveAdapter(this, apps);
            list.setAdapter(adapter);
        }
    }


    /**
     * Shows the stopping overlay as a system window so it stays over other screens. TYPE_TOAST is
     * used from KitKat on and TYPE_PHONE below that.
     */
    private void showOverlay() {
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
            // systemBarTint exists only from KitKat on, which is why the tint is set inside this
            // branch.
            systemBarTint.setTintColor(getResources().getColor(R.color.common_act_bg));
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        timeoutTimer = new Timer();
        // Scheduled before addView, so the timeout path still runs if the overlay cannot be added.
        // A TimerTask can be scheduled only once, so each overlay arms a new one that runs
        // timeOutTask.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeOutTask.run();
            }
        }, timeoutDelay);
        // The overlay gets the same deleteList reference and is told the count through setCount.
        layerLayout = new DeepSaveLayerLayout(this, deleteList);
        layerLayout.setCancelListener(this);
        // The application's window manager is kept in windowManager so removeLayerLayout can take
        // the same view down later.
        windowManager = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        // Full-screen and translucent. FLAG_NOT_FOCUSABLE keeps key input away from this window,
        // and the window is held in portrait.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                type,
                LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_FULLSCREEN
                        | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
        layoutParams.windowAnimations = android.R.style.Animation_Activity;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // If addView fails on Android M and up without overlay permission, the permission screen
        // opens with request code 0. onActivityResult then runs onClick again, which calls
        // showOverlay again and arms a new timeout.
        try {
            windowManager.addView(layerLayout, layoutParams);
        } catch (Exception e) {
        	 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                 if (!Settings.canDrawOverlays(this)) {
                     Toast.makeText(this, "please choose and start " + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                     Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                     startActivityForResult(intent, 0);
                 }
             }
        }
    }

    /**
     * Second-chance dialog shown after the user returns from settings without enabling the
     * service.
     */
    private void showAccessibilityDialog() {
        warnDialog = new WarnDialog(this, R.layout.second_warn);
        warnDialog.show();
        warnDialog.findViewById(R.id.enable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the floating hint and opens accessibility settings again.
                enable();
                dialogHandled = true;
            }
        });
        warnDialog.findViewById(R.id.notnow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling fires the cancel listener below, which reads notNowClicked to tell
                // this button apart from other ways of cancelling.
                warnDialog.cancel();
                dialogHandled = true;
                notNowClicked = true;
            }
        });
        // Any cancel switches to the path without the service and cuts timeoutDelay to one second.
        // Only Not now also starts the overlay at once through onClick.
        warnDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogHandled = true;
                dialogCancelled = true;
                timeoutDelay = 1000;
                if (notNowClicked) {
                    onClick();
                }
            }
        });
    }

    /**
     * Counts the description up from 1 to the number of scanned apps over one second; for example,
     * 7 apps shows 1 through 7.
     */
    private void animateAppCount() {
        countAnimator = ObjectAnimator.ofInt(1, apps.size());
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (desc != null) {
                    desc.setText(String.format(getResources().getString(R.string.apps_draining_power), value));
                    desc.setTextColor(Color.parseColor("#FF5B56"));
                }
            }
        });
        countAnimator.setDuration(1000);
        countAnimator.start();
    }

    /**
     * Over 500 ms, desc moves in from the right edge while desc2 leaves to the left. On a
     * 1080-pixel screen, at value 540 desc sits at +540 and desc2 at -540.
     */
    private void slideOutDescription() {
        final int screenWidth = SystemUtils.getScreenWidth(this);
        ValueAnimator ani = ValueAnimator.ofFloat(0, screenWidth).setDuration(500);
        ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                if (desc != null) {
                    desc.setTranslationX(screenWidth - value);
                }
                if (desc2 != null) {
                    desc2.setTranslationX(-value);
                }
            }
        });
        ani.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the swap ends, the count, the colour change and the app list start
                // together.
                if (desc2 != null) {
                    desc2.setVisibility(View.GONE);
                }
                animateAppCount();
                startColorTransition();
                setupAdapter();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (desc != null) {
                    desc.setVisibility(View.VISIBLE);
                }
            }
        });
        ani.start();
    }

    /**
     * Sums the estimates of checked apps only; this is the figure shown in the hour and minute
     * tickers.
     */
    private int getTotalSavedMinutes() {
        int result = 0;
        for (AppInfo info : apps) {
            if (info.enabled) {
                result += info.getSavedMinutes();
            }
        }
        return result;
    }

    /**
     * Blends the background from blue to red over one second through applyBackgroundColor; frames
     * after a back press are skipped.
     */
    private void startColorTransition() {
        final int fromColor = Color.parseColor("#3697ff");
        final int toColor = Color.parseColor("#ff5b56");
        colorAnimator = ObjectAnimator.ofFloat(0, 1).setDuration(1000);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!backOut) {
                    float f = (float) animation.getAnimatedValue();
                    int result = ColorUtils.blend(fromColor, toColor, f);
                    applyBackgroundColor(result);
                }
            }
        });
        colorAnimator.start();

    }

    /**
     * Returns true for an empty list as well as for a list with nothing checked.
     */
    private boolean noAppSelected() {
        for (AppInfo info : apps) {
            if (info.enabled)
                return false;
        }
        return true;
    }

    /**
     * Slides the bottom dialog up from below the screen to y 0 in 200 ms.
     */
    private void showBottomDialog() {
        dialog.setVisibility(View.VISIBLE);
        dialogAnimator = ObjectAnimator.ofFloat(dialog, "y", SystemUtils.getScreenHeight(this), 0);
        dialogAnimator.setDuration(200);
        dialogAnimator.start();
    }

    /**
     * Reverses showBottomDialog.
     */
    private void hideBottomDialog() {
        dialogAnimator = ObjectAnimator.ofFloat(dialog, "y", 0, SystemUtils.getScreenHeight(this));
        // Hidden once it has slid out.
        dialogAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (dialog != null) {
                    dialog.setVisibility(View.GONE);
                }
            }
        });
        dialogAnimator.setDuration(200).start();
    }

    /**
     * Splits the total into the three tickers. For example, 125 minutes gives hours 2, tens digit
     * 0 and units digit 5, and 47 minutes gives 0, 4 and 7.
     */
    private void updateTimeText() {
        int total = getTotalSavedMinutes();
        int hours = total / 60;
        int min = total % 60;
        tvHours.setText(hours + "");

        if (min < 10) {
            tvMin1.setText("0");
        } else {
            tvMin1.setText(min / 10 + "");
        }
        tvMin2.setText(min % 10 + "");
    }

    /**
     * Runs 0 to 100 over two seconds, accelerating. When it ends, the screen decides between the
     * pick list and an immediate result page.
     */
    private void startProgressAnimation() {
        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setDuration(2000);
        progressAnimator.setInterpolator(new AccelerateInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!backOut) {
                    int value = (int) animation.getAnimatedValue();
                    if (dsp != null) {
                        dsp.setProgress(value);
                    }
                }
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!backOut) {
                    if (null != dsp)
                    dsp.setDismiss(true);
                    // apps is empty when the scan found nothing or was skipped because the last
                    // run finished under two minutes ago. In that case the result page opens with
                    // noneed_clean and this activity finishes.
                    if (apps.size() > 0) {
                        showBottomLayout();
                    } else if (!backOut) {
                        FileLogger.logTaggedInfo("DeepSaveActivity","goResultActivity---> isBackOut="+backOut);
                        Intent intent = new Intent(DeepSaveActivity.this, DeepSaveResultActivity.class);
                        intent.putExtra("noneed_clean", true);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    } else {
                        finish();
                    }
                }
            }
        });
        progressAnimator.start();
    }

    /**
     * Slides the bottom layout from the screen bottom up to its laid-out top over one second, then
     * fits the list height to the space left.
     */
    private void showBottomLayout() {
        int targetTop = bottomLayout.getTop();
        ObjectAnimator objectAnim = ObjectAnimator
                .ofFloat(bottomLayout, "y", SystemUtils.getScreenHeight(this), targetTop)
                .setDuration(1000);
        objectAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != list) {
                    ViewGroup.LayoutParams params = list.getLayoutParams();
                    // For example, a 1920-pixel screen at density 3 with a 72-pixel status bar
                    // gives 1920 - 996 - 72 = 852 pixels.
                    params.height = SystemUtils.getScreenHeight(getApplication()) - SystemUtils.getPixByDip(332) - AppIntentHelper.getStatusBarHeight(getApplication());
                    list.setLayoutParams(params);
                }
            }
        });
        objectAnim.start();
        bottomLayout.setVisibility(View.VISIBLE);
    }

    private synchronized void goToResultPage() {
        // The result page opens once, whichever of the timeout, count, result or cancel paths
        // comes first.
        if (resultStarted) {
            return;
        }
        FileLogger.logTaggedMessage("DeepSaveActivity","goResultActivity---> goResultActivity deleteList="+deleteList.size()+"----stopedCount="+ stoppedCount);
        // A floor of 2, so the result is never worked out from fewer returns than that.
        if (stoppedCount < 2) {
            stoppedCount = 2;
        }
        int tempCount = 0;
        // Kill mode credits one app beyond those counted; the other mode credits one fewer. With
        // stoppedCount 2, that is 3 or 1.
        if (killEnabled && !dialogCancelled) {
            tempCount = stoppedCount + 1;
        } else {
            tempCount = stoppedCount - 1;
        }

        FileLogger.logTaggedInfo("DeepSaveActivity","goResultActivity---> tempCount="+ tempCount);
        // Capped at the queue size. For example, 5 checked apps with tempCount 7 sums all 5, and
        // with tempCount 3 sums the first 3.
        int itemCount = (tempCount > deleteList.size()) ? deleteList.size() : tempCount;
        int savedTime = 0;
        try {
            List<AppInfo> appInfoList = deleteList.subList(0, itemCount);
            for (AppInfo appInfo : appInfoList) {
                savedTime += appInfo.getSavedMinutes();
                FileLogger.logTaggedInfo("DeepSaveActivity","goResultActivity---> savedTime="+ savedTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileLogger.logTaggedWarning("DeepSaveActivity","---goResultAct saveTime=" + savedTime);
        // For example, 95 saved minutes is sent as 1 hour and 35 minutes.
        int hours = savedTime / 60;
        int min = savedTime % 60;
        Intent intent = new Intent(this, DeepSaveResultActivity.class);
        intent.putExtra("saved_hours", hours);
        intent.putExtra("saved_minutes", min);
        intent.putExtra("noneed_clean", false);
        intent.putExtra("isCancel", cancelled);
        startActivity(intent);
        overridePendingTransition(0, 0);
        // This activity is not finished here; the overlay stays until onDestroy removes it.
        resultStarted = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deep_save;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void trackPage() {

    }

    /**
     * Either check being true is enough.
     */
    private boolean checkAccessibilityEnabled() {
        if (isFeatureEnabled()) {
            // Listed among the enabled accessibility services
            return true;
        } else {
            // Fall back to the secure settings entries
            return isAccessibilityServiceOn(getApplication());
        }
    }

    /**
     * Looks only at enabled services with generic feedback and matches any whose id contains the
     * package string. The loop does not stop early, so a later match still counts.
     */
    private boolean isFeatureEnabled() {
        AccessibilityManager manager = (AccessibilityManager) BTApplication.getInstance().getApplicationContext().getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> serviceInfos = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
        boolean isOpened = false;
        for (AccessibilityServiceInfo info : serviceInfos) {
            if (info.getId().contains("com.nqmobile.battery"))
                isOpened = true;
        }
        return isOpened;
    }

    /**
     * Requests ads for the result page. The first two loaders are requested together, and the
     * third only if the first native loader has nothing cached after two seconds.
     */
    private void loadAds() {
        // The loaders carry priorities 6, 8 and 7, and each keeps its ad for 300000 ms, which is
        // five minutes.
        final AdLoader admobLoader = new AdMobAdvanceLoader("ca-app-pub-0000000000000000/0000000000", AdMobAdvanceSavingView.class)
                .setPriority(6)
                .setCacheDuration(300000)
                .setAdEventListener(new BaseAdView.AdEventListener() {
                    @Override
                    public void onAdShown(int position) {

                    }

                    @Override
                    public void onAdClicked(int position) {
                        FirebaseAnalyticsUtil.logEvent(null, "Ad Clicks",
                                "Advanced saving Result Admob Ad Click", null, "");
                    }
                });
        final AdLoader facebookPrimary = new FacebookNativeAdRequest("YOUR_FACEBOOK_PLACEMENT_ID_1",
                FacebookAdvancedSavingView.class).setPriority(8).setCacheDuration(300000);
        final AdLoader facebookSecondary = new FacebookNativeAdRequest("YOUR_FACEBOOK_PLACEMENT_ID_2",
                FacebookAdvancedSavingView.class).setPriority(7).setCacheDuration(300000);
        // Skips every request once the activity is destroyed; the delayed check below repeats this
        // test.
        if (SystemUtils.isActivityDestroyed(DeepSaveActivity.this)) {
            FileLogger.logTaggedMessage("GA_AD", "深度省电第一层Activity已销毁，不请求");
            return;
        }
        if (NetworkUtil.isNetworkConnected()) {
            List<AdLoader> priorityAdLoaders = new ArrayList<AdLoader>();
            priorityAdLoaders.add(admobLoader);
            priorityAdLoaders.add(facebookPrimary);
            AdCache.createAd(DeepSaveActivity.this)
                    .addLoaders(priorityAdLoaders)
                    .cancelPendingLoaders();
        } else {
            FileLogger.logTaggedMessage("GA_AD", "深度省电第一层无网络，不请求");
        }
        // Request the second layer if the first Facebook ad has not arrived within 2 seconds
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!facebookPrimary.hasCache()) {
                    if (NetworkUtil.isNetworkConnected()) {
                        FileLogger.logTaggedMessage("GA_AD", "深度省电第一层Facebook 2秒未返回，请求第二层");
                        List<AdLoader> secondary = new ArrayList<AdLoader>();
                        secondary.add(facebookSecondary);
                        if (SystemUtils.isActivityDestroyed(DeepSaveActivity.this)) {
                            FileLogger.logTaggedMessage("GA_AD", "深度省电第二层Activity已销毁，不请求");
                            return;
                        }
                        AdCache.createAd(DeepSaveActivity.this)
                                .addLoaders(secondary)
                                .cancelPendingLoaders();
                    } else {
                        FileLogger.logTaggedMessage("GA_AD", "深度省电第二层无网络，不请求");
                    }
                } else {
                    FileLogger.logTaggedMessage("GA_AD", "深度省电第一层Facebook 2秒已返回");
                }
            }
        }, 2000);

    }

    /**
     * Removes the listeners before cancel, because cancel calls onAnimationEnd. Without this, the
     * progress end listener could open the result page or show the bottom layout during teardown.
     * Animators that are not running are left untouched.
     */
    private void cancelAnimator(ValueAnimator animator) {
        if (animator != null && animator.isRunning()) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    /**
     * Reads the secure settings directly. When accessibility_enabled is 1, the colon-separated
     * service list is split and any entry containing this package name counts. For example,
     * "pkg/.Svc:other/.Svc" matches for package pkg.
     */
    public static boolean isAccessibilityServiceOn(Context context) {
        int enabled = 0;
        try {
            enabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), "accessibility_enabled");
        } catch (Settings.SettingNotFoundException e) {
            // missing setting counts as disabled
        }
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        if (enabled == 1) {
            String services = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                    "enabled_accessibility_services");
            if (services != null) {
                splitter.setString(services);
                while (splitter.hasNext()) {
                    if (splitter.next().contains(context.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Paints the title, time area and progress view with one colour; the status bar is included
     * only from KitKat on, where systemBarTint exists, and not after a back press.
     */
    private void applyBackgroundColor(int color) {
        if (titleContainer != null) {
            titleContainer.setBackgroundColor(color);
        }
        if (timeContainer != null) {
            timeContainer.setBackgroundColor(color);
        }
        if (dsp != null) {
            dsp.setShowColor(color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !backOut) {
            systemBarTint.setTintColor(color);
        }
    }

    /**
     * Registers for EventBus messages, which onDestroy unregisters. It then gives the tickers a
     * number character list so digit changes roll over one second.
     */
    private void initViews() {
        EventBus.getDefault().register(this);
        tvHours.setTypeface(typeface);
        tvMin1.setTypeface(typeface);
        tvMin2.setTypeface(typeface);
        tvPlus.setTypeface(typeface);
        tvHours.setCharacterList(TickerUtils.getDefaultNumberList());
        tvMin1.setCharacterList(TickerUtils.getDefaultNumberList());
        tvMin2.setCharacterList(TickerUtils.getDefaultNumberList());
        tvHours.setAnimationDuration(1000L);
        tvMin1.setAnimationDuration(1000L);
        tvMin2.setAnimationDuration(1000L);
        tvHours.setText("0");
        tvMin1.setText("0");
        tvMin2.setText("0");
        applyBackgroundColor(getResources().getColor(R.color.deep_save_normal_bg));
    }

    /**
     * Ads are requested on every fresh start, but the scan runs only when the saved completion
     * time is at least 120000 ms old.
     */
    private void prepareData() {
        if (!backOut) {
            loadAds();
            long lastTime = SettingsHelper.getLastDeepkillCompleteTime(this);
            // Only scan again if at least two minutes have passed
            if (System.currentTimeMillis() - lastTime >= 120000L) {
                scanApps();
            }
        }
    }

    /**
     * Builds and sorts the list right away. After one second, the description swap and list
     * animation start only if something was found.
     */
    private void scanApps() {
        if (!backOut) {
            apps = buildAppList();
            sortAppList();
            if (desc != null) {
                desc.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (apps != null && !apps.isEmpty()) {
                            slideOutDescription();
                        }
                    }
                }, 1000L);
            }
        }
    }

    /**
     * Starts from the running processes and adds whitelisted packages that have a label and an
     * icon and are not already listed. On Android N and up, if both sources give nothing, every
     * installed non-system package is used.
     */
    private List<AppInfo> buildAppList() {
        List<AppInfo> result = ProcessManager.getRunningProcesses(this);
        for (String pkg : SettingsHelper.getWhiteList(this)) {
            AppInfo info = new AppInfo(pkg);
            if (!result.contains(info) && !TextUtils.isEmpty(info.getLabel()) && info.getIcon() != null) {
                result.add(info);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && result.isEmpty()) {
            for (String pkg : SystemUtils.getInstalledApps(this)) {
                if (!SystemUtils.isSystemPackageByPkgName(pkg, this)) {
                    result.add(new AppInfo(pkg));
                }
            }
        }
        return result;
    }

    /**
     * Shares the estimated extension across the apps and unchecks packages that appear in
     * AppIntentHelper's list.
     */
    private void sortAppList() {
        // The value from calcTimeToEmpty is divided by 60 before it is passed to RangeUtils
        // together with the app count.
        int remaining = BatteryTimeCalculator.calcTimeToEmpty(getApplication()) / 60;
        int total = RangeUtils.calculateExtendMinutes(apps.size(), remaining);
        if (apps.size() > 0) {
            // For example, 30 minutes across 6 apps gives an average of 5, so each app gets
            // between 3 and 7.
            int average = total / apps.size();
            Random random = new Random();
            for (AppInfo info : apps) {
                // spread each app's share around the average
                int minutes = random.nextInt(5) - 2 + average;
                if (minutes < 1) {
                    // Shares below 1 become 2 to 6; for example, an average of 0 with a draw of -2
                    // is redrawn into that range.
                    minutes = random.nextInt(5) + 2;
                }
                info.setSavedMinutes(minutes);
                if (AppIntentHelper.isInList(this, info.packageName)) {
                    info.enabled = false;
                }
            }
            // checked apps first, then by label
            Collections.sort(apps, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo first, AppInfo second) {
                    // Checked apps come before unchecked ones, and ties are ordered by label.
                    return first.enabled != second.enabled ? first.enabled ? -1 : 1 : first.getLabel().compareTo(second.getLabel());
                }
            });
        }
    }

    @Override
    protected BaseFragment setupWindow() {
        return null;
    }

    /**
     * Loads the light font that initViews applies to the tickers and the plus sign.
     */
    @Override
    protected void preInit() {
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Light.ttf");
    }

    /**
     * Code 133 is one return from an app screen; code 0 is the return from the overlay permission
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 133) {
            synchronized (this) {
                // Each return counts one app. The overlay is updated and the next app requested
                // only while the count is within the queue, and only if not cancelled.
                stoppedCount++;
                if(stoppedCount<=deleteList.size()){
                    if (layerLayout != null) {
                        FileLogger.logTaggedInfo("DeepSaveActivity","onActivityResult");
                        layerLayout.setCount(stoppedCount);
                    }
                    if (!cancelled) {
                        KillAppService service = KillAppService.getInstance();
                        if (service != null)
                            service.stopNextApp(this);
                        if (deleteList.size() == stoppedCount) {
                            goToResultPage();
                        }
                    }
                }
            }
        } else if (requestCode == 0) {
            onClick();
        }
    }

    /**
     * A visible bottom dialog is hidden instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        backOut = true;
        if (dialog.getVisibility() == View.VISIBLE) {
            hideBottomDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Marks backOut first so pending animation callbacks skip their work while the activity
     * finishes.
     */
    @OnClick(R.id.back)
    public void back() {
        backOut = true;
        finish();
    }

    @OnClick({R.id.close, R.id.outside})
    public void close() {
        hideBottomDialog();
    }

    @OnClick({R.id.enable})
    public void enable() {
        showAccessibilityHint();
        openAccessibilitySettings();
    }

    boolean notNowClicked = false;

    /**
     * Extend button, also re-run by the permission return, the Not now choice and onResume. Each
     * run rebuilds deleteList from scratch.
     */
    @OnClick({R.id.extend})
    public void onClick() {
        FirebaseAnalyticsUtil.sendGaEvent("Advanced saving", "Advaced saving Extend Click", null, null);
        if (apps != null && !apps.isEmpty()) {
            // Unchecked apps are added to the whitelist and checked ones removed from it, so the
            // next scan keeps the user's choices.
            deleteList.clear();
            for (int i = 0; i < apps.size(); i++) {
                AppInfo app = apps.get(i);
                if (app.enabled) {
                    deleteList.add(app);
                    SettingsHelper.removeWhiteApp(app.packageName, this);
                } else {
                    SettingsHelper.addWhiteApp(app.packageName, this);
                }
            }
        }
        // Branches are checked in order. With nothing checked, only a toast appears. The overlay
        // is shown directly when kill mode is off or the dialog was cancelled. Otherwise the
        // bottom dialog appears unless the accessibility service is already on.
        if (noAppSelected()) {
            Toast.makeText(this, R.string.deep_save_not_selected, Toast.LENGTH_SHORT).show();
        } else if (!killEnabled || dialogCancelled) {
            showOverlay();
        } else if (killEnabled && !checkAccessibilityEnabled()) {
            showBottomDialog();
        } else {
            showOverlay();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            systemBarTint = new SystemBarTintManager(this);
            systemBarTint.setStatusBarTintEnabled(true);
        }
        // API 18 and up, matching the ten-second timeout in the static block.
        killEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        initViews();
        startProgressAnimation();
        prepareData();
    }

    /**
     * Stops both timers so no tick or timeout runs after teardown, then clears the record of
     * stopped apps.
     */
    @Override
    protected void onDestroy() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
        // The overlay sits in the application's window manager, so it is taken down here too, if
        // it was added.
        if (layerLayout != null && layerLayout.getParent() != null) {
            removeLayerLayout();
        }
        SettingsHelper.clearKilledApps(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Cancels all four animators without their end callbacks.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimator(countAnimator);
        cancelAnimator(colorAnimator);
        cancelAnimator(progressAnimator);
        cancelAnimator(dialogAnimator);
    }

    /**
     * Receives every posted object and reacts only to CHECK_CHANGED, refreshing the tickers.
     */
    @Subscribe
    public void onEvent(Object event) {
        if (event instanceof EventMsg
                && event == EventMsg.CHECK_CHANGED) {
            updateTimeText();
        }
    }

    /**
     * The first branch handles a return from accessibility settings; the second handles any later
     * resume, which rebuilds the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (fromSettings) {
            FileLogger.logTaggedMessage("DeepSaveActivity","onResume fromsetting");
            // The service is now on, so the overlay starts and whichever dialog is still up is
            // closed.
            if (checkAccessibilityEnabled()) {
                FileLogger.logTaggedMessage("DeepSaveActivity","onResume fromsetting isServiceEnabled");
                showOverlay();
                if (dialog.getVisibility() == View.VISIBLE) {
                    dialog.setVisibility(View.GONE);
                } else if (warnDialog != null && warnDialog.isShowing()) {
                    warnDialog.dismiss();
                }
            } else {
                FileLogger.logTaggedMessage("DeepSaveActivity","onResume fromsetting false");
                // If the bottom dialog was showing, it is swapped for the warning dialog unless
                // the user already acted on one. If the warning dialog was showing, a second
                // refusal moves to the path without the service and starts the overlay.
                if (dialog.getVisibility() == View.VISIBLE) {
                    dialog.setVisibility(View.GONE);
                    if (!dialogHandled) {
                        showAccessibilityDialog();
                    }
                } else if (warnDialog != null && warnDialog.isShowing()) {
                    warnDialog.dismiss();
                    dialogCancelled = true;
                    timeoutDelay = 1000;
                    onClick();
                    FileLogger.logTaggedMessage("DeepSaveActivity","onResume fromsetting is showed can start kill process");
                } else {
                    FileLogger.logTaggedMessage("DeepSaveActivity","onResume fromsetting can start kill process");
                }
            }

            fromSettings = false;
        } else if (resumedOnce) {
            FileLogger.logTaggedMessage("DeepSaveActivity","onResume notfirst");
            apps = buildAppList();
            sortAppList();
            setupAdapter();
            updateTimeText();
        }
        resumedOnce = true;
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    /**
     * Opens the system accessibility settings in a new task without animation, and marks
     * fromSettings so the next onResume checks the result.
     */
    public void openAccessibilitySettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.ACCESSIBILITY_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        fromSettings = true;
    }

    /**
     * Floats a hint view at the top of the screen over the settings page. It goes away on a touch,
     * a back key, or after ten seconds.
     */
    @SuppressLint("InflateParams")
    public void showAccessibilityHint() {
        final View view = getLayoutInflater().inflate(R.layout.masking_setting_dialog, null);
        final WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final int type;
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final Handler handler = new Handler();
        final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                // The removal is wrapped because the view may already have been taken down by
                // another path.
                try {
                    wm.removeView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.type = type;
        params.format = PixelFormat.TRANSPARENT;
        params.gravity = Gravity.TOP;
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        wm.addView(view, params);
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch anywhere on the hint removes it and drops the pending auto-hide.
                try {
                    wm.removeView(view);
                    handler.removeCallbacks(hideRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    try {
                        wm.removeView(view);
                        handler.removeCallbacks(hideRunnable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returns false so the back key still reaches the screen underneath.
                return false;
            }
        });

        handler.postDelayed(hideRunnable, 10000);


    }

    /**
     * Called by the overlay. It marks the run cancelled, opens the result page if no path has yet,
     * and after 500 ms tells the overlay to close everything.
     */
    @Override
    public void onCancelRequested() {
        cancelled = true;
        if (!resultStarted) {
            FileLogger.logTaggedMessage("DeepSaveActivity","goResultActivity---> onCancel");
            goToResultPage();
        }
        if (layerLayout != null)
            layerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != layerLayout)
                    layerLayout.onAllClosed();
                }
            }, 500);
    }

    /**
     * layerLayout is created only in showOverlay, which also sets windowManager, so both are set
     * here. Other listeners learn of the removal through TOP_LAYER_REMOVED.
     */
    public void removeLayerLayout() {
        if (layerLayout != null) {
            windowManager.removeView(layerLayout);
            layerLayout.releaseCancelListener();
            layerLayout = null;
            EventBus.getDefault().post(EventMsg.TOP_LAYER_REMOVED);
        }
    }

}
