/*
 * A self-promotion card that inflates admob_optimize_view when bound and sets its cover, logo,
 * title and subtitle from the package, using the base class lookups.
 */
package com.jallaren.mobilebattery.ad.nq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nqmobile.battery.R;

public class NqFamilyOptimizeView extends BaseNqFamilyAdView {

  public NqFamilyOptimizeView(Context context) {
    super(context);
  }

  public NqFamilyOptimizeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Inflating at bind time gives the base class's click walk the children it needs to cover.
   */
  @Override public void onBindAdData(String referrer, String pkgName) {
    inflate(getContext(), R.layout.admob_optimize_view, this);

    ImageView coverImageView = new ImageView(getContext());
    // The cover ImageView sizes its bounds to the drawable's aspect ratio.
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
    // The view with id ad_icon is hidden for this card.
    adTag.setVisibility(GONE);
  }
}
