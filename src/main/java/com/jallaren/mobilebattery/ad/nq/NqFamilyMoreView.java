/*
 * A self-promotion card that inflates admob_more_view on bind and fills it from the package-based
 * resources chosen in BaseNqFamilyAdView.
 */
package com.jallaren.mobilebattery.ad.nq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nqmobile.battery.R;

public class NqFamilyMoreView extends BaseNqFamilyAdView {

  public NqFamilyMoreView(Context context) {
    super(context);
  }

  public NqFamilyMoreView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Inflation happens inside the bind step so the listener walk that follows in bindAdData reaches
   * these views.
   */
  @Override public void onBindAdData(String referrer, String pkgName) {
    inflate(getContext(), R.layout.admob_more_view, this);

    ImageView coverImageView = new ImageView(getContext());
    // Adjusting view bounds keeps the cover image's aspect ratio.
    coverImageView.setAdjustViewBounds(true);
    FrameLayout coverContainer = findViewById(R.id.ad_cover_image_container);
    coverContainer.addView(coverImageView);
    coverImageView.setImageResource(getCoverImage(pkgName));

    ImageView logoView = findViewById(R.id.ad_app_icon);
    logoView.setImageResource(getLogo(pkgName));

    TextView titleText = findViewById(R.id.ad_headline);
    titleText.setText(getTitle(pkgName));

    TextView subtitleText = findViewById(R.id.ad_detail_text);
    subtitleText.setText(getSubtitle(pkgName));

    TextView button = findViewById(R.id.ad_button);
    button.setText(R.string.atf_install_button_text);

    TextView adTag = findViewById(R.id.ad_icon);
    // This card does not show the view with id ad_icon.
    adTag.setVisibility(GONE);
  }
}
