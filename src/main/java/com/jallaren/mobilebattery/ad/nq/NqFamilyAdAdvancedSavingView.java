/*
 * A self-promotion card that builds the admob_advance_saving_view layout when bound and fills it
 * with the cover, logo, title and subtitle that the base class picks for the package.
 */
package com.jallaren.mobilebattery.ad.nq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nqmobile.battery.R;

public class NqFamilyAdAdvancedSavingView extends BaseNqFamilyAdView {

  public NqFamilyAdAdvancedSavingView(Context context) {
    super(context);
  }

  public NqFamilyAdAdvancedSavingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The layout is inflated here on each bind rather than up front, so the base class's click walk
   * sees the new children.
   */
  @Override public void onBindAdData(String referrer, String pkgName) {
    inflate(getContext(), R.layout.admob_advance_saving_view, this);

    ImageView coverImageView = new ImageView(getContext());
    // Lets the ImageView take its height from the drawable's aspect ratio.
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
    // The view with id ad_icon is hidden on this card.
    adTag.setVisibility(GONE);
  }
}
