/*
 * Base for self-promotion cards bound to a Pair whose first value is a referrer and whose second
 * value is a package name. bindAdData lets the subclass build the card in onBindAdData, then walks
 * the resulting view tree and gives every descendant one click listener. That listener opens the
 * market for the package with the referrer and logs an "Ad Clicks" event. The referrer and package
 * also select the Firebase event names, and the package selects the cover, logo, title and
 * subtitle resources. Any package that matches no PackageName constant falls back to the ATF
 * resources and label.
 */
package com.jallaren.mobilebattery.ad.nq;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jallaren.mobilebattery.data.analytics.FirebaseAnalyticsUtil;
import com.jallaren.mobilebattery.settings.AppIntentHelper;
import com.nq.library.ad.base.BaseAdView;
import com.nqmobile.battery.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseNqFamilyAdView extends BaseAdView<Pair<String, String>> {
  /**
   * These three referrers are compile-time constants, so the string switches below can use them as
   * case labels; they are matched with equals.
   */
  public static final String optimizeReferrer =
      "&referrer=utm_source%3DBattery%26utm_medium%3DNQself_Banner%26utm_content%3DV3Installs"
          + "%26utm_campaign%3DOptimize";
  public static final String deepSavingReferrer =
      "&referrer=utm_source%3DBattery%26utm_medium%3DNQself_Banner%26utm_content%3DV3Installs"
          + "%26utm_campaign%3DAdvancedSaving";
  public static final String moreReferrer =
      "&referrer=utm_source%3DBattery%26utm_medium%3DNQself_Banner%26utm_content%3DV3Installs"
          + "%26utm_campaign%3DMore";

  /**
   * A holder for package-name constants; interface fields are implicitly static final, so they
   * work as switch labels.
   */
  @Retention(RetentionPolicy.CLASS) public @interface PackageName {
    String CM = "com.easyx.coolermaster";
    String ATF = "com.zrgiu.antivirus";
    String MS = "com.nqmobile.antivirus20";
    String BS = "com.jallaren.mobileguard";
  }

  /**
   * Rebuilt on every bind, so the tree always carries the latest referrer and package.
   */
  private OnClickListener mClickListener;

  public BaseNqFamilyAdView(Context context) {
    super(context);
  }

  public BaseNqFamilyAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Called first in bindAdData and must create the card's children, because the click walk that
   * follows only reaches views that exist at that point.
   */
  public abstract void onBindAdData(String referrer, String pkgName);

  /**
   * A null referrer or package throws NullPointerException, because switching on a null String
   * does.
   */
  public void bindAdData(@NonNull Pair<String, String> data) {
    String referrer = data.first;
    String packageName = data.second;

    onBindAdData(referrer, packageName);

    mClickListener = new ClickListener(referrer, packageName);
    setClickListener(this);

    // More 页面不上报展示事件
    if (!moreReferrer.equals(referrer)) {
      // For an unmatched referrer getShowEvent returns null, and that null is passed to logEvent.
      FirebaseAnalyticsUtil.logEvent(null, "Ad Impressions", getShowEvent(referrer), null,
          getGaEvent(packageName));
    }
  }

  /**
   * A no-op; this view keeps only strings and a listener, which the next bind replaces.
   */
  @Override public void clearAdData() {}

  /**
   * Depth-first: nested groups are walked first and then get the listener too, while the root
   * passed in does not.
   */
  private void setClickListener(ViewGroup root) {
    for (int i = 0; i < root.getChildCount(); i++) {
      View child = root.getChildAt(i);
      if (child instanceof ViewGroup) {
        setClickListener((ViewGroup) child);
      }
      child.setOnClickListener(mClickListener);
    }
  }

  /**
   * The four resource lookups share one mapping: CM, MS and BS each have their own entry, and
   * every other package, ATF included, uses the atf resources.
   */
  protected int getCoverImage(String packageName) {
    switch (packageName) {
      case PackageName.CM:
        return R.drawable.cm_card;
      case PackageName.MS:
        return R.drawable.nqms_card;
      case PackageName.BS:
        return R.drawable.self_booster3;
      default:
        return R.drawable.atf_card;
    }
  }

  protected int getLogo(String packageName) {
    switch (packageName) {
      case PackageName.CM:
        return R.drawable.cm_logo;
      case PackageName.MS:
        return R.drawable.ms_logo;
      case PackageName.BS:
        return R.drawable.booster_logo;
      default:
        return R.drawable.atf_logo;
    }
  }

  protected int getTitle(String packageName) {
    switch (packageName) {
      case PackageName.CM:
        return R.string.cm_title;
      case PackageName.MS:
        return R.string.ms_title;
      case PackageName.BS:
        return R.string.bs_title;
      default:
        return R.string.atf_title;
    }
  }

  protected int getSubtitle(String packageName) {
    switch (packageName) {
      case PackageName.CM:
        return R.string.cm_subtitle;
      case PackageName.MS:
        return R.string.ms_subtitle;
      case PackageName.BS:
        return R.string.bs_subtitle;
      default:
        return R.string.atf_subtitle;
    }
  }

  /**
   * Captures the referrer and package at bind time, so a later bind needs a new listener.
   */
  private final class ClickListener implements OnClickListener {
    final String referrer;
    final String packageName;

    public ClickListener(String referrer, String packageName) {
      this.referrer = referrer;
      this.packageName = packageName;
    }

    @Override public void onClick(View v) {
      AppIntentHelper.openMarketForPackage(getContext(), packageName, referrer);

      FirebaseAnalyticsUtil.logEvent(null, "Ad Clicks", getClickEvent(referrer), null,
          getGaEvent(packageName));
    }
  }

  /**
   * Returns null for any referrer other than the three constants.
   */
  private String getClickEvent(String referrer) {
    String event = null;
    switch (referrer) {
      case optimizeReferrer:
        event = "Optimize Result NQself Click";
        break;
      case deepSavingReferrer:
        event = "Advanced saving Result NQself Click";
        break;
      case moreReferrer:
        event = "More Page NQself Click";
        break;
    }
    return event;
  }

  private String getShowEvent(String referrer) {
    String event = null;
    switch (referrer) {
      case optimizeReferrer:
        event = "Optimize Result NQself Show";
        break;
      case deepSavingReferrer:
        event = "Advanced saving Result NQself Show";
        break;
      case moreReferrer:
        event = "More Page NQself Show";
        break;
    }
    return event;
  }

  /**
   * The ATF case shares the default branch, so an unknown package is logged as ATF.
   */
  private String getGaEvent(String packageName) {
    String gaEvent;
    switch (packageName) {
      case PackageName.CM:
        gaEvent = "Cooler_NQself_ad3new";
        break;
      case PackageName.MS:
        gaEvent = "NQMS_NQself_ad3new";
        break;
      case PackageName.BS:
        gaEvent = "Booster_NQself_ad3new";
        break;
      case PackageName.ATF:
      default:
        gaEvent = "ATF_NQself_ad3new";
        break;
    }
    return gaEvent;
  }
}
