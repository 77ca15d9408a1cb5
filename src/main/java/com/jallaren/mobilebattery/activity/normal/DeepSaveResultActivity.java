/*
 * Shows the result page after a battery-saving run: a medal, the saved or remaining time and an ad
 * slot, animated in stages. handleIntent picks a path from the "noneed_clean" extra. The default
 * path loads ads and starts the result flow at once. The other path records the saved time from
 * the intent extras and waits for a TOP_LAYER_REMOVED event on EventBus to do the same.
 * startResultFlow fades the views in, then either plays the entrance animation that shrinks the
 * medal into a header and slides the ad container up, or only enables the close button. The
 * finished flag, set by back and close, makes pending runnables and animator callbacks stop
 * touching views, while savedTimeText and the two text sizes are shared state that
 * refreshSavedTimeText redraws from.
 */
package com.jallaren.mobilebattery.activity.normal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.support.v4.util.Pair;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jallaren.mobilebattery.ad.admob.AdMobAdvanceLoader;
import com.jallaren.mobilebattery.ad.admob.AdMobAdvanceSavingView;
import com.jallaren.mobilebattery.ad.facebook.FacebookAdvancedSavingView;
import com.jallaren.mobilebattery.ad.nq.BaseNqFamilyAdView;
import com.jallaren.mobilebattery.ad.nq.NqFamilyAdAdvancedSavingView;
import com.jallaren.mobilebattery.activity.optimize.typeface.TypefaceCache;
import com.jallaren.mobilebattery.base.AppActivity;
import com.jallaren.mobilebattery.base.BTApplication;
import com.jallaren.mobilebattery.base.BaseFragment;
import com.jallaren.mobilebattery.core.calculation.BatteryTimeCalculator;
import com.jallaren.mobilebattery.data.BTSPFManager;
import com.jallaren.mobilebattery.data.TypedPreferences;
import com.jallaren.mobilebattery.data.analytics.FirebaseAnalyticsUtil;
import com.jallaren.mobilebattery.service.BatteryService;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.jallaren.mobilebattery.utils.EventMsg;
import com.jallaren.mobilebattery.utils.FileLogger;
import com.nq.library.ad.util.PackageUtil;
import com.jallaren.mobilebattery.utils.StatusBarUtils;
import com.jallaren.mobilebattery.utils.SystemUtils;
import com.nq.library.ad.AdCache;
import com.nq.library.ad.base.AdLoader;
import com.nq.library.ad.base.BaseAdView;
import com.nq.library.ad.request.facebook.FacebookNativeAdRequest;
import com.nq.library.ad.request.packages.PackageInstallRequest;
import com.nqmobile.battery.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DeepSaveResultActivity extends AppActivity {

    @BindView(R.id.medal) View medal;
    @BindView(R.id.extend_time) TextView extendTime;
    @BindView(R.id.time) TextView textTime;
    @BindView(R.id.app_name) TextView appName;
    @BindView(R.id.ad_container) LinearLayout adContainer;
    @BindView(R.id.close) View close;

    /**
     * Time string whose character positions refreshSavedTimeText relies on; rebuilt by
     * buildSavedTimeText or from the intent's hours and minutes.
     */
    String savedTimeText;
    /**
     * Pixel sizes applied to the digit and unit spans; initTextSizes resets them to the
     * nq_margin_72sp and nq_margin_20sp dimensions, and the entrance animation moves them to the
     * 28sp and 24sp ones.
     */
    int digitTextSize;
    int unitTextSize;
    private Intent launchIntent;
    /**
     * Read from the "noneed_clean" extra with a default of true; selects the path in handleIntent
     * and the text source and analytics in startResultFlow.
     */
    boolean noNeedClean;

    /**
     * While true, refreshSavedTimeText also applies the typeface spans; cleared when the 300ms
     * app-name fade ends.
     */
    private boolean showIcons = true;
    /**
     * Set when the entrance AnimatorSet ends, so onResume knows the time text has reached its
     * final place.
     */
    private boolean animationFinished = false;
    /**
     * Set by back and close before finish(); the delayed runnables and animator callbacks check it
     * before touching views.
     */
    private boolean finished = false;

    /**
     * Assigned only in loadAds, and hasCachedAd dereferences all three, so loadAds must run before
     * shouldShowResultAd; both callers of startResultFlow keep that order.
     */
    AdLoader facebookAdPrimary;
    AdLoader facebookAdSecondary;
    AdLoader admobAd;

    /**
     * Moves the medal up and shrinks it to 60%, places both time texts to its right, shrinks the
     * digit text and grows the unit text, lifts the app name and slides the ad container up, all
     * together over 600ms. Returns early if the views are already unbound.
     */
    private void playEntranceAnimation() {
        if (medal == null || extendTime == null || textTime == null) {
            return;
        }
        // Pivot at the top-left corner so scaling to 0.6 shrinks toward the point that the x and y
        // animators move.
        medal.setPivotX(0);
        medal.setPivotY(0);
        final int leftMargin = SystemUtils.getPixByDip(16);
        // SM-N9200 或者没有虚拟导航键的，将勋章的位置下移 30dp
        int medalPositionY = leftMargin;
        if (Build.MODEL.equals("SM-N9200") || !SystemUtils.hasNavBar(this)) {
            medalPositionY += SystemUtils.getPixByDip(30);
        }
        // 分辨率超小 将勋章的位置往上移动
        if (SystemUtils.getScreenWidth(BTApplication.getInstance()) <= 480) {
            // Assignment, not subtraction, so this also replaces the 30dp shift: a screen 480px
            // wide or less always ends at 12dp, while a larger one gets 16dp or 46dp.
            medalPositionY = SystemUtils.getPixByDip(12);
        }
        final int medalWidth = medal.getWidth();
        int screenWidth = SystemUtils.getScreenWidth(getApplicationContext());
        // Centres the scaled medal plus the label as one row, then shifts the row 20dp left.
        // Example: screen 1080px, medal 200px, label 300px gives (1080 - (120 + 300)) / 2 = 330,
        // minus 20dp (60px at density 3) = 270.
        final float textTimeXNormal = (screenWidth - (medalWidth * 0.6f + extendTime.getWidth())) / 2f - SystemUtils.getPixByDip(20);
        ObjectAnimator medalAnimatorX = ObjectAnimator.ofFloat(medal, "x", medal.getLeft(), textTimeXNormal);
        ObjectAnimator medalAnimatorY = ObjectAnimator.ofFloat(medal, "y", medal.getTop(), medalPositionY);
        ObjectAnimator medalScaleX = ObjectAnimator.ofFloat(medal, "scaleX", 1, .6f);
        ObjectAnimator medalScaleY = ObjectAnimator.ofFloat(medal, "scaleY", 1, .6f);

        // Moves the app name up 100 pixels (not dp) while it fades out below.
        ObjectAnimator appNameAnimator = ObjectAnimator.ofFloat(appName, "y", appName.getTop(), appName.getTop() - 100);

        int extendTimeHeight = extendTime.getHeight();
        // Centres the label plus a 28sp line vertically inside a 70dp band that starts at the
        // medal's new top, then raises the result 4dp.
        int textTimeNormalY = medalPositionY + (SystemUtils.getPixByDip(70) - extendTimeHeight - SystemUtils.getPixBySp(28)) / 2 - SystemUtils.getPixByDip(4);
        // Both texts start right after the scaled medal; with the numbers above, 270 + 120 = 390.
        final float textTimeXLarge = textTimeXNormal + medalWidth * .6f;
        ObjectAnimator extendTimeAnimatorX = ObjectAnimator.ofFloat(extendTime, "x", extendTime.getLeft(), textTimeXLarge);
        ObjectAnimator extendTimeAnimatorY = ObjectAnimator.ofFloat(extendTime, "y", extendTime.getTop(), textTimeNormalY);
        ObjectAnimator textTimeAnimatorX = ObjectAnimator.ofFloat(textTime, "x", textTime.getLeft(), textTimeXLarge);
        // Final y is the medal's top plus the label height plus 8dp.
        ObjectAnimator textTimeAnimatorY = ObjectAnimator.ofFloat(textTime, "y", textTime.getTop(), medalPositionY + extendTimeHeight + SystemUtils.getPixByDip(8));
        // Tapping the time snaps it back to the computed x if layout has moved it.
        textTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textTime.setX(textTimeXLarge);
            }
        });
        // Every frame rewrites digitTextSize and rebuilds the whole spanned text.
        ValueAnimator digitSizeAnimator = ValueAnimator.ofInt(getResources().getDimensionPixelSize(R.dimen.nq_margin_72sp), getResources().getDimensionPixelSize(R.dimen.nq_margin_28sp));
        digitSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (finished) {
                    return;
                }
                if (medal != null) {
                    medal.invalidate();
                }
                digitTextSize = (int) animation.getAnimatedValue();
                refreshSavedTimeText();
            }
        });
        // Grows in step with the shrinking digits, so both animators rebuild the spans on each of
        // their frames.
        ValueAnimator unitSizeAnimator = ValueAnimator.ofInt(getResources().getDimensionPixelSize(R.dimen.nq_margin_20sp), getResources().getDimensionPixelSize(R.dimen.nq_margin_24sp));
        unitSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (finished) {
                    return;
                }
                unitTextSize = (int) animation.getAnimatedValue();
                refreshSavedTimeText();
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Final y of the ad container: 0, or 40dp on the same devices that move the medal down.
        int adContainerBottomMargin = 0;
        if (Build.MODEL.equals("SM-N9200") || !SystemUtils.hasNavBar(this)) {
            adContainerBottomMargin = SystemUtils.getPixByDip(40);
        }
        // Starts at the screen height, just below the visible area.
        ObjectAnimator adContainerAnimator = ObjectAnimator.ofFloat(adContainer, "y", SystemUtils.getScreenHeight(getApplicationContext()), adContainerBottomMargin);

        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A page closed during the animation has its views unbound.
                if (finished) {
                    return;
                }
                animationFinished = true;
                syncTextTimePosition();
                // The cast requires the container's first child to be a BaseAdView; checkIsShow
                // runs only once the container has stopped moving.
                if (adContainer != null && adContainer.getChildCount() > 0) {
                    BaseAdView baseAdView = (BaseAdView) adContainer.getChildAt(0);
                    baseAdView.checkIsShow();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (finished) {
                    return;
                }
                // The container appears 500ms into the 600ms animation. Close becomes active here,
                // because the no-clean path clears its listener.
                adContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finished) {
                            return;
                        }
                        if (adContainer != null) {
                            adContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }, 500);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeResultPage();
                    }
                });
            }
        });
        set.setDuration(600);
        set.playTogether(unitSizeAnimator, adContainerAnimator, medalAnimatorX, medalAnimatorY, medalScaleX, medalScaleY, appNameAnimator, extendTimeAnimatorX, extendTimeAnimatorY, textTimeAnimatorX, textTimeAnimatorY, digitSizeAnimator);
        set.start();
        // Runs alongside the set but only for 300ms; when it ends, showIcons turns off the
        // typeface spans for the remaining frames of the size animation.
        ObjectAnimator iconAlphaAnimator = ObjectAnimator.ofFloat(appName, "alpha", 1f, 0f);
        iconAlphaAnimator.setDuration(300);
        iconAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showIcons = false;
            }
        });
        iconAlphaAnimator.start();
    }

    /**
     * Undoes any layout pass that moved the time text off the label's left edge by setting its
     * left to the label's; runs when the entrance set ends and on each resume after that.
     */
    private void syncTextTimePosition() {
        int timeLeft = textTime.getLeft(), descLeft = extendTime.getLeft();
        if (timeLeft != descLeft) {
            textTime.setLeft(descLeft);
        }
    }

    /**
     * Builds three cache-only network ad loaders plus a package-install promotion for the four
     * listed packages, and starts them into adContainer. The destroyed check matters because this
     * also runs from the EventBus event, possibly after the page is gone.
     */
    private void loadAds() {
        final String[] packageNames = {"com.nqmobile.antivirus20", "com.jallaren.mobileguard", "com.zrgiu.antivirus", "com.easyx.coolermaster",};
        // Rotates the promoted package between runs: it stores the package last shown and, next
        // time, moves the first entry whose package comes later in packageNames to the front of
        // the list. Example: last shown at index 1 and entries with indices [0, 3, 2] swap
        // position 1 (index 3) to position 0. If no entry comes later, the first entry is kept, so
        // the rotation wraps.
        AdLoader.DisplayCallback displayCallback = new AdLoader.DisplayCallback<Pair<String, String>>() {
            // Position in packageNames, or -1 for an unlisted package, so an unlisted last value
            // lets any listed entry win.
            private int indexOfPackage(String packageName) {
                for (int i = 0; i < packageNames.length; i++) {
                    if (packageNames[i].equals(packageName)) {
                        return i;
                    }
                }
                return -1;
            }

            @Override
            public void onDisplay(List<Pair<String, String>> data) {
                // With one entry or none there is nothing to choose, and the stored package is
                // left unchanged.
                if (data == null || data.size() <= 1) {
                    return;
                }
                TypedPreferences<BTSPFManager.EnumBattery> preferences = BTSPFManager.getInstance(DeepSaveResultActivity.this).batteryPrefs;
                String packageNameShownLastTime = preferences.getString(BTSPFManager.EnumBattery.DEEP_SAVE_SHOWN_PACKAGE);
                Pair<String, String> item;
                if (TextUtils.isEmpty(packageNameShownLastTime)) {
                    item = data.get(0);
                } else {
                    int indexOfLast = indexOfPackage(packageNameShownLastTime);
                    for (int i = 0; i < data.size(); i++) {
                        Pair<String, String> entry = data.get(i);
                        // Pair.second holds the package name.
                        if (indexOfPackage(entry.second) > indexOfLast) {
                            // 交换
                            if (i != 0) {
                                Collections.swap(data, 0, i);
                            }
                            item = entry;
                            preferences.setString(BTSPFManager.EnumBattery.DEEP_SAVE_SHOWN_PACKAGE, item.second);
                            return;
                        }
                    }
                    item = data.get(0);
                }
                preferences.setString(BTSPFManager.EnumBattery.DEEP_SAVE_SHOWN_PACKAGE, item.second);
            }
        };

        AdLoader packageLoader = new PackageInstallRequest(BaseNqFamilyAdView.deepSavingReferrer, NqFamilyAdAdvancedSavingView.class, packageNames)
                .setDisplayCallback(displayCallback)
                .setPriority(4)
                .setCacheDuration(0L)
                .setTimeoutMillis(0L);

        List<AdLoader> adLoaders = new ArrayList<>();
        String advancedResultAdmobUnitId = "YOUR_ADMOB_AD_UNIT_ID";
        admobAd = new AdMobAdvanceLoader(advancedResultAdmobUnitId, AdMobAdvanceSavingView.class)
                .setPriority(6).setAdEventListener(new BaseAdView.AdEventListener() {
                    @Override
                    public void onAdShown(int position) {
                        FirebaseAnalyticsUtil.logEvent(null, "Ad Impressions", "Advanced saving Result Admob Ad Show", null, "");
                    }

                    @Override
                    public void onAdClicked(int position) {

                    }
                });
        facebookAdPrimary = new FacebookNativeAdRequest("YOUR_FACEBOOK_PLACEMENT_ID_1", FacebookAdvancedSavingView.class).setPriority(8);
        facebookAdSecondary = new FacebookNativeAdRequest("YOUR_FACEBOOK_PLACEMENT_ID_2", FacebookAdvancedSavingView.class).setPriority(7);
        // These loaders only use ads that are already cached; hasCachedAd reads the same three to
        // decide whether the result ad is shown.
        admobAd.setCacheOnly(true);
        facebookAdPrimary.setCacheOnly(true);
        facebookAdSecondary.setCacheOnly(true);
        adLoaders.add(admobAd);
        adLoaders.add(facebookAdPrimary);
        adLoaders.add(facebookAdSecondary);
        adLoaders.add(packageLoader);
        if (SystemUtils.isActivityDestroyed(this)) {
            FileLogger.logTaggedMessage("GA_AD", "深度省电真正展示时Activity已销毁，不展示");
        } else {
            AdCache.createAd(this).addLoaders(adLoaders).addListener(new AdLoader.FlowCallback.FlowCallbackAdapter() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {
                }
            }).startWithContainer(adContainer);
        }
    }

    private void initViews() {
        StatusBarUtils.setTranslucentStatus(this);
    }

    /**
     * Starts the medal at zero scale and the texts at zero alpha so the 400ms animation in
     * startResultFlow can grow them to full; returns if views are unbound.
     */
    private void hideResultViews() {
        if (medal == null || extendTime == null || textTime == null || appName == null) {
            return;
        }
        medal.setScaleX(0);
        medal.setScaleY(0);
        extendTime.setAlpha(0);
        textTime.setAlpha(0);
        appName.setAlpha(0);
    }

    /**
     * Adds recently saved minutes to the current time-to-empty. The deep-save and optimize savings
     * each count only if they finished within the last 2 minutes. Example: a 30 minute deep save
     * one minute ago, an older optimize and 7200s to empty give 30 × 60 + 7200 = 9000 seconds to
     * format.
     */
    private String buildSavedTimeText() {
        long optimizeTime = SettingsHelper.getLastOptimizeCompleteTime(getApplicationContext());
        long deepSaveTime = SettingsHelper.getLastDeepkillCompleteTime(getApplicationContext());
        int minutes = 0;
        if (System.currentTimeMillis() - deepSaveTime <= 2 * 60 * 1000) {
            minutes = SettingsHelper.getDeepSaveFirstSave(getApplicationContext());
        }
        if (System.currentTimeMillis() - optimizeTime <= 2 * 60 * 1000) {
            minutes += SettingsHelper.getOptimizedSavedTime(getApplicationContext());
        }

        long leftSeconds = BatteryTimeCalculator.calcTimeToEmpty(getApplicationContext());
        long secs = minutes * 60 + leftSeconds;
        // Same "h" to "h " replacement as the intent path in handleIntent, so both text sources
        // get the same spacing.
        return BatteryTimeCalculator.formatTime(getApplicationContext(), (int) secs)
                .replace("h", "h ");
    }

    private void startBatteryService() {
        Intent intent = BatteryService.createCommandIntent(this, 7);
        startService(intent);
    }

    @Override
    protected void handleIntent(Intent intent) {
        launchIntent = intent;
        noNeedClean = intent.getBooleanExtra("noneed_clean", true);
        if (noNeedClean) {
            loadAds();
            startResultFlow();
            // Close is inert until the entrance animation starts, or until the flow has no result
            // ad to show.
            close.setOnClickListener(null);
        } else {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeResultPage();
                }
            });

            if (extendTime != null) {
                extendTime.setText(R.string.extended_time);
            }
            int hours = intent.getIntExtra("saved_hours", -1);
            int mins = intent.getIntExtra("saved_minutes", -1);
            // Zero-pads each part to two digits: 5 hours 7 minutes gives "05" + hours unit + "07"
            // + minutes unit, the layout refreshSavedTimeText indexes into.
            savedTimeText = "" + (hours < 10 ? "0" : "") + hours + getString(R.string.bm_ihours)
                    + "" + (mins < 10 ? "0" : "") + mins + getString(R.string.bm_iminutes);
            savedTimeText = savedTimeText.replace("h", "h ");
            initTextSizes();


            // Stores the total minutes (3h 20m gives 3 × 60 + 20 = 200) and the completion time;
            // buildSavedTimeText adds these minutes back for 2 minutes after this.
            SettingsHelper.setDeepSaveFirstSave(this, hours * 60 + mins);
            SettingsHelper.setLastDeepkillCompleteTime(this, System.currentTimeMillis());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deepsave_result;
    }

    @Override
    protected BaseFragment setupWindow() {
        return null;
    }

    @Override
    protected void initData() {
        initViews();
        if (extendTime != null) {
            extendTime.setText(R.string.time_left);
        }
        savedTimeText = buildSavedTimeText();
        initTextSizes();
        hideResultViews();
    }

    @Override
    protected void preInit() {
        // Registered before the intent is handled so a TOP_LAYER_REMOVED event can reach
        // onTopLayerRemoved; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pending callbacks stop once this is set; overridePendingTransition(0, 0) removes the
        // exit animation.
        finished = true;
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent and re-runs the path choice for it.
        setIntent(intent);
        if (intent != null) {
            handleIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until the entrance set ends, the texts are still moving, so alignment waits.
        if (animationFinished) {
            syncTextTimePosition();
        }
    }

    @Subscribe
    public void onTopLayerRemoved(EventMsg eventMsg) {
        // Only this event value starts the flow, which the non-default path of handleIntent waits
        // for.
        if (eventMsg == EventMsg.TOP_LAYER_REMOVED) {
            loadAds();
            startResultFlow();
        }
    }

    public void closeResultPage() {
        // Same shutdown as back: stop pending callbacks, finish, no exit animation.
        finished = true;
        finish();
        overridePendingTransition(0, 0);
    }

    boolean resultStarted = false;

    /**
     * Sends analytics and starts the battery service, then runs two timed stages on the medal's
     * handler. At 200ms the views scale and fade in over 400ms. At 1400ms the flow either plays
     * the entrance animation or only enables close.
     */
    private void startResultFlow() {
        resultStarted = true;
        FileLogger.logWarning("topAnimator------------------------------");
        if (noNeedClean) {
            // Rebuilt here so the time reflects the moment the result shows, not when the activity
            // was created.
            savedTimeText = buildSavedTimeText();
            initTextSizes();
            FirebaseAnalyticsUtil.sendGaEvent("Advanced saving", "Advaced saving Result Show", "0", null);
            FirebaseAnalyticsUtil.sendGaEvent("Advanced saving process", "Finish", null, null);
        } else {
            int minutes = 0;
            boolean isCancel = false;
            if (launchIntent != null) {
                int hour = launchIntent.getIntExtra("saved_hours", -1);
                int minute = launchIntent.getIntExtra("saved_minutes", -1);
                minutes = hour * 60 + minute;
                isCancel = launchIntent.getBooleanExtra("isCancel", false);
            }
            // Reports the saved minutes in 10-minute buckets: 95 minutes gives 95 / 10 + 1 = 10,
            // and 0 minutes gives 1.
            FirebaseAnalyticsUtil.sendGaEvent("Advanced saving", "Advaced saving Result Show", String.valueOf((minutes / 10 + 1)), null);
            FirebaseAnalyticsUtil.sendGaEvent("Advanced saving process", isCancel ? "Canceled" : "Finish", null, null);
        }
        startBatteryService();
        medal.postDelayed(new Runnable() {
            @Override
            public void run() {
                ValueAnimator va = ValueAnimator.ofFloat(0f, 1f).setDuration(400);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (finished) {
                            // Cancels the animator itself once the page is closing, so later
                            // frames don't run against released views.
                            va.cancel();
                            return;
                        }
                        float fraction = (float) animation.getAnimatedValue();
                        if (medal != null) {
                            medal.setScaleX(fraction);
                            medal.setScaleY(fraction);
                        }
                        if (appName != null) {
                            appName.setAlpha(fraction);
                        }
                        if (textTime != null) {
                            textTime.setAlpha(fraction);
                        }
                        if (extendTime != null) {
                            extendTime.setAlpha(fraction);
                        }
                    }
                });
                va.start();
            }
        }, 200);

        medal.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!finished) {
                    if (shouldShowResultAd()) {
                        playEntranceAnimation();
                    } else {
                        // Nothing to animate in, so close works from now.
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeResultPage();
                            }
                        });
                    }
                }
            }
        }, 1400);
    }

    /**
     * True when any network loader has a cached ad, or when at least one of the four promoted
     * packages is not installed. It is false only when nothing is cached and all four are
     * installed.
     */
    private boolean shouldShowResultAd() {
        boolean canShowResultPage = true;

        if (hasCachedAd()) {
            FileLogger.logTaggedMessage("GA_AD", "send msg canShowResultPage canShowResultPage 2");
        } else {
            if (PackageUtil.isPackageInstalled(getApplicationContext(), "com.nqmobile.antivirus20")
                    && PackageUtil.isPackageInstalled(getApplicationContext(), "com.jallaren.mobileguard")
                    && PackageUtil.isPackageInstalled(getApplicationContext(), "com.zrgiu.antivirus")
                    && PackageUtil.isPackageInstalled(getApplicationContext(), "com.easyx.coolermaster")) {
                canShowResultPage = false;
                FileLogger.logTaggedMessage("GA_AD", "send msg canShowResultPage canShowResultPage 4");
            } else {
                FileLogger.logTaggedMessage("GA_AD", "send msg canShowResultPage canShowResultPage 3");
            }
        }
        return canShowResultPage;
    }

    private boolean hasCachedAd() {
        FileLogger.logTaggedMessage("GA_AD", "检查是否有网络缓存");
        // 只要有一个广告是可用的就算是有可用广告了
        return facebookAdPrimary.hasCache() || facebookAdSecondary.hasCache() || admobAd.hasCache();
    }

    /**
     * Rebuilds the time text with spans at fixed indices: digits at 0–1, a unit at 2–3, digits at
     * 4–5 and one character at 6, so savedTimeText must have at least 7 characters. A leading zero
     * moves the first spans to start at 1 and is cut from the displayed text, so a text like "05h
     * 07m" shows as "5h 07m".
     */
    private void refreshSavedTimeText() {
        SpannableString ss = new SpannableString(savedTimeText);
        boolean hourStartIndexIsZero = savedTimeText.startsWith("0");
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.deep_save_normal_bg)), hourStartIndexIsZero?1:0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.deep_save_normal_bg)), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.deep_save_normal_bg)), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the first 7 characters get color and size spans; anything after index 6 keeps the
        // TextView's own style.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.deep_save_normal_bg)), 6, 7, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        if (showIcons) {
            ss.setSpan(TypefaceCache.getInstance(this).getDefaultStyle(), hourStartIndexIsZero?1:0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(TypefaceCache.getInstance(this).getLightStyle(), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(TypefaceCache.getInstance(this).getDefaultStyle(), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(TypefaceCache.getInstance(this).getLightStyle(), 6, 7, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        ss.setSpan(new AbsoluteSizeSpan(digitTextSize), hourStartIndexIsZero?1:0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(unitTextSize), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(digitTextSize), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(unitTextSize), 6, 7, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        if (textTime != null) {
            textTime.setText(ss.subSequence(hourStartIndexIsZero?1:0, ss.length()));
        }
    }

    /**
     * Resets both sizes to their pre-animation values and redraws, so freshly built text starts at
     * the large digit size.
     */
    private void initTextSizes() {
        digitTextSize = getResources().getDimensionPixelSize(R.dimen.nq_margin_72sp);
        unitTextSize = getResources().getDimensionPixelSize(R.dimen.nq_margin_20sp);
        refreshSavedTimeText();
    }
}
