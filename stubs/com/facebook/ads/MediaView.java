// Stand-in for the Facebook Audience Network SDK (an ad service, not served here): a load
// answers with one plain ad made from the request.
package com.facebook.ads;

import android.content.Context;
import android.widget.ImageView;

public class MediaView extends ImageView {
    public MediaView(Context context) {
        super(context);
    }

    /**
     * Ignored here, unlike the SDK's autoplay setting.
     */
    public void setAutoplay(boolean autoplay) {
    }

    public void setNativeAd(NativeAd ad) {
        NativeAd.downloadAndDisplayImage(ad.getAdCoverImage(), this);
    }
}
