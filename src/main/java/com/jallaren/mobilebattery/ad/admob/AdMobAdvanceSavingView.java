/*
 * Renders one AdMob native ad, held as a Pair whose non-null side selects the format, inside the
 * admob_advance_saving_view layout. bindAdData builds a NativeAppInstallAdView or a
 * NativeContentAdView and inflates the layout into it. The matching populate method then registers
 * and fills the asset views, and the result replaces this view's children. clearAdData destroys
 * the wrapper made by the last bind; mAdView is the only state the two share.
 */
package com.jallaren.mobilebattery.ad.admob;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jallaren.mobilebattery.utils.SystemUtils;
import com.nq.library.ad.base.BaseAdView;
import com.nq.library.ad.util.DensityUtil;
import com.nqmobile.battery.R;

import java.util.List;

public class AdMobAdvanceSavingView extends BaseAdView<Pair<NativeAppInstallAd, NativeContentAd>> {

    /**
     * Holds the wrapper built by the last bind, typed as FrameLayout so it can hold either format;
     * clearAdData casts it back to NativeAdView.
     */
    private FrameLayout mAdView;

    public AdMobAdvanceSavingView(Context context) {
        super(context);
    }

    public AdMobAdvanceSavingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindAdData(@NonNull Pair<NativeAppInstallAd, NativeContentAd> holder) {
        NativeAppInstallAd appInstallAd = holder.first;
        NativeContentAd contentAd = holder.second;
        if (appInstallAd == null && contentAd == null) {
            return;
        }
        // If both sides are set, the content format wins, because only contentAd is tested.
        boolean isAppInstallAd = contentAd == null;
        if (isAppInstallAd) {
            mAdView = new NativeAppInstallAdView(getContext());
            View.inflate(getContext(), R.layout.admob_advance_saving_view, mAdView);
            populateAppInstallAdView(appInstallAd, (NativeAppInstallAdView) mAdView);
        } else {
            mAdView = new NativeContentAdView(getContext());
            View.inflate(getContext(), R.layout.admob_advance_saving_view, mAdView);
            populateContentAdView(contentAd, (NativeContentAdView) mAdView);
        }
        // Old children are removed only after the new wrapper is fully populated.
        removeAllViews();
        addView(mAdView);
    }

    /**
     * Registers the headline, body, call-to-action and icon views and a cover ImageView created in
     * code, fills them from the ad, and calls setNativeAd last so that every asset view is
     * registered first.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));

        final ImageView coverImage = new ImageView(getContext());
        coverImage.setAdjustViewBounds(true);
        // Cap the cover height at 47/81 of the display size minus 28dp.
        int width = SystemUtils.getScreenWidth(getContext()) - DensityUtil.dpToPx(28.0F);
        // Multiplying before dividing keeps precision. For example, a width of 1080px at density 3
        // gives 1080 - 84 = 996, and 47 * 996 / 81 = 46812 / 81, which integer division makes
        // 577px.
        int maxCoverHeight = 47 * width / 81;
        coverImage.setMaxHeight(maxCoverHeight);
        ((FrameLayout)adView.findViewById(R.id.ad_cover_image_container)).addView(coverImage);

        adView.setImageView(coverImage);
        adView.setBodyView(adView.findViewById(R.id.ad_detail_text));
        adView.setCallToActionView(adView.findViewById(R.id.ad_button));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView)adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView)adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((TextView)adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView)adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // Only the first image is shown; an empty list leaves the cover blank.
        List<NativeAd.Image> covers = nativeAppInstallAd.getImages();
        if (covers.size() > 0) {
            ((ImageView)adView.getImageView()).setImageDrawable(covers.get(0).getDrawable());
        }

        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Uses the same layout ids, but registers ad_app_icon as the logo view rather than the icon
     * view, and leaves the cover height unbounded.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        final ImageView coverImage = new ImageView(getContext());
        coverImage.setAdjustViewBounds(true);
        ((FrameLayout) adView.findViewById(R.id.ad_cover_image_container)).addView(coverImage);
        adView.setImageView(coverImage);
        adView.setBodyView(adView.findViewById(R.id.ad_detail_text));
        adView.setCallToActionView(adView.findViewById(R.id.ad_button));
        adView.setLogoView(adView.findViewById(R.id.ad_app_icon));

        ((TextView)adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView)adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView)adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        List<NativeAd.Image> covers = nativeContentAd.getImages();
        if (covers.size() > 0) {
            NativeAd.Image cover = covers.get(0);
            ((ImageView)adView.getImageView()).setImageDrawable(cover.getDrawable());
        }

        // A missing logo leaves the ad_app_icon view without an image.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage != null) {
            ((ImageView)adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
        }

        adView.setNativeAd(nativeContentAd);
    }

    @Override
    public void clearAdData() {
        // The null check makes repeat calls, or a call before any bind, do nothing.
        if (mAdView != null) {
            ((NativeAdView)mAdView).destroy();
            mAdView = null;
        }
    }
}
