/*
 * Displays one Facebook Audience Network NativeAd in the layout that inflateAdView inflates into
 * this view. bindAdData fills the headline, body, call-to-action and icon, adds a MediaView and an
 * AdChoices view to their containers, and sizes the cover. It then registers the whole view with
 * the ad for interaction. The bound ad stays in mNativeAd until clearAdData unregisters and
 * destroys it. Clicks the SDK reports arrive in onAdClicked and are passed on with this view's
 * mPosition.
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

public class FacebookAdvancedSavingView extends BaseAdView<NativeAd> implements AdListener {
  /**
   * The currently bound ad; null before the first bind, after a null bind and after clearAdData.
   */
  private NativeAd mNativeAd;

  public FacebookAdvancedSavingView(Context context) {
    super(context, null);
  }

  public FacebookAdvancedSavingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void inflateAdView() {
    inflate(getContext(), R.layout.facebook_advance_saving_view, this);
  }

  /**
   * Unregisters before destroying so the SDK detaches from this view first; nulling the field
   * turns a repeated call into a no-op.
   */
  @Override public void clearAdData() {
    if (mNativeAd != null) {
      mNativeAd.unregisterView();
      mNativeAd.destroy();
      mNativeAd = null;
    }
  }

  @Override public void bindAdData(@NonNull final NativeAd nativeAd) {
    // A null argument is stored as null and hides the whole view, with nothing else bound.
    mNativeAd = nativeAd;
    if (mNativeAd == null) {
      setVisibility(GONE);
      return;
    }
    mNativeAd.setMediaViewAutoplay(false);

    // The MediaView is built in code and placed in the cover container, so its size is set here
    // rather than by the layout.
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

    // The SDK helper loads the icon image into the ImageView itself.
    NativeAd.downloadAndDisplayImage(mNativeAd.getAdIcon(), nativeAdIcon);

    NativeAd.Image cover = mNativeAd.getAdCoverImage();

    // Without cover data the MediaView keeps the layout params it received from addView.
    if (cover != null) {
      int width = cover.getWidth();
      int height = cover.getHeight();

      WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
      DisplayMetrics dm = new DisplayMetrics();
      display.getMetrics(dm);

      // The cover is scaled to screen width less a 44 margin and capped at a third of screen
      // height. For example, coverWidth = 948 with a 1200x628 cover gives
      // realH = 948 / 1200 * 628 = 496. On a 1920-high screen the cap is 640, so 496 is used.
      int coverWidth = dm.widthPixels - SystemUtils.getPixByDip(44);
      int maxH = dm.heightPixels;
      // The division runs in double, so a zero-width cover yields Infinity, which the int cast
      // turns into Integer.MAX_VALUE and Math.min then caps; a 0x0 cover yields NaN, which casts
      // to 0.
      int realH = (int) ((double) coverWidth / width * height);
      // maxH / 3 is integer division, for example 1280 / 3 = 426.
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(coverWidth, Math.min(realH, maxH / 3));
      mediaView.setLayoutParams(lp);
    }

    // Media binding and registration come last, after every child already has its content and
    // size.
    mediaView.setNativeAd(mNativeAd);
    // The whole view is registered, so a tap anywhere on it goes to the SDK as an ad click.
    mNativeAd.registerViewForInteraction(this);
    // Routes this ad's click callbacks to onAdClicked below.
    mNativeAd.setAdListener(this);
  }

  @Override public void onError(Ad ad, AdError adError) {

  }

  @Override public void onAdLoaded(Ad ad) {

  }

  /**
   * mAdEventListener and mPosition come from BaseAdView; with no listener set, the click is
   * handled only by the SDK.
   */
  @Override public void onAdClicked(Ad ad) {
    if (mAdEventListener != null) {
      mAdEventListener.onAdClicked(mPosition);
    }
  }
}
