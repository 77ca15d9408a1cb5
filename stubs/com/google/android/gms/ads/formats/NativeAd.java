// Stand-in for the AdMob SDK (an ad service, not served at this version): a load answers with one
// plain ad made from the request; a click on the ad view reaches the AdListener.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    final String adUnitId;
    private final AdListener listener;

    public static class Image {
        public Drawable getDrawable() {
            return new ColorDrawable(Color.LTGRAY);
        }
    }

    NativeAd(String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    void onClicked() {
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    /**
     * Headline and body come from the ad unit id and the one image is light grey, not served
     * content.
     */
    public CharSequence getHeadline() {
        return "Ad " + adUnitId;
    }

    public CharSequence getBody() {
        return "Sponsored by ad unit " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Learn more";
    }

    public List<Image> getImages() {
        return Collections.singletonList(new Image());
    }
}
