/*
 * Renders a Facebook NativeAd with the facebook_more_view layout. bindAdData copies the ad's texts
 * and icon into the layout, inserts a MediaView and an AdChoices view, sizes the cover from the
 * screen metrics, and registers this view with the ad. mNativeAd holds the ad between bindAdData
 * and clearAdData, which unregisters and destroys it. The SDK's click callback reaches
 * onAdClicked, which reports this view's mPosition to the listener.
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

public class FacebookMoreView extends BaseAdView<NativeAd> implements AdListener {
  /**
   * Bound ad, or null when nothing is bound or the last bind passed null.
   */
  private NativeAd mNativeAd;

  public FacebookMoreView(Context context) {
    super(context, null);
  }

  public FacebookMoreView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void inflateAdView() {
    inflate(getContext(), R.layout.facebook_more_view, this);
  }

  /**
   * Unregistering comes before destroy so the SDK releases this view before the ad is torn down;
   * after nulling, a second call does nothing.
   */
  @Override public void clearAdData() {
    if (mNativeAd != null) {
      mNativeAd.unregisterView();
      mNativeAd.destroy();
      mNativeAd = null;
    }
  }

  @Override public void bindAdData(@NonNull final NativeAd nativeAd) {
    // On a null ad the field is still overwritten with null, and the view is only hidden.
    mNativeAd = nativeAd;
    if (mNativeAd == null) {
      setVisibility(GONE);
      return;
    }
    mNativeAd.setMediaViewAutoplay(false);

    // The MediaView is created here and added to the container, so its layout params are set in
    // code.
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

    // The icon download and display are left to the SDK helper.
    NativeAd.downloadAndDisplayImage(mNativeAd.getAdIcon(), nativeAdIcon);

    NativeAd.Image cover = mNativeAd.getAdCoverImage();

    // If the ad has no cover, the MediaView keeps the params assigned by addView.
    if (cover != null) {
      int width = cover.getWidth();
      int height = cover.getHeight();

      WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
      DisplayMetrics dm = new DisplayMetrics();
      display.getMetrics(dm);

      // Width is the screen width less a 44 margin, and height keeps the cover's aspect ratio up
      // to a third of the screen. For example, coverWidth = 948 with a 1200x628 cover gives 496,
      // which is below the 640 cap on a 1920-high screen.
      int coverWidth = dm.widthPixels - SystemUtils.getPixByDip(44);
      int maxH = dm.heightPixels;
      // Because the math is in double, a width of 0 gives Infinity, which casts to
      // Integer.MAX_VALUE before the third-of-screen cap; a width and height of 0 give NaN, which
      // casts to 0.
      int realH = (int) ((double) coverWidth / width * height);
      // The cap truncates, for example a 1280-pixel-high screen gives 426.
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(coverWidth, Math.min(realH, maxH / 3));
      mediaView.setLayoutParams(lp);
    }

    // The ad is attached to the media and the view only after every field is filled and sized.
    mediaView.setNativeAd(mNativeAd);
    // Registering this whole view makes any tap on it an ad click handled by the SDK.
    mNativeAd.registerViewForInteraction(this);
    // Needed so onAdClicked receives this ad's clicks.
    mNativeAd.setAdListener(this);
  }

  @Override public void onError(Ad ad, AdError adError) {

  }

  @Override public void onAdLoaded(Ad ad) {

  }

  @Override public void onAdClicked(Ad ad) {
    // Both fields are inherited; without a listener the click is not forwarded.
    if (mAdEventListener != null) {
      mAdEventListener.onAdClicked(mPosition);
    }
  }
}
