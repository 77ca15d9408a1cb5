// Stand-in for the Facebook Audience Network SDK (an ad service, not served here): a load
// answers with one plain ad made from the request.
package com.facebook.ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;
    private View registered;

    public static class Image {
        /**
         * Same size for every image, unlike SDK images.
         */
        public int getWidth() {
            return 1200;
        }

        public int getHeight() {
            return 628;
        }
    }

    NativeAd(String placementId) {
        this.placementId = placementId;
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
        // Downloads nothing and shows light gray, where the SDK fetches the image.
        view.setImageDrawable(new ColorDrawable(Color.LTGRAY));
    }

    public String getAdTitle() {
        // Built from the placement id, not served.
        return "Ad " + placementId;
    }

    public String getAdBody() {
        return "Sponsored by placement " + placementId;
    }

    public String getAdCallToAction() {
        return "Learn more";
    }

    public Image getAdIcon() {
        return new Image();
    }

    public Image getAdCoverImage() {
        return new Image();
    }

    public void setMediaViewAutoplay(boolean autoplay) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** A click on the view reaches the ad listener. */
    public void registerViewForInteraction(View view) {
        registered = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registered != null) {
            registered.setOnClickListener(null);
            registered = null;
        }
    }

    public void destroy() {
        listener = null;
    }
}
