// Stand-in for the Facebook Audience Network SDK (an ad service, not served here): a load
// answers with one plain ad made from the request.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
