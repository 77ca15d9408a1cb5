/*
 * Places a Facebook NativeAd into the facebook_optimize_view layout. bindAdData sets the title,
 * body, call-to-action and icon, adds a MediaView and an AdChoices view, fits the cover to the
 * screen width, and registers this view with the ad. The ad is kept in mNativeAd so clearAdData
 * can unregister and destroy it. SDK click callbacks land in onAdClicked, which passes mPosition
 * to the event listener.
 */
package com.jallaren.mobilebattery.ad.facebook;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.jallaren.mobilebattery.utils.SystemUtils;
import com.nq.library.ad.base.BaseAdView;
import com.nqmobile.battery.R;

public class FacebookNativeOptimizeResult extends BaseAdView<NativeAd> implements AdListener {
  /**
   * Ad being shown; null initially, after clearAdData and after a null bind.
   */
  private NativeAd mNativeAd;

  public FacebookNativeOptimizeResult(Context context) {
    super(context, null);
  }

  public FacebookNativeOptimizeResult(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void inflateAdView() {
    inflate(getContext(), R.layout.facebook_optimize_view, this);
  }

  /**
   * The view is unregistered before the ad is destroyed; setting the field to null makes a repeat
   * call harmless.
   */
  @Override public void clearAdData() {
    if (mNativeAd != null) {
      mNativeAd.unregisterView();
      mNativeAd.destroy();
      mNativeAd = null;
    }
  }

  @Override public void bindAdData(@NonNull final NativeAd nativeAd) {
    // A null ad replaces the field with null and only hides the view.
    mNativeAd = nativeAd;
    if (mNativeAd == null) {
      setVisibility(GONE);
      return;
    }
    mNativeAd.setMediaViewAutoplay(false);

    // The MediaView is added in code, so its size comes from the cover logic below.
    final FrameLayout mediaContainer = findViewById(R.id.ad_cover_image_container);
    MediaView mediaView = new MediaView(getContext());
    mediaContainer.addView(mediaView);

    // Add the AdChoices icon
    LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
    AdChoicesView adChoicesView = new AdChoicesView(getContext(), mNativeAd, true);
    adChoicesContainer.addView(adChoicesView);

    TextView nativeAdTitle = findViewById(R.id.ad_headline);
    TextView nativeAdBody = findViewById(R.id.ad_detail_text);
    ImageView nativeAdIcon = findViewById(R.id.ad_app_icon);
    TextView callToAction = findViewById(R.id.ad_button);

    mediaView.setFocusable(false);
    mediaView.setEnabled(false);
    mediaView.setAutoplay(true);

    callToAction.setText(mNativeAd.getAdCallToAction());
    callToAction.setVisibility(View.VISIBLE);
    nativeAdTitle.setText(mNativeAd.getAdTitle());
    nativeAdBody.setText(mNativeAd.getAdBody());

    // Loading the icon into the ImageView is done by the SDK helper.
    NativeAd.downloadAndDisplayImage(mNativeAd.getAdIcon(), nativeAdIcon);

    NativeAd.Image cover = mNativeAd.getAdCoverImage();

    // With no cover the MediaView keeps the params given by addView.
    if (cover != null) {
      int width = cover.getWidth();
      int height = cover.getHeight();

      WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
      DisplayMetrics dm = new DisplayMetrics();
      display.getMetrics(dm);

      // For example, coverWidth = 948 with a 1200x628 cover gives realH = 496. The height is
      // capped at heightPixels / 3, which is 640 on a 1920-high screen.
      int coverWidth = dm.widthPixels - SystemUtils.getPixByDip(44);
      int maxH = dm.heightPixels;
      // With double arithmetic, a zero cover width yields Infinity, cast to Integer.MAX_VALUE and
      // then capped, and a 0x0 cover yields NaN, cast to 0.
      int realH = (int) ((double) coverWidth / width * height);
      // The cap is truncated integer division, for example 1280 / 3 = 426.
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(coverWidth, Math.min(realH, maxH / 3));
      mediaView.setLayoutParams(lp);
    }

    // The media and the view are bound to the ad only after all content and sizing is in place.
    mediaView.setNativeAd(mNativeAd);
    // Any tap on the whole registered view is passed to the SDK as an ad click.
    mNativeAd.registerViewForInteraction(this);
    // Makes onAdClicked receive the clicks of this ad.
    mNativeAd.setAdListener(this);
  }

  @Override public void onError(Ad ad, AdError adError) {

  }

  @Override public void onAdLoaded(Ad ad) {

  }

  @Override public void onAdClicked(Ad ad) {
    // The listener and position are inherited; when the listener is null the click stops at the
    // SDK.
    if (mAdEventListener != null) {
      mAdEventListener.onAdClicked(mPosition);
    }
  }
}
