// Stand-in for the AdMob SDK (an ad service, not served at this version): a load answers with one
// plain ad made from the request; a click on the ad view reaches the AdListener.
package com.google.android.gms.ads;

/**
 * Only two callbacks exist here; the SDK's AdListener also has onAdLoaded and onAdClosed.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
