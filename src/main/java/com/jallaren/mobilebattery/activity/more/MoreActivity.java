/*
 * Shows a page of ads plus buttons to close, open settings, share, rate and send feedback.
 * initData shows a spinner only when the network is connected, starts loading ads into adContainer
 * through AdCache, and posts a 10-second fallback that hides the spinner. The ad flow's success or
 * failure callback hides the spinner sooner, and onDestroy removes the pending fallback. The
 * package-install loader's display callback stores its list in adSources, and impression logging
 * later reads that list by index to pick a placement name.
 */
package com.jallaren.mobilebattery.activity.more;

import android.content.Intent;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.jallaren.mobilebattery.activity.normal.SettingsActivity;
import com.jallaren.mobilebattery.ad.admob.AdMobAdvanceLoader;
import com.jallaren.mobilebattery.ad.admob.AdMobMoreView;
import com.jallaren.mobilebattery.ad.facebook.FacebookMoreView;
import com.jallaren.mobilebattery.ad.nq.BaseNqFamilyAdView;
import com.jallaren.mobilebattery.ad.nq.NqFamilyMoreView;
import com.jallaren.mobilebattery.base.AppActivity;
import com.jallaren.mobilebattery.base.BaseFragment;
import com.jallaren.mobilebattery.data.analytics.FirebaseAnalyticsUtil;
import com.jallaren.mobilebattery.settings.AppIntentHelper;
import com.jallaren.mobilebattery.utils.FileLogger;
import com.jallaren.mobilebattery.utils.InstalledAppChecker;
import com.nq.library.ad.AdCache;
import com.nq.library.ad.base.AdLoader;
import com.nq.library.ad.base.BaseAdView;
import com.nq.library.ad.request.facebook.FacebookNativeAdRequest;
import com.nq.library.ad.request.packages.PackageInstallRequest;
import com.nq.library.ad.util.NetworkUtil;
import com.nq.library.ad.util.PackageUtil;
import com.nqmobile.battery.R;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends AppActivity {

    @BindView(R.id.ad_container)
    LinearLayout adContainer;
    /**
     * Set by the package loader's display callback. onAdShown looks up its index in this list and
     * passes the pair's second element to getPlacementName. Until the callback fires it stays
     * null, and no package-ad impressions are logged.
     */
    List<Pair<String, String>> adSources;
    @BindView(R.id.moread_progress)
    ProgressBar progressBar;

    /**
     * Posted with a 10 s delay in initData as a fallback. The null check covers the case where the
     * bound field has already been cleared when it runs.
     */
    Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Maps a package name to an analytics placement label. Three names have their own label, and
     * "com.zrgiu.antivirus" or any unlisted name falls through to the default label. A null
     * argument makes the string switch throw NullPointerException, which the caller in onAdShown
     * catches.
     */
    private String getPlacementName(String packageName) {
        String placement;
        switch (packageName) {
            case "com.nqmobile.antivirus20": placement = "NQMS_NQself_ad3new"; break;
            case "com.jallaren.mobileguard"  : placement = "Booster_NQself_ad3new"; break;
            case "com.easyx.coolermaster"  : placement = "Cooler_NQself_ad3new"; break;
            case "com.zrgiu.antivirus":
            default: placement = "ATF_NQself_ad3new"; break;
        }
        return placement;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    protected BaseFragment setupWindow() {
        return null;
    }

    @Override
    protected void trackPage() {}

    @Override
    protected void initData() {
        applyWindowStyle();

        // When offline the spinner stays hidden, and loadAds adds only the package loader.
        if (NetworkUtil.isNetworkConnected()) {
            setProgressVisible(true);
        }
        loadAds();
        // Hide the spinner after 10 s even if no ad callback arrives
        progressBar.postDelayed(hideProgressRunnable, 10000L);
    }

    @Override
    protected void preInit() {}

    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void loadAds() {
        String[] packageNames = new String[]{"com.nqmobile.antivirus20", "com.jallaren.mobileguard", "com.zrgiu.antivirus", "com.easyx.coolermaster"};
        AdLoader.DisplayCallback<Pair<String, String>> displayCallback = new AdLoader.DisplayCallback<Pair<String, String>>() {
            @Override
            public void onDisplay(List<Pair<String, String>> resourceList) {
                FileLogger.logTaggedWarning("more", resourceList.get(0).first + "---" + resourceList.get(0).second);
                adSources = resourceList;
            }
        };
        // Package-install loader for the four names above, with priority 4, cache duration 0,
        // display count 8 and timeout 0. Its listener logs impressions only; its click handler is
        // empty.
        AdLoader packageLoader = new PackageInstallRequest(BaseNqFamilyAdView.moreReferrer, NqFamilyMoreView.class, packageNames).setDisplayCallback(displayCallback)
                .setAdEventListener(new BaseAdView.AdEventListener() {
                    @Override
                    public void onAdClicked(int index) {

                    }

                    @Override
                    public void onAdShown(int index) {
                        // Any failure in the lookup, such as an index outside adSources, is caught
                        // and printed so the show callback never throws.
                        try {
                            if (adSources != null) {
                                FirebaseAnalyticsUtil.logEvent(null, "Ad Impressions", "More Page NQself Show", null, getPlacementName(adSources.get(index).second));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }).setPriority(4).setCacheDuration(0).setDisplayCount(8).setTimeoutMillis(0);
        List<AdLoader> loaders = new ArrayList<>();
        // AdMob loader with priority 6 and a 10000 ms timeout, which equals the spinner fallback
        // delay. Its 300000 ms cache duration is five minutes. Clicks and impressions are both
        // logged with an empty placement.
        AdLoader admobLoader = new AdMobAdvanceLoader("ca-app-pub-0000000000000000/0000000000", AdMobMoreView.class)
                .setPriority(6).setTimeoutMillis(10000).setCacheDuration(300000).setAdEventListener(new BaseAdView.AdEventListener() {
                    @Override
                    public void onAdClicked(int index) {
                        FirebaseAnalyticsUtil.logEvent(null, "Ad Clicks", "More page Admob Ad Click", null, "");
                    }

                    @Override
                    public void onAdShown(int index) {
                        FirebaseAnalyticsUtil.logEvent(null, "Ad Impressions", "More page Admob Ad Show", null, "");
                    }
                });
        // Facebook loader with priority 8 and the same five-minute cache. It has no event
        // listener, so its ads produce no analytics events.
        AdLoader facebookLoader = new FacebookNativeAdRequest("YOUR_FACEBOOK_PLACEMENT_ID", FacebookMoreView.class)
                .setPriority(8).setCacheDuration(300000);
        // Facebook ads only when the Facebook app is installed, AdMob otherwise
        if (NetworkUtil.isNetworkConnected()) {
            if (PackageUtil.isPackageInstalled(this, "com.facebook.katana")) {
                loaders.add(facebookLoader);
            } else {
                loaders.add(admobLoader);
            }
        }
        // The package loader is added last whether or not the network is connected. The list
        // therefore holds one loader offline and two online.
        loaders.add(packageLoader);
        // Runs the loaders into adContainer. Both onSuccess and onFailure hide the spinner, and
        // onStart does nothing.
        AdCache.createAd(this)
                .addLoaders(loaders)
                .addListener(new AdLoader.FlowCallback.FlowCallbackAdapter() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess() {
                        setProgressVisible(false);
                    }

                    @Override
                    public void onFailure() {
                        setProgressVisible(false);
                    }
                }).startWithContainer(adContainer);
    }

    @OnClick({R.id.close, R.id.settings, R.id.share, R.id.rate, R.id.feedback})
    public void onClick(View view) {
        // Each case id matches one of the ids in the @OnClick annotation above. Any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_extra_text));
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Sends plain text with a subject and body from string resources. A chooser is
                // shown with the activity's title as its heading.
                startActivity(Intent.createChooser(shareIntent, getTitle()));
                break;
            case R.id.rate:
                // Opens the market: URI when Google Play is installed, and otherwise the web page
                // for the same package id.
                if (InstalledAppChecker.isGooglePlayInstalled(this)) {
                    AppIntentHelper.openMarketUri(this, "market://details?id=com.nqmobile.battery");
                } else {
                    AppIntentHelper.openInBrowser(this, "https://play.google.com/store/apps/details?id=com.nqmobile.battery");
                }
                break;
            case R.id.feedback:
                AppIntentHelper.sendFeedback(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Cancels the delayed spinner fallback so it does not run after destruction. If
            // progressBar is already null, the resulting exception is caught and printed, and
            // super.onDestroy still runs.
            progressBar.removeCallbacks(hideProgressRunnable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }
}
