/*
 * Builds the ad requests for the optimize result screen and hands them to AdCache. preloadAd warms
 * the cache ahead of time. It starts one AdMob request and one primary Facebook request, and after
 * two seconds it starts the secondary Facebook request only if the primary has produced nothing.
 * loadAd later attaches to the result container. It adds the cache-only AdMob and Facebook
 * loaders, which can serve only what preloading stored, plus a package-install loader. That
 * loader's display callback rotates which package is shown first across visits, using a value kept
 * in battery preferences.
 */
package com.jallaren.mobilebattery.activity.optimize;

import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.jallaren.mobilebattery.ad.admob.AdMobAdvanceLoader;
import com.jallaren.mobilebattery.ad.admob.AdMobOptimizeView;
import com.jallaren.mobilebattery.ad.facebook.FacebookNativeOptimizeResult;
import com.jallaren.mobilebattery.ad.nq.BaseNqFamilyAdView;
import com.jallaren.mobilebattery.ad.nq.NqFamilyOptimizeView;
import com.jallaren.mobilebattery.base.AppActivity;
import com.jallaren.mobilebattery.data.BTSPFManager;
import com.jallaren.mobilebattery.data.TypedPreferences;
import com.jallaren.mobilebattery.data.analytics.FirebaseAnalyticsUtil;
import com.jallaren.mobilebattery.utils.FileLogger;
import com.nq.library.ad.AdCache;
import com.nq.library.ad.base.AdLoader;
import com.nq.library.ad.base.BaseAdView;
import com.nq.library.ad.request.facebook.FacebookNativeAdRequest;
import com.nq.library.ad.request.packages.PackageInstallRequest;
import com.nq.library.ad.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptimizeAdManager {

  /**
   * The flow callback is passed straight to AdCache, so the caller learns about load results
   * through it.
   */
  static void loadAd(LinearLayout adParentView, AppActivity parentActivity, AdLoader.FlowCallback.FlowCallbackAdapter flowCallback) {
    FileLogger.logTaggedWarning("GA_AD", "OneKeyOptimizeAdManager->startLoadAd(): 开始构建广告请求");

    // A container that already has a child is treated as filled, so calling this again does not
    // stack a second ad.
    if (adParentView.getChildCount() > 0) {
      return;
    }

    final String[] packages = {
        "com.nqmobile.antivirus20",
        "com.jallaren.mobileguard",
        "com.zrgiu.antivirus",
        "com.easyx.coolermaster"
    };

    AdLoader.DisplayCallback<Pair<String, String>> displayCallback = new AdLoader.DisplayCallback<Pair<String, String>>() {
      @Override
      public void onDisplay(List<Pair<String, String>> pairList) {
        // With zero or one candidate there is nothing to rotate, and the stored index is left
        // unchanged.
        if (pairList == null || pairList.size() <= 1) {
          return;
        }

        // 展示的可展示的广告位置如果非第一位，就加以调整
        TypedPreferences<BTSPFManager.EnumBattery> pref = BTSPFManager.getInstance(parentActivity).batteryPrefs;
        String adIndex = pref.getString(BTSPFManager.EnumBattery.onekey_act_local_ad_index);
        if (!TextUtils.isEmpty(adIndex)) {
          // Rotation rule: pick the first candidate whose package sits later in the packages array
          // than the last one shown. Example: stored package at index 1 and candidates at indexes
          // 0 and 2 give index 2, which is moved to the front and saved. A stored name that is not
          // in the array gives -1, so the first known candidate wins.
          int currentIndex = indexOfPackage(adIndex);
          for (int i = 0; i < pairList.size(); i++) {
            Pair<String, String> pair = pairList.get(i);
            if (indexOfPackage(pair.second) > currentIndex) {
              if (i != 0) {
                Collections.swap(pairList, 0, i);
              }
              pref.setString(BTSPFManager.EnumBattery.onekey_act_local_ad_index, pair.second);
              return;
            }
          }
          // No candidate comes later in the array, so the order wraps around. The first candidate
          // is kept in front and remembered for next time.
          pref.setString(BTSPFManager.EnumBattery.onekey_act_local_ad_index, pairList.get(0).second);
        } else {
          Pair<String, String> pair = pairList.get(0);
          pref.setString(BTSPFManager.EnumBattery.onekey_act_local_ad_index, pair.second);
        }
      }

      // Linear lookup in the fixed packages array; returns -1 for null or unknown names.
      private int indexOfPackage(String pkgName) {
        for (int i = 0; i < packages.length; i++) {
          if (packages[i].equals(pkgName)) {
            return i;
          }
        }
        return -1;
      }
    };
    AdLoader nqLoader = new PackageInstallRequest(BaseNqFamilyAdView.optimizeReferrer, NqFamilyOptimizeView.class, packages)
        .setDisplayCallback(displayCallback)
        .setPriority(4)
        .setCacheDuration(0L)
        .setTimeoutMillis(0L);

    List<AdLoader> loaders = new ArrayList<>();

    AdLoader admobLoader = new AdMobAdvanceLoader("YOUR_ADMOB_AD_UNIT_ID", AdMobOptimizeView.class)
        .setPriority(6)
        .setAdEventListener(new BaseAdView.AdEventListener() {
          @Override
          public void onAdShown(int id) {
            FirebaseAnalyticsUtil.logEvent(null, "Ad Impressions", "Optimize Result Admob Ad Show", null, "");
          }

          @Override
          public void onAdClicked(int id) {

          }
        });
    // Cache-only means this loader serves only what preloadAd already stored and does not start a
    // network request here.
    admobLoader.setCacheOnly(true);

    AdLoader facebookFirst = new FacebookNativeAdRequest("YOUR_FACEBOOK_PLACEMENT_ID_1", FacebookNativeOptimizeResult.class).setPriority(8);
    AdLoader facebookSecond = new FacebookNativeAdRequest("YOUR_FACEBOOK_PLACEMENT_ID_2", FacebookNativeOptimizeResult.class).setPriority(7);
    facebookFirst.setCacheOnly(true);
    facebookSecond.setCacheOnly(true);

    // Loaders are added in this order, while each carries its own priority value.
    loaders.add(admobLoader);
    loaders.add(nqLoader);
    loaders.add(facebookFirst);
    loaders.add(facebookSecond);

    FileLogger.logTaggedWarning("GA_AD", "OneKeyOptimizeAdManager->startLoadAd(): 开始发起广告请求");
    AdCache.createAd(parentActivity)
        .addLoaders(loaders)
        .addListener(flowCallback)
        .startWithContainer(adParentView);
  }

  /**
   * The AdMob and Facebook loaders built here keep results for 300000 ms, which is five minutes.
   * That window lets loadAd's cache-only loaders find them.
   */
  public static void preloadAd(AppActivity activity) {  // 预热缓存
    AdLoader admobLoader = new AdMobAdvanceLoader("YOUR_ADMOB_AD_UNIT_ID", AdMobOptimizeView.class)
        .setPriority(6)
        .setCacheDuration(300000L)
        .setAdEventListener(new BaseAdView.AdEventListener() {
          @Override
          public void onAdShown(int id) {

          }

          @Override
          public void onAdClicked(int id) {
            FirebaseAnalyticsUtil.logEvent(null, "Ad Clicks", "Optimize Result Admob Ad Click", null, "");
          }
        });
    AdLoader facebookPrimary = new FacebookNativeAdRequest("YOUR_FACEBOOK_PLACEMENT_ID_1", FacebookNativeOptimizeResult.class)
        .setPriority(8)
        .setCacheDuration(300000L);
    AdLoader facebookSecondary = new FacebookNativeAdRequest("YOUR_FACEBOOK_PLACEMENT_ID_2", FacebookNativeOptimizeResult.class)
        .setPriority(7)
        .setCacheDuration(300000L);
    // With no connection, nothing is requested now. The delayed check below still runs and can
    // request the secondary tier if the network has come up by then.
    if (NetworkUtil.isNetworkConnected()) {
      List<AdLoader> loaders = new ArrayList<>();
      loaders.add(admobLoader);
      loaders.add(facebookPrimary);
      AdCache.createAd(activity)
          .addLoaders(loaders)
          .cancelPendingLoaders();
    } else {
      FileLogger.logTaggedMessage("GA_AD", "一键省电第一层无网络，不请求");
    }
    // Posting on the decor view runs the check on the UI thread 2000 ms later, giving the first
    // tier time to answer.
    activity.getWindow().getDecorView().postDelayed(new Runnable() {
      @Override
      public void run() {
        // The AdMob result is only logged and does not change whether the secondary request is
        // made.
        if (admobLoader.hasCache()) {
          FileLogger.logTaggedMessage("GA_AD", "一键省电请求admob 2秒已返回");
        }
        // A cached primary Facebook ad makes the secondary request unnecessary.
        if (facebookPrimary.hasCache()) {
          FileLogger.logTaggedMessage("GA_AD", "一键省电第一层Facebook 2秒已返回");
          return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
          FileLogger.logTaggedMessage("GA_AD", "一键省电第二层无网络，不请求");
          return;
        }
        FileLogger.logTaggedMessage("GA_AD", "一键省电第一层Facebook 2秒未返回，请求第二层");
        List<AdLoader> loaders = new ArrayList<>();
        loaders.add(facebookSecondary);
        AdCache.createAd(activity)
            .addLoaders(loaders)
            .cancelPendingLoaders();
      }
    }, 2000);
  }
}
