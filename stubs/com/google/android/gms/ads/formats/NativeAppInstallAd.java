// Stand-in for the AdMob SDK (an ad service, not served at this version): a load answers with one
// plain ad made from the request; a click on the ad view reaches the AdListener.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class NativeAppInstallAd extends NativeAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(String adUnitId, AdListener listener) {
        super(adUnitId, listener);
    }

    /**
     * A new light grey image, not the app's icon.
     */
    public Image getIcon() {
        return new Image();
    }
}
